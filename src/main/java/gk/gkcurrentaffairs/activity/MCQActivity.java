/*
 * Runs a timed multiple-choice test screen. It reads test settings from the launching intent,
 * loads questions from the database on a background task, and shows them one per page in a
 * ViewPager. A horizontal strip of question numbers is kept in step with the pager through the
 * shared index count. The question adapter updates a per-question status list and hands it back
 * through onCustomOnTouch. On submit, or when the countdown reaches zero, the answers are tallied
 * into a ResultDataBean and sent to ResultActivity; a result passed in the intent instead replays
 * its selections as a solution view with no timer and no submit action.
 */
package gk.gkcurrentaffairs.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adssdk.AdsAppCompactActivity;
import com.landelio.adapter.MCQCountAdapter;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.adapter.MCQQueAdapter;
import gk.gkcurrentaffairs.bean.MockTestBean;
import gk.gkcurrentaffairs.bean.ResultDataBean;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;
import gk.mokerlib.paid.activity.BugReportActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Page changes, taps on the number strip and the Next and Previous buttons all set count and then
 * call setData, so every path keeps the pager and strip in step.
 */
public class MCQActivity extends AdsAppCompactActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, MCQCountAdapter.OnItemClick, MCQQueAdapter.OnCustomOnTouch {

    private DbHelper dbData;
    private ArrayList<MockTestBean> data;
    /**
     * One status per fetched question, starting at 0. finalizeData counts 1 as correct and 2 as
     * wrong, and refreshList treats any non-zero entry as answered; the same list is shared with
     * the question adapter.
     */
    private ArrayList<Integer> dataAns;
    private ViewPager viewPager;
    private MCQQueAdapter mcqQueAdapter;
    /**
     * Zero-based index of the question on screen.
     */
    private int count = 0;
    private int correctAns = 0;
    private int wrongAns = 0;
    private String title;
    private int mockTestId;
    private int catId;
    /**
     * Replaced by the fetched question count in setDataView, so the default only matters before
     * loading finishes.
     */
    private int numberOfQue = 20;
    private ResultDataBean resultDataBean;
    private boolean isDesc;
    private TextView tvTime;
    /**
     * Whole minutes left after the running 60-second cycle; the default 19 gives 20 cycles, so 20
     * minutes in total.
     */
    private int minute = 19;
    private CountDownTimer countDownTimer;
    /**
     * Row id from InsertResult; stays 0 when no row is inserted, as for tests that are not
     * category tests.
     */
    private long resultId = 0L;
    private String query;
    private boolean isPlay;
    /**
     * Ordering clause handed to the question query; it stays null for category tests and solution
     * views.
     */
    private String random = null;
    private boolean isSolution = false;
    /**
     * Result passed in to replay; non-null means solution mode and supplies the earlier
     * selections.
     */
    private ResultDataBean preResultDataBean = null;
    /**
     * Static, so it is shared by every instance of this screen; the timer chain only continues
     * while some instance is between onStart and onStop.
     */
    static boolean active = false;

    // MCQ List

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    View llExplanation;

    /**
     * Reports the question on screen, sending its text as the title and its id under cat_id.
     */
    private void bugReport() {
        Intent intent = new Intent(this, BugReportActivity.class);
        intent.putExtra("Title", data.get(count).getOptionQuestion());
        intent.putExtra("cat_id", data.get(count).getId());
        startActivity(intent);
    }

