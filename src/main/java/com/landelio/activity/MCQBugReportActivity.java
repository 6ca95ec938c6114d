/*
 * Shows a question from the "question" extra, as HTML with padding removed, and collects a report
 * and an email address for it. It then builds a plain-text ACTION_SEND intent carrying the
 * question id, the question, the email and the package name, and opens a chooser for it. Both
 * fields must be non-empty after trimming, and each has its own centred toast. The screen closes
 * only once the chooser has started; if starting it throws, an error toast appears and the entered
 * text stays.
 */
package com.landelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.adssdk.AdsAppCompactActivity;
import com.landelio.R;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQUtil;

/**
 * Reports an error in a question (extras "question" and "question_id"): the user describes it and
 * gives an email id, and the report is handed to an app that sends it.
 */
public class MCQBugReportActivity extends AdsAppCompactActivity implements View.OnClickListener {

    private EditText etReport, etEmail;
    private String question;
    private int questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcq_activity_bug_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MCQUtil.setupToolBar(getSupportActionBar(), getString(R.string.mcq_bug_report_hint));
        question = getIntent().getStringExtra(MCQConstant.QUESTION);
        // A missing id falls back to 0, which then appears as "question 0" in both the subject and
        // the body.
        questionId = getIntent().getIntExtra(MCQConstant.QUESTION_ID, 0);
        TextView tvQuestion = findViewById(R.id.tv_question);
        // A null question shows as empty text instead of being passed to removePadding.
        tvQuestion.setText(MCQUtil.fromHtml(question != null ? MCQUtil.removePadding(question) : ""));
        etReport = findViewById(R.id.et_report);
        etEmail = findViewById(R.id.et_email);
        findViewById(R.id.bt_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String report = etReport.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        // The report is checked before the email, so with both fields empty only the report
        // message appears.
        if (report.isEmpty()) {
            MCQUtil.showToastCentre(this, MCQConstant.BUG_REPORT_MESSAGE);
            return;
        }
        if (email.isEmpty()) {
            MCQUtil.showToastCentre(this, MCQConstant.BUG_REPORT_EMAIL_MESSAGE);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "MCQ error report, question " + questionId);
        intent.putExtra(Intent.EXTRA_TEXT, report + "\n\nQuestion " + questionId + ": " + (question != null ? question : "")
                + "\nEmail: " + email + "\nApp: " + getPackageName());
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.mcq_submit)));
            // The success toast and finish run as soon as the chooser is started, not after any
            // app has actually sent the report.
            MCQUtil.showToastCentre(this, MCQConstant.BUG_REPORT_SUBMIT_MESSAGE);
            finish();
        } catch (Exception e) {
            MCQUtil.showToastCentre(this, MCQConstant.ERROR_PLEASE_TRY_LATER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            OnBackPressedCustom();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
