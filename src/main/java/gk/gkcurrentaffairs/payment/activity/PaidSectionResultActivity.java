/*
 * Shows one section of a paid test's result as swipeable tabs: an All tab, plus Correct, Wrong and
 * UnAttempted tabs for each count that the section summary reports as above zero. onCreate reads
 * the intent first, then builds the toolbar and the pager. setupViewPager filters the section's
 * answer list and question list, which are matched by index, into per-tab pairs and hands each
 * pair as JSON to a SectionResultFragment. The language menu opens a dialog whose callback rereads
 * the stored language flag, retitles the menu and asks each result fragment to refresh.
 */
package gk.gkcurrentaffairs.payment.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.payment.adapter.ViewPagerAdapter;
import gk.gkcurrentaffairs.payment.fragment.SectionResultFragment;
import gk.gkcurrentaffairs.payment.model.PaidMockTestResult;
import gk.gkcurrentaffairs.payment.model.PaidQuestion;
import gk.gkcurrentaffairs.payment.model.PaidResult;
import gk.gkcurrentaffairs.payment.model.PaidSectionResult;
import gk.gkcurrentaffairs.payment.model.PaidTestCat;
import gk.gkcurrentaffairs.payment.utils.SharedPrefUtil;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;
import java.util.List;

public class PaidSectionResultActivity extends AppCompatActivity implements SupportUtil.OnCustomResponse {

