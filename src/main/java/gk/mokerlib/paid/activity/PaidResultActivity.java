package gk.gkcurrentaffairs.payment.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.adapter.CategoryListAdapter;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.network.ApiPayInterface;
import gk.gkcurrentaffairs.payment.adapter.PaidResultAdapter;
import gk.gkcurrentaffairs.payment.model.BaseResultBean;
import gk.gkcurrentaffairs.payment.model.PaidMockTestResult;
import gk.gkcurrentaffairs.payment.model.PaidResult;
import gk.gkcurrentaffairs.payment.model.PaidSectionResult;
import gk.gkcurrentaffairs.payment.model.PaidTestCat;
import gk.gkcurrentaffairs.payment.model.SectionTimeBean;
import gk.gkcurrentaffairs.payment.model.ServerTestResultBean;
import gk.gkcurrentaffairs.payment.model.TimeDistributionBean;
import gk.gkcurrentaffairs.payment.utils.SharedPrefUtil;
import gk.gkcurrentaffairs.piechart.PieHelper;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.Logger;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Shows the overall result of a paid practice test. Scores and timings are computed off the main
 * thread. When online and isGlobal is true, the result is uploaded and the server's reply replaces
 * the local summary.
 */
public class PaidResultActivity extends AppCompatActivity implements View.OnClickListener, CategoryListAdapter.OnCustomClick, PaidResultAdapter.OnCustomClick{

