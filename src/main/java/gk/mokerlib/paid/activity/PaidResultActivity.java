/*
 * Computes and displays the result of a paid mock test. onCreate reads the intent, and loadResult
 * picks a path: with answers present, computeAndShow makes sure section data exists (from the
 * database or a download) and runs ComputeResult. ComputeResult tallies scores and times on a
 * background thread, then builds the list and the section picker on the UI thread. The computation
 * fills shared fields (sectionResults, serverTestResultBean, the time totals, sectionListTitles)
 * that the views read afterwards. For a global result, the server response either supplies missing
 * answers and restarts the computation, or adds ranks through showGlobal, which needs the list
 * built first.
 */
package gk.mokerlib.paid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.app.AlertDialog;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.config.config.ConfigManager;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonSyntaxException;
import com.helper.task.TaskRunner;
import com.helper.widget.PopupProgress;
import com.login.LoginSdk;

import org.json.JSONException;
import org.json.JSONObject;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.adapter.CategoryListAdapter;
import gk.mokerlib.paid.adapter.PaidResultAdapter;
import gk.mokerlib.paid.bean.CategoryBean;
import gk.mokerlib.paid.fragment.PaidResultCompareSubFragment;
import gk.mokerlib.paid.model.BaseResultBean;
import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.model.PaidMockTestResult;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.model.PaidSectionResult;
import gk.mokerlib.paid.model.PaidTestCat;
import gk.mokerlib.paid.model.SectionTimeBean;
import gk.mokerlib.paid.model.ServerTestResultBean;
import gk.mokerlib.paid.model.TestResultBean;
import gk.mokerlib.paid.model.TimeDistributionBean;
import gk.mokerlib.paid.util.DbHelper;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Shows the result of a paid test: marks, time split and a pie per section, computed off the main
 * thread from the answers. When isGlobal is true and the user is logged in, the server's stored
 * result for the test (get-user-test-result) adds the ranks, and fills in the answers when only the
 * test id came in. A tap on a section opens the solutions.
 */
public class PaidResultActivity extends BaseAdAppCompatActivity implements View.OnClickListener, CategoryListAdapter.OnCustomClick, PaidResultAdapter.OnCustomClick{