    private PaidSectionResult paidSectionResult;
    /**
     * sectionCount is the number of tabs, as computed by getSectionCount; position picks the
     * section in both the answers list and the categories list of paidResult.
     */
    private int sectionCount,position;
    private ViewPagerAdapter adapter;
    /**
     * Parallel lists: entry i of the answers belongs to question i of the questions, so every
     * filter adds from both at the same index.
     */
    List<PaidQuestion> paidQuestionsData;
    List<PaidMockTestResult> paidMockTestResultsData;
    private boolean isLangEng;
    private PaidResult paidResult;
    private MenuItem menuLang;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_paid_home);
        initDataFromArgs();
        // initDataFromArgs has already shown a toast and called finish when the result is missing;
        // returning here skips the views that need it.
        if (paidResult == null) {
            return;
        }
        setupToolBar();
        setDataInList();
    }

    private void initDataFromArgs() {
        paidResult = (PaidResult) getIntent().getSerializableExtra("data");
        paidSectionResult = (PaidSectionResult) getIntent().getSerializableExtra("_Click_Article");
        position = getIntent().getIntExtra("position", 0);

        if (paidResult == null) {
            SupportUtil.showToastCentre(this, "Error, please try again");
            finish();
            return;
        }

        isLangEng = SharedPrefUtil.getBoolean("paid_lang_eng");
        // position indexes both lists, so the section's answer list and its category must sit at
        // the same index in paidResult.
        paidMockTestResultsData = paidResult.getPaidMockTestResults().get(position);
        paidQuestionsData = paidResult.getTestCats().get(position).getPaidQuestions();
        // Must come after paidSectionResult is read, since the count uses its correct, wrong and
        // unattended totals.
        sectionCount = getSectionCount();
    }

    private void setupToolBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(paidResult.getTestCats().get(position).getTitle());
    }

    private void setDataInList() {
        findViewById(R.id.ll_no_data).setVisibility(View.GONE);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // More than three tabs scroll, and three or fewer share the width; e.g. All, Correct and
        // Wrong make 3 and stay fixed.
        tabLayout.setTabMode(sectionCount > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
    }

    private void getCorrectData(ViewPagerAdapter adapter, String title) {
        int i, size = paidMockTestResultsData.size();
        List<PaidQuestion> questData = new ArrayList<>();
        List<PaidMockTestResult> resultDatas = new ArrayList<>();

        for (i = 0; i < size; i++) {
            // An answer is correct when the picked status equals the actual answer; questData gets
            // the question at the same index so the fragment sees matching pairs.
            if (paidMockTestResultsData.get(i).getStatus() == paidMockTestResultsData.get(i).getActualAns()) {
                resultDatas.add(paidMockTestResultsData.get(i));
                questData.add(paidQuestionsData.get(i));
            }
        }

        insertFrag(adapter,questData,resultDatas,title);

    }

    private void getUnAttemptedData(ViewPagerAdapter adapter, String title) {
        int i, size = paidMockTestResultsData.size();
        List<PaidQuestion> questData = new ArrayList<>();
        List<PaidMockTestResult> resultDatas = new ArrayList<>();

        for (i = 0; i < size; i++) {
            // status 6 and above marks an unattempted question
            if (paidMockTestResultsData.get(i).getStatus() >= 6) {
                resultDatas.add(paidMockTestResultsData.get(i));
                questData.add(paidQuestionsData.get(i));
            }
        }

        insertFrag(adapter,questData,resultDatas,title);

    }

    private void getWrongData(ViewPagerAdapter adapter, String title) {
        int i, size = paidMockTestResultsData.size();
        List<PaidQuestion> questData = new ArrayList<>();
        List<PaidMockTestResult> resultDatas = new ArrayList<>();

        for (i = 0; i < size; i++) {
            // Wrong means an option was picked (status below 6) and it differs from the actual
            // answer, so unattempted entries are left out of this tab.
            if (paidMockTestResultsData.get(i).getStatus() < 6 &&
                    paidMockTestResultsData.get(i).getStatus() != paidMockTestResultsData.get(i).getActualAns()) {
                resultDatas.add(paidMockTestResultsData.get(i));
                questData.add(paidQuestionsData.get(i));
            }
        }

        insertFrag(adapter,questData,resultDatas,title);

    }

    private void setupViewPager(ViewPager viewPager) {

        // The adapter is sized to sectionCount, and tabs are added in a fixed order: All first,
        // then Correct, Wrong and UnAttempted when the summary count is above zero, which matches
        // how getSectionCount counts them.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(),sectionCount);
        insertFrag(adapter,paidQuestionsData, paidMockTestResultsData,"All");

        if (paidSectionResult.getCorrect() > 0) {
            getCorrectData(adapter,"Correct");
        }

        if (paidSectionResult.getWrong() > 0) {
            getWrongData(adapter,"Wrong");
        }

        if (paidSectionResult.getUnattended() > 0) {
            getUnAttemptedData(adapter,"UnAttempted");
        }
        viewPager.setAdapter(adapter);
    }

    private void insertFrag(ViewPagerAdapter adapter,List<PaidQuestion> question ,List<PaidMockTestResult> answer, String title){
        SectionResultFragment frag = new SectionResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", new Gson().toJson(question));
        bundle.putString("Category",new Gson().toJson(answer));
        frag.setArguments(bundle);
        // Both lists go in as JSON strings under the keys data and Category; the tab title carries
        // the question count, e.g. Correct(12).
        adapter.addFrag(frag,title + "("+question.size()+")");
    }

    private int getSectionCount() {
        // Starts at 1 for the All tab (2 when there are correct answers), plus 1 for each other
        // nonzero count; e.g. 5 correct, 0 wrong and 2 unattended give 2 + 0 + 1 = 3 tabs.
        int count = (paidSectionResult.getCorrect() > 0 ? 2 : 1);
        count += (paidSectionResult.getWrong() > 0 ? 1 : 0);
        count += (paidSectionResult.getUnattended() > 0 ? 1 : 0);
        return count;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lang, menu);
        menuLang = menu.findItem(R.id.action_lang);
        setMenuTitle();
        return true;
    }

    private void setMenuTitle() {
        // Shows En when the stored flag says English, otherwise Hi.
        menuLang.setTitle(isLangEng ? "En" : "Hi");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
        }else if (id == R.id.action_lang) {
            // The dialog reports back through onCustomResponse on this activity.
            SupportUtil.openLangDialog(this, this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCustomResponse(boolean success) {
        // The dialog has already stored the choice, so the flag is read again rather than passed
        // in; the success value is not consulted.
        isLangEng = SharedPrefUtil.getBoolean("paid_lang_eng");
        setMenuTitle();
        // Walks the first sectionCount pages and asks each one that is a SectionResultFragment to
        // refresh.
        for (int i = 0; i < sectionCount; i++) {
            if (adapter.getItem(i) != null && adapter.getItem(i) instanceof SectionResultFragment) {
                ((SectionResultFragment) adapter.getItem(i)).refreshData();
            }
        }
    }

}