    private PaidResult paidResult;
    private boolean isGlobal;
    ApiPayInterface apiPayInterface;
    private ArrayList<PaidSectionResult> sectionResults;
    private PaidResultAdapter paidResultAdapter;
    private RecyclerView recyclerView;
    private ProgressDialog pDialog;
    private String [] header = new String[4];
    /**
     * Number of adapter rows ahead of the section rows. Click positions are shifted by this to
     * index sectionResults.
     */
    private int HEADER_COUNT = 3;
    private ServerTestResultBean serverTestResultBean;
    /**
     * Running totals in milliseconds, added to by every parseSectionData call. They start at zero
     * only here, so the computation must run once per activity.
     */
    private double  totalTimeTaken = 0, correctAnsTime =0, wrongAnsTime =0, skipAnsTIme = 0;
    private TimeDistributionBean timeDistributionBean;
    private BaseResultBean baseResultBean;
    private ArrayList<CategoryBean> sectionListTitles;
    private View rlDlg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_result);

        initDataFromArgs();
        new ComputeResult().execute();
    }

    private void initDataFromArgs(){
        paidResult = (PaidResult) getIntent().getSerializableExtra("data");
        isGlobal = getIntent().getBooleanExtra("type",true);

        if(paidResult == null){
            SupportUtil.showToastCentre(this,"Error, Please try again");
            finish();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Practice Result");
    }

    /**
     * timeDistributionBean must exist before computeSectionData, because each parsed section
     * appends a SectionTimeBean to it. The time totals are read only after all sections are added.
     */
    private void computeResultData(){
        serverTestResultBean = new ServerTestResultBean();
        sectionResults  = new ArrayList<>(paidResult.getSectionCount());
        timeDistributionBean = new TimeDistributionBean();
        timeDistributionBean.setSectionTimeBeen(new ArrayList<SectionTimeBean>(paidResult.getSectionCount()));
        computeSectionData();
        initTimeDistributionData();
    }

    private void initTimeDistributionData(){
        timeDistributionBean.setTotalTime(getTime((long) totalTimeTaken));
        timeDistributionBean.setCorrectAnsTime(getTime((long) correctAnsTime));
        timeDistributionBean.setWrongAnsTime(getTime((long) wrongAnsTime));
        timeDistributionBean.setSkippedAnsTime(getTime((long) skipAnsTIme));

        serverTestResultBean.setTimeDistributionBean(timeDistributionBean);
    }

    /**
     * Only sections with a test category and a non-empty result list are counted. sectionResults
     * and sectionListTitles keep those sections in order, so an index matches paidResult's section
     * index only when no section is skipped.
     */
    private void computeSectionData(){
        float totalNegitiveScore =0,totalPositiveScore=0,totalScore=0;
        int totalWrong=0,totalCorrect=0,totalUnattended=0;
        int i,size=paidResult.getSectionCount();
        PaidSectionResult sectionResult;
        PaidTestCat catData;
        sectionListTitles = new ArrayList<>(size);
        for(i=0;i<size;i++){
            if(paidResult.getTestCats() != null && paidResult.getTestCats().get(i) != null &&
                    paidResult.getPaidMockTestResults().get(i) != null && paidResult.getPaidMockTestResults() != null &&
                    paidResult.getPaidMockTestResults().get(i).size() > 0){
                catData = paidResult.getTestCats().get(i);
                sectionResult = parseSectionData(catData,paidResult.getPaidMockTestResults().get(i));
                sectionResults.add(sectionResult);
                totalPositiveScore += (sectionResult.getCorrect()*catData.getQuestMarks());
                totalNegitiveScore += (sectionResult.getWrong()*catData.getNegetiveMarking());
                totalCorrect += sectionResult.getCorrect();
                totalWrong += sectionResult.getWrong();
                totalScore += catData.getTestMarkes();
                // Starts as the total question count; the unattempted figure at the end subtracts
                // correct and wrong. For example, 25 questions with 18 correct and 4 wrong gives
                // 3.
                totalUnattended += catData.getNoOfQuestions();
                CategoryBean cat = new CategoryBean();
                cat.setCategoryName(catData.getTitle());
                sectionListTitles.add(cat);
            }
        }

        // The percentage is 0 when the net score is zero or negative. Example: positive 40,
        // negative 5, total 50 gives 35 * 100 / 50 = 70. header[0] is then
        // "35.00(70.00)/50.000000", since plain %f prints six decimals.
        float perAchieved = ((totalPositiveScore - totalNegitiveScore) > 0 ) ? (float)(((totalPositiveScore - totalNegitiveScore)*100)/(float)totalScore) : 0;

        header[0] = String.format("%.2f(%.2f)/%f",totalPositiveScore - totalNegitiveScore, perAchieved, (float)totalScore);
        header[1] = ""+totalScore;
        header[2] = ""+totalPositiveScore;
        header[3] = ""+totalNegitiveScore;

        baseResultBean = new BaseResultBean();
        // Entry order is positive score, correct count, negative score, wrong count, formatted net
        // score, unattempted count.
        baseResultBean.setStringList(new ArrayList<String>(6));
        baseResultBean.getStringList().add(""+totalPositiveScore);
        baseResultBean.getStringList().add(""+ totalCorrect);
        baseResultBean.getStringList().add(""+totalNegitiveScore);
        baseResultBean.getStringList().add(""+ totalWrong);
        baseResultBean.getStringList().add(String.format("%.2f(%.2f)/%f",totalPositiveScore - totalNegitiveScore, perAchieved, (float)totalScore));
        baseResultBean.getStringList().add(""+(totalUnattended - totalWrong - totalCorrect));

        serverTestResultBean.setBaseResultBean(baseResultBean);
    }

    private PaidSectionResult parseSectionData(PaidTestCat catData, List<PaidMockTestResult> results){

        PaidSectionResult sectionResult = new PaidSectionResult();
        sectionResult.setTitle(catData.getTitle());
        int correct=0,wrong=0,unattended=0;
        double totalTimeSpend=0,correctTime=0,wrongTime=0;

        // A status below 6 is an attempt, and it is correct when it equals actualAns. Skipped time
        // goes straight into the field, while correct and wrong time are summed locally and added
        // after the loop.
        for(PaidMockTestResult result : results){
            totalTimeSpend+= result.getTimeTaken();
            // status 6 and above marks an unattempted question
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
        // Example: 18 correct at 2 marks and 4 wrong at 0.5 gives 36 - 2 = 34, and out of 50 that
        // is 68.00. The %d below needs getTestMarkes to return an integral type, or String.format
        // throws.
        double finalScore = (correct>0?correct*catData.getQuestMarks():0)-(wrong>0?wrong*catData.getNegetiveMarking() : 0);
        double per = finalScore > 0 ? (finalScore*100)/catData.getTestMarkes() : 0;
        sectionResult.setScore(String.format("%.2f(%.2f)/%d",finalScore,per,catData.getTestMarkes()));
        String totalTime = getTime((long) totalTimeSpend);
        sectionResult.setTime(totalTime);
        timeDistributionBean.getSectionTimeBeen().add(new SectionTimeBean(totalTime,catData.getTitle()));

        ArrayList<PieHelper> pieHelpers = new ArrayList<>();

        // Slices are correct, wrong and unattempted, each a truncated whole percent of the
        // question count, so they can total less than 100.
        pieHelpers.add(new PieHelper(getPercentage(correct,catData.getNoOfQuestions())));
        pieHelpers.add(new PieHelper(getPercentage(wrong,catData.getNoOfQuestions())));
        pieHelpers.add(new PieHelper(getPercentage(unattended,catData.getNoOfQuestions())));

        sectionResult.setPieHelperArrayList(pieHelpers);

        return sectionResult;
    }

    /**
     * Truncates. For example, 2 of 3 gives 66.
     */
    private int getPercentage(double val1,double val2){
        float val = (float) (val1/val2);
        return (int) (val*100);
    }

    /**
     * Example: 125000 ms gives "2 min : 5 sec". Minutes are not folded into hours, and zero or
     * negative input gives "0 min : 0 sec".
     */
    private String getTime(long millis){
        if(millis> 0) {
            return String.format("%d min : %d sec",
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
        recyclerView = (RecyclerView) findViewById(R.id.rv_sec);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(paidResultAdapter);
    }

    /**
     * The serialized result has testCats set to null. Returns null when getClone throws
     * CloneNotSupportedException.
     */
    private String createJSON(){
        Gson gson = new Gson();
        try {
            PaidResult paidResultClone = paidResult.getClone();
            paidResultClone.setTestCats(null);
            return gson.toJson(paidResultClone);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs only when connected and isGlobal is true. A failed call is only logged, and the locally
     * computed result stays on screen.
     */
    private void sendUserResult(){

        if(!SupportUtil.isNotConnected(this)){
            if(isGlobal) {
                String json = createJSON();
                Call<ServerTestResultBean> call = apiPayInterface.sendPaidTestResult(json, SharedPrefUtil.getString("auto_id"));

                call.enqueue(new Callback<ServerTestResultBean>() {
                    @Override
                    public void onResponse(Call<ServerTestResultBean> call, Response<ServerTestResultBean> response) {
                        // The server bean has no time distribution or base result of its own. The
                        // locally computed ones are reattached before the adapter is rebuilt in
                        // global mode.
                        if (response != null && response.body() != null && response.body().getTestResultBean() != null) {
                            serverTestResultBean = response.body();
                            serverTestResultBean.setTimeDistributionBean(timeDistributionBean);
                            serverTestResultBean.setBaseResultBean(baseResultBean);
                            paidResultAdapter = new PaidResultAdapter(PaidResultActivity.this, sectionResults, serverTestResultBean,PaidResultActivity.this);
                            paidResultAdapter.setGlobal(true);
                            recyclerView.setAdapter(paidResultAdapter);
                            // The local record is marked synced only after a response with a test
                            // result.
                            syncResult();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerTestResultBean> call, Throwable t) {
                        Logger.e("Error : "+t.getMessage());
                    }
                });
            }
        }
    }

    private void syncResult(){
        final DbHelper dbHelper = AppApplication.getInstance().getDBObject();
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.resultIsSynced(paidResult.getId());
                return null;
            }
        });
    }

    /**
     * Computation runs in the background. View setup, the section picker and the upload run in
     * onPostExecute on the UI thread.
     */
    class ComputeResult extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            computeResultData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setDataInView();
            // Needs sectionListTitles, which is built only by the background computation.
            initDlgView();
            hideDialog();
            // Must follow setDataInView, because the response callback sets a new adapter on
            // recyclerView.
            sendUserResult();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            initDialog();
            showDialog();
        }
    }

    private void initDlgView(){
        rlDlg = findViewById(R.id.rl_dlg);
        findViewById(R.id.dlg_close).setOnClickListener(this);
        findViewById(R.id.ll_bottom).setOnClickListener(this);
        RecyclerView rv_section = (RecyclerView) findViewById(R.id.rv_section);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_section.setLayoutManager(layoutManager);
        CategoryListAdapter catAdapter = new CategoryListAdapter(sectionListTitles,this,R.layout.item_list_image_text);
        catAdapter.setTextual(true);
        rv_section.setAdapter(catAdapter);
    }

    private void initDialog(){
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Computing Result....");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
    }
    private void showDialog(){
        try {
            pDialog.show();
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
     * The section picker reports a section index. It is shifted by HEADER_COUNT so onCustomClick
     * can treat it like an adapter position.
     */
    @Override
    public void onCustomItemClick(int position) {
        onCustomClick(position+HEADER_COUNT);
    }

    @Override
    public void onCustomClick(int position) {
        // Header rows, 0 to HEADER_COUNT - 1, open nothing.
        if(position > HEADER_COUNT-1) {
            Intent intent = new Intent(this, PaidSectionResultActivity.class);
            intent.putExtra("data",paidResult);
            intent.putExtra("_Click_Article",sectionResults.get(position-HEADER_COUNT));
            intent.putExtra("position", position-HEADER_COUNT);
            startActivity(intent);
        }
    }

    /**
     * The bottom bar shows the section picker overlay, and the close button hides it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dlg_close:
                rlDlg.setVisibility(View.GONE);
                break;
            case R.id.ll_bottom:
                rlDlg.setVisibility(View.VISIBLE);
                break;
        }
    }
}
