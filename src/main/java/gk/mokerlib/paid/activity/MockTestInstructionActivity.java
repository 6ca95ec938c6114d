/*
 * Resolves the test from the "data" extra or DataHolder, and closes when there is none or it lacks
 * an id. setData fills the title, question count, time and one added TextView per section. Start
 * clears DataHolder, passes the test id and package extras to SupportUtil.openMock and finishes
 * this screen.
 */
package gk.mokerlib.paid.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.data.DataHolder;
import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.model.PaidTestCat;
import gk.mokerlib.paid.util.SupportUtil;

/**
 * Shows a downloaded test's questions, time and sections before it starts. The test comes in the
 * "data" extra or, when that is null, through DataHolder; "Title" and "cat_id" are the package's.
 * Start opens the stored test.
 */
public class MockTestInstructionActivity extends BaseAdAppCompatActivity implements View.OnClickListener {

    private PaidMockTest mockTest;
    private String packageTitle;
    private int packageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_mock_instruction);
        mockTest = (PaidMockTest) getIntent().getSerializableExtra("data");
        // The DataHolder fallback is cleared again when Start is pressed.
        if (mockTest == null)
            mockTest = DataHolder.getPaidMockTest();
        packageTitle = getIntent().getStringExtra("Title");
        packageId = getIntent().getIntExtra("cat_id", 0);
        // A test without an id cannot be opened, because Start passes the id to openMock.
        if (mockTest == null || mockTest.getId() == null) {
            SupportUtil.showToastCentre(this, "Error, Please try again");
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Instructions");
        }
        setData();
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    private void setData() {
        ((TextView) findViewById(R.id.tv_title)).setText(mockTest.getTitle());
        ((TextView) findViewById(R.id.tv_total_que)).setText(mockTest.getNoOfQuestions() + " Questions");
        ((TextView) findViewById(R.id.tv_total_time)).setText(mockTest.getTestTime() + " min");
        LinearLayout llSections = findViewById(R.id.ll_sections);
        for (PaidTestCat cat : mockTest.getCats()) {
            if (cat == null)
                continue;
            TextView tvSection = new TextView(this);
            // Uses the declared count when positive, else the number of loaded questions, else 0.
            // A section declaring 0 with 25 loaded questions shows 25.
            int questions = cat.getNoOfQuestions() > 0 ? cat.getNoOfQuestions()
                    : cat.getPaidQuestions() == null ? 0 : cat.getPaidQuestions().size();
            // For example "Maths : 25 questions, 50 marks, +2 / -0.5".
            tvSection.setText(cat.getTitle() + " : " + questions + " questions, " + cat.getTestMarkes()
                    + " marks, +" + cat.getQuestMarks() + " / -" + cat.getNegetiveMarking());
            tvSection.setTextColor(SupportUtil.getColor(R.color.themeTextColor, this));
            // Padding values are in pixels, so the spacing varies with screen density.
            tvSection.setPadding(0, 8, 0, 8);
            llSections.addView(tvSection);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            // Cleared so a later screen reading DataHolder does not pick up this test.
            DataHolder.setPaidMockTest(null);
            SupportUtil.openMock(mockTest.getId(), this, packageTitle, packageId, false);
            // Finishing means going back from the test does not return to these instructions.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