    /**
     * Adds up the status list: statuses [1, 2, 0, 1] give two correct and one wrong, with the 0
     * counting as neither. The counts are added to fields that start at 0, then copied into
     * resultDataBean together with the test details, the status list and the adapter's selections.
     */
    private void finalizeData() {
        int size = dataAns.size();
        for (int x = 0; x < size; x++) {
            if (dataAns.get(x) == 1) {
                correctAns = correctAns + 1;
            } else if (dataAns.get(x) == 2) {
                wrongAns = wrongAns + 1;
            }
        }

        resultDataBean.setCatId(catId);
        resultDataBean.setCorrectAns(correctAns);
        resultDataBean.setWrongAns(wrongAns);
        resultDataBean.setNumberOfQue(numberOfQue);

        resultDataBean.setTestTitle(title);
        resultDataBean.setMockTestId(mockTestId);
        resultDataBean.setQuery(query);

        resultDataBean.setDataAns(dataAns);
        resultDataBean.setDataSelect(mcqQueAdapter.getDataSelect());
    }

    /**
     * Must run after initViews, since starting the timer writes to tvTime, and before
     * getModelFromDB, which reads query and random set here.
     */
    private void getDataFromIntent() {
        dbData = AppApplication.getInstance().getDBObject();
        Intent intent = getIntent();
        if (intent != null) {
            resultDataBean = new ResultDataBean();
            this.catId = intent.getIntExtra("cat_id", 0);
            this.isDesc = true;
            this.query = intent.getStringExtra("query");
            this.title = intent.getStringExtra("Title");
            this.mockTestId = intent.getIntExtra("data", 0);
            boolean isCategoryTest = intent.getBooleanExtra("Category", true);
            isPlay = intent.getBooleanExtra("play_level-", false);
            intent.getIntExtra("que", 0);
            // Only an exact ResultDataBean switches to solution mode, because the getClass
            // comparison rejects subclasses.
            if (intent.getSerializableExtra("result_data") != null &&
                    intent.getSerializableExtra("result_data").getClass() == ResultDataBean.class) {
                preResultDataBean = (ResultDataBean) intent.getSerializableExtra("result_data");
                isSolution = true;
            }
            // A category test records a result row in the background. Other tests fetch questions
            // in random order up to QUE_NUM instead. Solution views keep the id order, so the
            // replayed selections fall on the questions they were made on.
            if (isCategoryTest && !isSolution) {
                new InsertResult().execute();
            } else if (!isSolution) {
                random = "RANDOM() LIMIT " + dbData.QUE_NUM;
            }
            // Minutes already used, or -1 for an untimed test. With 4 used, minute becomes 15 and
            // the countdown runs 16 one-minute cycles; solution views are never timed.
            int timeSpent = intent.getIntExtra("_Click_Article", -1);
            resultDataBean.setTime(timeSpent);
            if (timeSpent != -1) {
                if (!isSolution) {
                    minute = minute - timeSpent;
                    startCountDown();
                }
            }

        }
    }


