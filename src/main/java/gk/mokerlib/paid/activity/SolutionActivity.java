/*
 * Shows the answer review for a finished paid mock test that arrives in the launching intent as a
 * PaidResult under "data". initData lists only the sections that have recorded answers and counts
 * their correct, wrong and unattempted answers. Tapping a section opens a dialog of filters (All,
 * Correct, Wrong, UnAttempted). openSolution fills two parallel lists of questions and answer
 * results for the chosen filter and passes them to SectionResultActivity. sectionResults,
 * sectionListTitles and sectionIndexes share list positions, and sectionIndexes maps each position
 * back to the section index inside paidResult.
 */
package gk.mokerlib.paid.activity;

import gk.mokerlib.paid.util.AppConstant;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.adapter.CategoryListAdapter;
import gk.mokerlib.paid.bean.CategoryBean;
import gk.mokerlib.paid.model.PaidMockTestResult;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.model.PaidSectionResult;
import gk.mokerlib.paid.model.PaidTestCat;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.ArrayList;
import java.util.List;

public class SolutionActivity extends BaseAdAppCompatActivity implements CategoryListAdapter.OnCustomClick {

    /**
     * Result read from the intent in initData; when it is missing or has no sections, nothing is
     * listed.
     */
    PaidResult paidResult;
    /**
     * Parallel to paidMockTestResults: element k of each list refers to the same question, and
     * openSolution clears and refills both on every filter pick.
     */
    private ArrayList<PaidQuestion> paidQuestions = new ArrayList<>();
    private ArrayList<PaidMockTestResult> paidMockTestResults = new ArrayList<>();
    /**
     * Per-section counts in list order, used by openSolution to skip filters that cannot match
     * anything.
     */
    private ArrayList<PaidSectionResult> sectionResults;
    /**
     * Sections without results are left out of the list, so positions can differ from section
     * indexes; if section 1 is skipped, list position 1 maps to section 2.
     */
    private ArrayList<Integer> sectionIndexes = new ArrayList<>();
    private ArrayList<CategoryBean> sectionListTitles;
    /**
     * Name of the filter picked in the dialog, sent as the title of the next screen.
     */
    String title;
    /**
     * Array order matches the `which` cases in openSolution, so index 0 is "All" and index 3 is
     * "UnAttempted".
     */
    private String[] titles = new String[]{"All", "Correct", "Wrong", "UnAttempted"};
    /**
     * Result count of the section being filtered; openSolution sets it before any of the filter
     * helpers run.
     */
    private int length;

    /**
     * Adds each question whose chosen status equals its actual answer, relying on the result list
     * and the question list of a section sharing the same index i.
     */
    private void getCorrectData(int section) {
        for (int i = 0; i < length; i++) {
            if (paidResult.getPaidMockTestResults().get(section).get(i).getStatus() == paidResult.getPaidMockTestResults().get(section).get(i).getActualAns()) {
                paidMockTestResults.add(paidResult.getPaidMockTestResults().get(section).get(i));
                paidQuestions.add(paidResult.getTestCats().get(section).getPaidQuestions().get(i));
            }
        }
    }

    private void getUnAttemptedData(int section) {
        for (int i = 0; i < length; i++) {
            // status 20 marks an unattempted question
            if (paidResult.getPaidMockTestResults().get(section).get(i).getStatus() == AppConstant.PAID_QUE_NOT_VISIT) {
                paidMockTestResults.add(paidResult.getPaidMockTestResults().get(section).get(i));
                paidQuestions.add(paidResult.getTestCats().get(section).getPaidQuestions().get(i));
            }
        }
    }

    /**
     * A status below PAID_QUE_NOT_VISIT counts as attempted, so a wrong answer is an attempted
     * status that differs from the actual answer.
     */
    private void getWrongData(int section) {
        for (int i = 0; i < length; i++) {
            if (paidResult.getPaidMockTestResults().get(section).get(i).getStatus() < AppConstant.PAID_QUE_NOT_VISIT &&
                    paidResult.getPaidMockTestResults().get(section).get(i).getStatus() != paidResult.getPaidMockTestResults().get(section).get(i).getActualAns()) {
                paidMockTestResults.add(paidResult.getPaidMockTestResults().get(section).get(i));
                paidQuestions.add(paidResult.getTestCats().get(section).getPaidQuestions().get(i));
            }
        }
    }

