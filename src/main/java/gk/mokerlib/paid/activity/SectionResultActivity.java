/*
 * Lists one solution filter's questions beside their results. onCreate checks that the title and
 * both serialized lists arrived and that the results cover the questions. It then stores the pair
 * in AdvSolutionDataHolderMap under the title before the adapter can open a solution from it. The
 * adapter also gets the title and mock id so a tapped row can find that entry.
 */
package gk.mokerlib.paid.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.adapter.SectionResultAdapter;
import gk.mokerlib.paid.model.PaidMockTestResult;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.setting.SettingPreference;
import gk.mokerlib.paid.util.AdvSolutionDataHolder;
import gk.mokerlib.paid.util.AdvSolutionDataHolderMap;
import gk.mokerlib.paid.util.SupportUtil;

/**
 * Lists the questions of one solution filter ("Title": All, Correct, Wrong or UnAttempted) with
 * their status; a row opens its solution. The lists are handed to QuestionSolutionActivity through
 * AdvSolutionDataHolderMap under the title.
 */
public class SectionResultActivity extends BaseAdAppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_frag_list_no_data);
        String title = getIntent().getStringExtra("Title");
        int mockId = getIntent().getIntExtra("mock_id", 0);
        // Both lists travel as Serializable extras and are cast unchecked, which the method-level
        // SuppressWarnings covers.
        ArrayList<PaidQuestion> questions = (ArrayList<PaidQuestion>) getIntent().getSerializableExtra("data");
        ArrayList<PaidMockTestResult> results = (ArrayList<PaidMockTestResult>) getIntent().getSerializableExtra("_Click_Article");
        // Any missing extra, or more questions than results, ends the screen with a toast, so
        // every question position has a result entry.
        if (title == null || questions == null || results == null || questions.size() > results.size()) {
            SupportUtil.showToastCentre(this, "Error, please try again");
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
        // Stored before the adapter is built, so a row tap always finds its lists; an entry under
        // the same title is replaced.
        AdvSolutionDataHolderMap.getInstance().getDataHolderHashMap().put(title, new AdvSolutionDataHolder(questions, results));
        findViewById(R.id.ll_no_data).setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The language flag is read once here, so rows keep the language chosen when the screen
        // opened.
        recyclerView.setAdapter(new SectionResultAdapter(questions, results, SettingPreference.isLanguageEnglish(this), this, mockId, title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