    private PaidResult paidResult;
    private boolean isGlobal;
    /**
     * One entry per section that had answers, in the same order as sectionListTitles, so a picker
     * index and a row index name the same section.
     */
    private ArrayList<PaidSectionResult> sectionResults;
    private PaidResultAdapter paidResultAdapter;
    private RecyclerView recyclerView;
    private AlertDialog pDialog;
    /**
     * Filled by computeSectionData with the score line, total marks, positive marks and negative
     * marks, as strings.
     */
    private String [] header = new String[4];
    /**
     * Built fresh by each computation and later given the ranks by showGlobal, so showGlobal needs
     * a finished computation.
     */
    private ServerTestResultBean serverTestResultBean;
    /**
     * Running totals in milliseconds, added to by every parseSectionData call and set back to zero
     * when a computation starts.
     */
    private double  totalTimeTaken = 0, correctAnsTime =0, wrongAnsTime =0, skipAnsTIme = 0;
    private TimeDistributionBean timeDistributionBean;
    private BaseResultBean baseResultBean;
    private TestResultBean testResultBean;
    private ArrayList<CategoryBean> sectionListTitles;
    private View rlDlg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_paid_result);

        // initDataFromArgs returns false after finishing when no result was passed, so nothing is
        // loaded.
        if (initDataFromArgs())
            loadResult();
    }

    /**
     * A result that carries its answers is shown at once. One that carries only the test id (an
     * attempted test opened from the package) waits for the server's stored answers.
     */
    private void loadResult() {
        if (hasAnswers(paidResult)) {
            computeAndShow();
        } else if (isGlobal && MockerPaidSdk.isValidLoginDetails()) {
            fetchServerResult();
        } else {
            SupportUtil.showToastCentre(this, "Error, Please try again");
            finish();
        }
    }

    private boolean hasAnswers(PaidResult result) {
        // A result counts as having answers only when its per-section answer list exists and is
        // non-empty.
        return result.getPaidMockTestResults() != null && result.getPaidMockTestResults().size() > 0;
    }

    private boolean hasSections(PaidResult result) {
        // Call only after hasAnswers is true, since this reads the answer list's size; a category
        // is needed for every answered section.
        return result.getTestCats() != null && result.getTestCats().size() >= result.getPaidMockTestResults().size();
    }

    /**
     * The sections come from the stored test, or from the test downloaded again.
     */
    private void computeAndShow() {
        if (hasSections(paidResult)) {
            new ComputeResult().execute();
            return;
        }
        // The stored test is read off the main thread; when it is not stored it is downloaded, and
        // the screen closes if the download fails.
        final DbHelper dbHelper = MockerPaidSdk.getInstance(this).getDBObject();
        TaskRunner.getInstance().executeAsync(() -> dbHelper.fetchPaidMock(paidResult.getMockId()), mockTest -> {
            if (mockTest != null) {
                onMockTest(mockTest);
            } else {
                SupportUtil.downloadMockTest(this, paidResult.getMockId(), (isDownload, downloaded) -> {
                    if (isDownload && downloaded != null)
                        onMockTest(downloaded);
                    else
                        finish();
                }, null);
            }
        });
    }

    private void onMockTest(PaidMockTest mockTest) {
        // Computes right after handing the result and the test to updatePaidResult, without
        // checking hasSections again.
        MockerPaidSdk.getInstance(this).getDBObject().updatePaidResult(paidResult, mockTest);
        new ComputeResult().execute();
    }

    /**
     * The user's stored result of this test, with the ranks computed from every user's result.
     */
    private void fetchServerResult() {
        showDialog();
        // Three request parameters: this app's package name, the test id and the logged-in user
        // id.
        Map<String, String> map = new HashMap<>(3);
        map.put("application_id", getPackageName());
        map.put("id", "" + paidResult.getMockId());
        map.put("user_id", LoginSdk.getInstance().getUserId());
        MockerPaidSdk.getInstance(this).getConfigManager().getData(0, "gk_paid", "get-user-test-result", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean success, String response) {
                hideDialog();
                // Cleared first so a failed or malformed response leaves no ranks from an earlier
                // call.
                testResultBean = null;
                if (success && !SupportUtil.isEmptyOrNull(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        testResultBean = ConfigManager.getGson().fromJson(object.optString("testResultBean"), TestResultBean.class);
                        PaidResult stored = ConfigManager.getGson().fromJson(object.optString("data"), PaidResult.class);
                        // Only when the opened result had no answers and the server's copy has
                        // them: the server copy replaces it, keeps the package id and title from
                        // the intent, and is computed. testResultBean stays set, so ComputeResult
                        // then calls showGlobal instead of requesting again.
                        if (!hasAnswers(paidResult) && stored != null && hasAnswers(stored)) {
                            stored.setPackageId(paidResult.getPackageId());
                            stored.setPackageTitle(paidResult.getPackageTitle());
                            paidResult = stored;
                            computeAndShow();
                            return;
                        }
                    } catch (JSONException | JsonSyntaxException e) {
                        // Unparsable JSON is printed and then treated like a failed call.
                        e.printStackTrace();
                    }
                }
                // Without answers by now there is nothing to show, so the screen closes; with
                // answers, ranks are shown only when they arrived and the list already exists.
                if (!hasAnswers(paidResult)) {
                    SupportUtil.showToastCentre(PaidResultActivity.this, "Error, Please try again");
                    finish();
                } else if (testResultBean != null && paidResultAdapter != null) {
                    showGlobal();
                }
            }
        });
    }

    /**
     * Shows the ranks in the result list, and the user's score beside the topper's and the
     * average.
     */
    private void showGlobal() {
        serverTestResultBean.setTestResultBean(testResultBean);
        // Replaces the adapter built by setDataInView with one that carries the ranks.
        paidResultAdapter = new PaidResultAdapter(PaidResultActivity.this, sectionResults, serverTestResultBean, PaidResultActivity.this);
        paidResultAdapter.setGlobal(true);
        recyclerView.setAdapter(paidResultAdapter);
        // Adds the comparison fragment only once, so a repeat call does not stack another.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_compare) == null) {
            PaidResultCompareSubFragment compare = new PaidResultCompareSubFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", paidResult);
            bundle.putString("type", "score");
            bundle.putString("Title", "Score");
            bundle.putBoolean("Category", true);
            compare.setArguments(bundle);
            findViewById(R.id.fl_compare).setVisibility(View.VISIBLE);
            // This can run from a network callback after the state is saved, when a plain commit
            // would throw.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_compare, compare).commitAllowingStateLoss();
        }
    }

    private boolean initDataFromArgs(){
        paidResult = (PaidResult) getIntent().getSerializableExtra("data");
        // The type extra defaults to true, so a caller that omits it gets the global result with
        // ranks.
        isGlobal = getIntent().getBooleanExtra("type",true);

        if(paidResult == null){
            SupportUtil.showToastCentre(this,"Error, Please try again");
            finish();
            return false;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(isGlobal ? "Result" : "Practice Result");
        }
        return true;
    }

    private void computeResultData(){
        serverTestResultBean = new ServerTestResultBean();
        // parseSectionData only adds to these totals, so without the reset a second computation
        // (after the server copy replaces paidResult) would double them.
        totalTimeTaken = correctAnsTime = wrongAnsTime = skipAnsTIme = 0;
        sectionResults  = new ArrayList<>(paidResult.getSectionCount());
        timeDistributionBean = new TimeDistributionBean();
        timeDistributionBean.setSectionTimeBeen(new ArrayList<SectionTimeBean>(paidResult.getSectionCount()));
        computeSectionData();
        // Must run after computeSectionData, which is where the time totals are summed.
        initTimeDistributionData();
    }

    private void initTimeDistributionData(){
        timeDistributionBean.setTotalTime(getTime((long) totalTimeTaken));
        timeDistributionBean.setCorrectAnsTime(getTime((long) correctAnsTime));
        timeDistributionBean.setWrongAnsTime(getTime((long) wrongAnsTime));
        timeDistributionBean.setSkippedAnsTime(getTime((long) skipAnsTIme));

        serverTestResultBean.setTimeDistributionBean(timeDistributionBean);
    }

    private void computeSectionData(){
        float totalNegitiveScore =0,totalPositiveScore=0,totalScore=0;
        int totalWrong=0,totalCorrect=0,totalUnattended=0;
        // Only indices present in both lists are visited, and a section whose answer list is null
        // or empty is skipped.
        int i,size=Math.min(paidResult.getTestCats().size(), paidResult.getPaidMockTestResults().size());
        PaidSectionResult sectionResult;
        PaidTestCat catData;
        sectionListTitles = new ArrayList<>(size);
        for(i=0;i<size;i++){
            if(paidResult.getTestCats() != null && paidResult.getTestCats().get(i) != null &&
                    paidResult.getPaidMockTestResults().get(i) != null && paidResult.getPaidMockTestResults() != null &&
                    paidResult.getPaidMockTestResults().get(i).size() > 0){
                catData = paidResult.getTestCats().get(i);
                sectionResult = parseSectionData(catData,paidResult.getPaidMockTestResults().get(i));
                // The position is the index in sectionResults, not i, so after a skipped section
                // later positions shift down and still match sectionListTitles.
                sectionResult.setPosition(sectionResults.size());
                sectionResults.add(sectionResult);
                totalPositiveScore += (sectionResult.getCorrect()*catData.getQuestMarks());
                totalNegitiveScore += (sectionResult.getWrong()*catData.getNegetiveMarking());
                totalCorrect += sectionResult.getCorrect();
                totalWrong += sectionResult.getWrong();
                totalScore += catData.getTestMarkes();
                // Sums question counts here; the last string-list entry subtracts correct and
                // wrong from this sum to get the unattempted count.
                totalUnattended += catData.getNoOfQuestions();
                CategoryBean cat = new CategoryBean();
                cat.setCategoryName(catData.getTitle());
                sectionListTitles.add(cat);
            }
        }

        // Net score as a percent of total marks, floored at zero: e.g. 20 correct at 1 mark and 4
        // wrong at 0.25 give 20 - 1 = 19, and 19*100/50 = 38 for 50 marks; a net of zero or below
        // shows 0.
        float perAchieved = ((totalPositiveScore - totalNegitiveScore) > 0 ) ? ((totalPositiveScore - totalNegitiveScore)*100)/totalScore : 0;

        // Formatted as net(percent)/total; %f prints six decimals, so the example reads
        // 19.00(38.00)/50.000000.
        header[0] = String.format(Locale.ENGLISH, "%.2f(%.2f)/%f",totalPositiveScore - totalNegitiveScore, perAchieved, totalScore);
        header[1] = ""+totalScore;
        header[2] = ""+totalPositiveScore;
        header[3] = ""+totalNegitiveScore;

        baseResultBean = new BaseResultBean();
        baseResultBean.setStringList(new ArrayList<String>(6));
        baseResultBean.getStringList().add(""+totalPositiveScore);
        baseResultBean.getStringList().add(""+ totalCorrect);
        baseResultBean.getStringList().add(""+totalNegitiveScore);
        baseResultBean.getStringList().add(""+ totalWrong);
        baseResultBean.getStringList().add(String.format(Locale.ENGLISH, "%.2f(%.2f)/%f",totalPositiveScore - totalNegitiveScore, perAchieved, totalScore));
        // Six entries in this order: positive marks, correct count, negative marks, wrong count,
        // score line, unattempted count; e.g. 100 questions with 60 correct and 20 wrong leave 20.
        baseResultBean.getStringList().add(""+(totalUnattended - totalWrong - totalCorrect));

        serverTestResultBean.setBaseResultBean(baseResultBean);
    }

    private PaidSectionResult parseSectionData(PaidTestCat catData, List<PaidMockTestResult> results){

        // Counts one section's answers and times into a PaidSectionResult, also adding to the
        // activity-wide totals and to timeDistributionBean, which computeResultData must have set
        // up first.
        PaidSectionResult sectionResult = new PaidSectionResult();
        sectionResult.setTitle(catData.getTitle());
        int correct=0,wrong=0,unattended=0;
        double totalTimeSpend=0,correctTime=0,wrongTime=0;

        // A status of 1 to 5 is an option picked, and it is correct when it equals actualAns.
        // Skipped time goes straight into the field, while correct and wrong time are summed
        // locally and added after the loop.
        for(PaidMockTestResult result : results){
            totalTimeSpend+= result.getTimeTaken();
            // status 7 (seen) and 20 (not visited) mark an unattempted question
            if(result.getStatus() < 6) {
                if (result.getStatus() == result.getActualAns()) {
                    correct++;
                    correctTime += result.getTimeTaken();
                } else {
                    wrong++;
                    wrongTime += result.getTimeTaken();
                }
            }else{
                unattended++;
                skipAnsTIme+= result.getTimeTaken();
            }
        }

        totalTimeTaken+=totalTimeSpend;
        correctAnsTime+=correctTime;
        wrongAnsTime+=wrongTime;
        sectionResult.setCorrect(correct);
        sectionResult.setWrong(wrong);
        sectionResult.setUnattended(unattended);
        sectionResult.setCorrectAnsTime(getTime((long) correctTime));
        sectionResult.setWrongAnsTime(getTime((long) wrongTime));
        // Example: 8 correct at 2 marks and 3 wrong at 0.5 give 16 - 1.5 = 14.5, and with 25 test
        // marks 14.5*100/25 = 58, so the score reads 14.50(58.00)/25.
        double finalScore = (correct>0?correct*catData.getQuestMarks():0)-(wrong>0?wrong*catData.getNegetiveMarking() : 0);
        double per = finalScore > 0 ? (finalScore*100)/catData.getTestMarkes() : 0;
        sectionResult.setScore(String.format(Locale.ENGLISH, "%.2f(%.2f)/%d",finalScore,per,catData.getTestMarkes()));
        String totalTime = getTime((long) totalTimeSpend);
        sectionResult.setTime(totalTime);
        timeDistributionBean.getSectionTimeBeen().add(new SectionTimeBean(totalTime,catData.getTitle()));

        List<PieEntry> pieHelpers = new ArrayList<>();

        // Percentages use the section's stated question count and fall back to the number of
        // answers when that is zero; the fallback is never zero because the caller skips empty
        // answer lists.
        int questions = catData.getNoOfQuestions() > 0 ? catData.getNoOfQuestions() : results.size();
        pieHelpers.add(new PieEntry(getPercentage(correct,questions), "Correct"));
        pieHelpers.add(new PieEntry(getPercentage(wrong,questions), "Wrong"));
        pieHelpers.add(new PieEntry(getPercentage(unattended,questions), "Unattempted"));

        PieDataSet pieDataSet = new PieDataSet(pieHelpers, catData.getTitle());
        // Colours follow the entry order: green for correct, red for wrong, orange for
        // unattempted.
        pieDataSet.setColors(SupportUtil.getColor(R.color.mcq_paid_color_green, this), SupportUtil.getColor(R.color.mcq_paid_color_red, this), SupportUtil.getColor(R.color.mcq_paid_color_orange, this));
        sectionResult.setPieData(new PieData(pieDataSet));

        return sectionResult;
    }

    private int getPercentage(double val1,double val2){
        // Truncates rather than rounds: 1 of 3 gives 33, so the three slices can total less than
        // 100.
        float val = (float) (val1/val2);
        return (int) (val*100);
    }

    private String getTime(long millis){
        // Whole minutes plus leftover seconds, with no hour part: 125000 ms gives 2 min : 5 sec
        // and 3720000 ms gives 62 min : 0 sec; zero or negative gives the fixed zero text.
        if(millis> 0) {
            return String.format(Locale.ENGLISH, "%d min : %d sec",
                    TimeUnit.MILLISECONDS.toMinutes(millis),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
            );
        }else{
            return "0 min : 0 sec";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setDataInView(){
        paidResultAdapter = new PaidResultAdapter(this,sectionResults, serverTestResultBean,this);
        // Kept in a field because showGlobal later swaps its adapter.
        recyclerView = findViewById(R.id.rv_sec);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(paidResultAdapter);
    }

    /**
     * Computation runs in the background. View setup, the section picker and the ranks request
     * run on the UI thread once it is done.
     */
    class ComputeResult {
        void execute() {
            showDialog();
            TaskRunner.getInstance().executeAsync(() -> {
                computeResultData();
                return null;
            }, result -> {
                // The activity may have closed while computing, and its views are then left alone.
                if (isFinishing())
                    return;
                setDataInView();
                initDlgView();
                hideDialog();
                // Must follow setDataInView, because showGlobal sets a new adapter on
                // recyclerView.
                if (testResultBean != null)
                    showGlobal();
                else if (isGlobal && MockerPaidSdk.isValidLoginDetails())
                    fetchServerResult();
            });
        }
    }

    private void initDlgView(){
        // rl_dlg is the section picker overlay; through onClick, ll_bottom shows it and dlg_close
        // hides it.
        rlDlg = findViewById(R.id.rl_dlg);
        findViewById(R.id.dlg_close).setOnClickListener(this);
        findViewById(R.id.ll_bottom).setOnClickListener(this);
        RecyclerView rv_section = (RecyclerView) findViewById(R.id.rv_section);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_section.setLayoutManager(layoutManager);
        // Lists sectionListTitles, whose indices match sectionResults, so a picked index reaches
        // onCustomItemClick as a section index.
        CategoryListAdapter catAdapter = new CategoryListAdapter(sectionListTitles,this,R.layout.paid_item_list_image_text);
        catAdapter.setTextual(true);
        rv_section.setAdapter(catAdapter);
    }

    private void showDialog(){
        try {
            // Any open dialog is dismissed first so pDialog tracks only one; failures in showing
            // or dismissing are printed and ignored.
            hideDialog();
            pDialog = PopupProgress.newInstance(this, "Computing Result....").setCancelable(false).show(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void hideDialog(){
        try {
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The section picker reports a section index, as the section rows do.
     */
    @Override
    public void onCustomItemClick(int position) {
        rlDlg.setVisibility(View.GONE);
        onCustomClick(position);
    }

    /**
     * Opens the solutions of the test, which list its sections. They need the questions, so the
     * sections are taken from the stored test.
     */
    @Override
    public void onCustomClick(int position) {
        final DbHelper dbHelper = MockerPaidSdk.getInstance(this).getDBObject();
        // Reads the stored test and merges it with the result off the main thread; the solutions
        // open only if the merged result has a first section with questions.
        TaskRunner.getInstance().executeAsync(() -> dbHelper.updatePaidResult(paidResult, dbHelper.fetchPaidMock(paidResult.getMockId())), result -> {
            if (result != null && result.getTestCats() != null && result.getTestCats().size() > 0
                    && result.getTestCats().get(0).getPaidQuestions() != null) {
                Intent intent = new Intent(this, SolutionActivity.class);
                intent.putExtra("data", result);
                startActivity(intent);
            } else {
                SupportUtil.showToastCentre(this, "Solution not available.");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from the close button and the bottom bar toggle the section picker.
        if (v.getId() == R.id.dlg_close) {
            rlDlg.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ll_bottom) {
            rlDlg.setVisibility(View.VISIBLE);
        }
    }
}
