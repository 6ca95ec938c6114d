/*
 * Shows the question text from the extras and collects the user's description. On send it builds a
 * mail subject and body from the report and the extras, then hands them to
 * SupportUtil.sendMailToSupport. The screen closes only when that call returns true.
 */
package gk.mokerlib.paid.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.util.SupportUtil;

/**
 * Reports a fault in a question ("Title" its text, "cat_id" its id, "type" the report kind) to the
 * support address through the user's mail app.
 */
public class BugReportActivity extends BaseAdAppCompatActivity implements View.OnClickListener {

    private String question;
    private int questionId;
    private String type;
    private EditText etReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_bug_report);
        question = getIntent().getStringExtra("Title");
        // 0 when the extra is absent.
        questionId = getIntent().getIntExtra("cat_id", 0);
        type = getIntent().getStringExtra("type");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Report");
        }
        ((TextView) findViewById(R.id.tv_question)).setText(question == null ? "" : SupportUtil.fromHtml(question));
        etReport = findViewById(R.id.et_report);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming means a report of only spaces counts as empty and is refused.
        String report = etReport.getText().toString().trim();
        if (TextUtils.isEmpty(report)) {
            SupportUtil.showToastCentre(this, "Please describe the problem.");
            return;
        }
        // With type "wrong" and id 12, the subject is "Report (wrong) question 12". The body is
        // the report, a blank line, "Question 12:" and the question text. When the call returns
        // false the screen stays open and the typed text is kept.
        if (SupportUtil.sendMailToSupport(this, "Report (" + type + ") question " + questionId, report + "\n\nQuestion " + questionId + ":\n" + question, "Send report")) {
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