    private void initData() {
        paidResult = (PaidResult) getIntent().getSerializableExtra("data");
        // Per-section lists are read by index i, so each check below guards against a missing
        // category, a missing result list or an empty one before parseSectionData runs.
        if (paidResult != null && paidResult.getSectionCount() > 0) {
            sectionResults = new ArrayList<>(paidResult.getSectionCount());
            final int len = paidResult.getSectionCount();
            sectionListTitles = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                if (paidResult.getTestCats() != null && paidResult.getTestCats().get(i) != null &&
                        paidResult.getPaidMockTestResults() != null &&
                        paidResult.getPaidMockTestResults().get(i) != null &&
                        paidResult.getPaidMockTestResults().get(i).size() > 0) {
                    final PaidTestCat paidTestCat = paidResult.getTestCats().get(i);
                    final PaidSectionResult sectionResult = parseSectionData(paidTestCat, paidResult.getPaidMockTestResults().get(i));
                    sectionResults.add(sectionResult);
                    sectionIndexes.add(i);
                    final CategoryBean bean = new CategoryBean();
                    bean.setCategoryName(paidTestCat.getTitle());
                    sectionListTitles.add(bean);
                }
            }
            // When no section qualifies, the list is not built and the layout's no-data view stays
            // visible.
            if (sectionListTitles.size() > 0)
                initListView();
        }
    }

    private void initListView() {
        findViewById(R.id.ll_no_data).setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity is the click listener, so a tapped row reaches onCustomItemClick and then
        // openDialog with the row's list position.
        final CategoryListAdapter adapter = new CategoryListAdapter(sectionListTitles, this, R.layout.paid_item_list_image_text);
        adapter.setTextual(true);
        recyclerView.setAdapter(adapter);
    }

    private void openDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle(sectionListTitles.get(position).getCategoryName())
                .setItems(titles, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        title = titles[which];
                        // The title field must be set before openSolution, because the no-argument
                        // overload reads it into the intent.
                        openSolution(position, which);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    private void openSolution(int position, int which) {
        // Both lists are cleared first so items from an earlier filter pick do not carry over.
        paidMockTestResults.clear();
        paidQuestions.clear();
        // The counts are looked up by list position before the position is rewritten to the
        // section index on the next line.
        PaidSectionResult sectionResult = sectionResults.get(position);
        position = sectionIndexes.get(position);
        length = paidResult.getPaidMockTestResults().get(position).size();
        switch (which) {
            case 0:
                paidQuestions.addAll(paidResult.getTestCats().get(position).getPaidQuestions());
                paidMockTestResults.addAll(paidResult.getPaidMockTestResults().get(position));
                break;
            case 1:
                // Each filter scans only when the section's counts show at least one match;
                // otherwise both lists stay empty and the toast below is shown.
                if (sectionResult.getCorrect() > 0)
                    getCorrectData(position);
                break;

            case 2:
                if (sectionResult.getWrong() > 0)
                    getWrongData(position);
                break;

            case 3:
                if (sectionResult.getUnattended() > 0)
                    getUnAttemptedData(position);
                break;
        }

        if (paidQuestions.size() > 0)
            openSolution();
        else
            SupportUtil.showToastCentre(this, "There is no data in " + titles[which]);
    }

    private void openSolution() {
        Intent intent = new Intent(this, SectionResultActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("mock_id", paidResult.getMockId());
        // The two parallel lists go out as the "data" and "_Click_Article" extras.
        intent.putExtra("data", paidQuestions);
        intent.putExtra("_Click_Article", paidMockTestResults);
        startActivity(intent);
    }

    /**
     * Counts one section's answers: a status below PAID_QUE_NOT_VISIT is an attempt, scored
     * correct when it equals the actual answer and wrong otherwise. For example, 5 results with 3
     * attempts, 2 of them matching, give correct 2, wrong 1 and unattended 2.
     */
    private PaidSectionResult parseSectionData(PaidTestCat paidTestCat, List<PaidMockTestResult> list) {
        PaidSectionResult sectionResult = new PaidSectionResult();
        int total = 0;
        int attempt, correct, wrong;
        attempt = correct = wrong = 0;
        sectionResult.setTitle(paidTestCat.getTitle());
        for (PaidMockTestResult data : list) {
            total += data.getTimeTaken();
            if (data.getStatus() < AppConstant.PAID_QUE_NOT_VISIT) {
                attempt++;
                if (data.getStatus() == data.getActualAns()) {
                    correct++;
                    total += data.getTimeTaken();
                } else {
                    wrong++;
                    total += data.getTimeTaken();
                }
            }
        }

        // Anything not counted as an attempt is unattended, which includes every status at or
        // above PAID_QUE_NOT_VISIT.
        int unattended = list.size() - attempt;
        sectionResult.setCorrect(correct);
        sectionResult.setWrong(wrong);
        sectionResult.setUnattended(unattended);
        return sectionResult;
    }

    private void setupToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Solution");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_frag_list_no_data);
        initData();
        setupToolbar();
    }

    @Override
    public void onCustomItemClick(int position) {
        openDialog(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