    /**
     * Inserts the result row stamped with the current time through callDBFunction and stores the
     * new id in resultId for proceedForResult.
     */
    private class InsertResult extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            dbData.callDBFunction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    resultId = dbData.insertResult(title, catId, System.currentTimeMillis(), mockTestId);
                    return null;
                }
            });

            return null;
        }
    }

    /**
     * Starts with an empty list so data is non-null until the background load replaces it.
     */
    private void getModelFromDB() {
        data = new ArrayList<MockTestBean>();
        new DownloadDataFromDB(this).execute();
    }

    private void initViews() {
        tvTime = (TextView) findViewById(R.id.tv_time);
        llExplanation = findViewById(R.id.ll_explanation);
        viewPager = (ViewPager) findViewById(R.id.vp_detail);
        viewPager.addOnPageChangeListener(this);
        findViewById(R.id.ll_prev).setOnClickListener(this);
        findViewById(R.id.ll_next).setOnClickListener(this);
        findViewById(R.id.ll_explanation).setOnClickListener(this);
        findViewById(R.id.ll_rough).setOnClickListener(this);
    }

    /**
     * With flag 0 outside solution mode, Proceed submits the test; in every other case the leave
     * message is shown and Proceed closes the screen. setCancelable(false) means only the two
     * buttons close the dialog.
     */
    private void openDialog(final int flag) {
        final AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setMessage((flag == 0 && !isSolution) ? R.string.mcq_submission : R.string.mcq_back).setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (flag == 0 && !isSolution) {
                    proceedForResult();
                } else {
                    finish();
                }
                dialog.dismiss();
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a toast instead of the dialog when the current question has no description.
     */
    private void openExplanation() {
        if (data == null || data.get(count) == null
                || data.get(count).getDescription() == null || TextUtils.isEmpty(data.get(count).getDescription())) {
            Toast.makeText(this, "No Explanation", Toast.LENGTH_SHORT).show();
        } else {
            openExplanationDialog();
        }
    }

    /**
     * Renders the current description in a WebView through the question adapter's helper; any
     * exception while building the dialog is caught and no dialog appears.
     */
    private void openExplanationDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_explanation);
            WebView tvDetail = (WebView) dialog.findViewById(R.id.dlg_wv_exp);
            mcqQueAdapter.setDataWebView(tvDetail, data.get(count).getDescription(), false);
            (dialog.findViewById(R.id.dlg_tv_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception exc) {

        }
    }

    /**
     * Tallies the answers, then hands the counts, resultId and the whole bean to ResultActivity
     * and finishes, so Back does not return to the completed test.
     */
    private void proceedForResult() {
        finalizeData();
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("correct_ans", correctAns);
        intent.putExtra("num_que", numberOfQue);
        intent.putExtra("wrong_ans", wrongAns);
        intent.putExtra("Title", title);
        intent.putExtra("data", resultId);
        intent.putExtra("cat_id", catId);
        intent.putExtra("query", true);
        intent.putExtra("play_level-", isPlay);
        intent.putExtra("result_data", resultDataBean);
        startActivity(intent);
        finish();
    }

    /**
     * Rebuilds the number strip, passing count + 1 as the 1-based current position. Past the
     * seventh question it scrolls to count - 2 so the current number stays in view. The
     * explanation button appears only when the current question has a non-zero status and a
     * non-empty description.
     */
    private void refreshList() {
        mAdapter = new MCQCountAdapter(this, count + 1, numberOfQue, this, dataAns, true, true);
        mRecyclerView.setAdapter(mAdapter);
        if (count > 6) {
            mLayoutManager.scrollToPosition(count - 2);
        }
        llExplanation.setVisibility((isDesc && dataAns.get(count) != 0 && !SupportUtil.isEmptyOrNull(data.get(count).getDescription())) ? View.VISIBLE : View.GONE);
    }

    private void setAdapterForCount() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mLayoutManager = new LinearLayoutManager(MCQActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MCQCountAdapter(this, count + 1, numberOfQue, this, dataAns, true, true);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Ignores an out-of-range index. If moving the pager fires onPageSelected, that handler sets
     * count to the same value, so the nested pass repeats the same steps.
     */
    private void setData() {
        if (data.size() > count && count >= 0) {
            viewPager.setCurrentItem(count);
            refreshList();
        }
    }

    /**
     * Runs once the questions are loaded. Builds a zero status for each question and, in solution
     * mode, reuses the earlier selections as they are; otherwise it adds one empty string per
     * question. The strip adapter is created here because it reads dataAns, and the question
     * adapter gets the same status and selection lists that finalizeData later reads back.
     */
    private void setDataView() {

        numberOfQue = data.size();
        dataAns = new ArrayList<>(numberOfQue);
        ArrayList<String> dataSelect;
        if (preResultDataBean != null) {
            dataSelect = preResultDataBean.getDataSelect();
        } else {
            dataSelect = new ArrayList<>(numberOfQue);
        }

        for (int x = 0; x < numberOfQue; x++) {
            dataAns.add(0);
            if (preResultDataBean == null) {
                dataSelect.add("");
            }
        }
        setAdapterForCount();

        mcqQueAdapter = new MCQQueAdapter(data, this, this);
        mcqQueAdapter.setDataSelect(dataSelect);
        mcqQueAdapter.setViewPager(viewPager);
        mcqQueAdapter.setDataAns(dataAns);
        mcqQueAdapter.setSolution(isSolution);
        viewPager.setAdapter(mcqQueAdapter);
    }

    /**
     * Reads title, so it must run after getDataFromIntent.
     */
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setElevation(0);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call runs one 60-second timer. When it finishes while a screen is active, it either
     * submits at minute 0 or decrements minute and starts the next cycle. A negative minute, from
     * more time used than the test allows, starts no timer but still shows the label.
     */
    private void startCountDown() {
        tvTime.setVisibility(View.VISIBLE);
        if (minute >= 0) {
            countDownTimer = new CountDownTimer(60000L, 1000) {

                @Override
                public void onFinish() {
                    if (active) {
                        if (minute == 0) {
                            proceedForResult();
                        } else {
                            minute--;
                            startCountDown();
                        }
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // For example, 42300 ms left with minute 7 shows "Time Remaining : 07:42".
                    long second = millisUntilFinished / 1000;
                    String sec = second < 10 ? ("0" + second) : (second + "");
                    String minut = minute < 10 ? ("0" + minute) : (minute + "");
                    tvTime.setText("Time Remaining : " + minut + ":" + sec);
                }
            }.start();
        }
    }

    @Override
    public void onItemClick(int position) {
        this.count = position;
        setData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_explanation:
                openExplanation();
                break;
            case R.id.ll_next:
                // On the last question, Next asks to submit instead of advancing.
                if (count == numberOfQue - 1) {
                    openDialog(0);
                } else {
                    this.count++;
                    setData();
                }
                // Refreshes again after setData, so the strip also redraws when the index did not
                // change.
                refreshList();
                break;
            case R.id.ll_prev:
                if (count == 0) {
                    showToast("There is no previous Questions.");
                } else {
                    this.count--;
                    setData();
                }
                refreshList();
                break;
            case R.id.ll_rough:
                startActivity(new Intent(this, RoughEditorActivity.class));
                break;
        }
    }

    /**
     * Views come first, then intent settings, the toolbar and the async question load; the pager
     * and strip are filled only when that load finishes.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcq);
        initViews();
        getDataFromIntent();
        setupToolbar();
        getModelFromDB();
        SupportUtil.initAds((RelativeLayout) findViewById(R.id.ll_ad), this, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mcq, menu);
        if (isSolution) {
            menu.findItem(R.id.action_submit).setVisible(false);
        }
        return true;
    }

    /**
     * The question adapter calls this after a touch and passes its status list, which replaces the
     * field. If the answer could be set, the strip and explanation button refresh; otherwise a
     * toast says it cannot change.
     */
    @Override
    public void onCustomOnTouch(View view, boolean isEnabled, ArrayList<Integer> dataAns) {
        this.dataAns=dataAns;
        if (isEnabled) {
            refreshList();
        } else {
            showToast("You cannot change your answer.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_report:
                bugReport();
                break;
            case R.id.action_submit:
                openDialog(0);
                break;
            // Home leaves at once, without the confirmation dialog.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.count = position;
        setData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    protected void onDestroy() {
        // active is shared with the next test screen, so this screen's minute chain ends here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Loads the questions for query with the chosen ordering off the main thread, behind a
     * progress dialog that cannot be cancelled.
     */
    private class DownloadDataFromDB extends AsyncTask<Void, Void, Void> {

        private Context context;
        private ProgressDialog progressDialog;

        public DownloadDataFromDB(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            dbData.callDBFunction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Assigns data on the background thread; onPostExecute reads it afterwards on
                    // the main thread.
                    data = dbData.fetchMockTestByTestId(query, random);
                    return null;
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null or empty result closes the screen with a toast; otherwise the adapters are
            // built and the first question is shown.
            if (MCQActivity.this.data == null || data.size() <= 0) {
                Toast.makeText(MCQActivity.this, "Error, Please try later", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                setDataView();
                setData();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Progressing...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
