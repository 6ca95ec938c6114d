/*
 * Displays the counts of a finished test and, when given a result row id and the answers, saves
 * them into that row. onCreate reads the title, counts and time from the intent, fills the four
 * counters and the time line, then writes to the row through DbHelper.callDBFunction. The home
 * button only closes the screen.
 */
package gk.gkcurrentaffairs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.adssdk.AdsAppCompactActivity;
import com.google.gson.Gson;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.ResultDataBean;
import gk.gkcurrentaffairs.util.DbHelper;

/**
 * The result of a test sitting (extras "Title", "correct_ans", "wrong_ans", "num_que", the time
 * taken "_Click_Article" when known). With the sitting's result row ("data") and its answers
 * ("result_data") the result is kept in that row, where the result list reads it.
 */
public class ResultActivity extends AdsAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Intent intent = getIntent();
        String title = intent.getStringExtra("Title");
        // Missing counts default to 0, so a bare intent shows all zeros.
        int correct = intent.getIntExtra("correct_ans", 0);
        int wrong = intent.getIntExtra("wrong_ans", 0);
        int numQue = intent.getIntExtra("num_que", 0);
        String timeTaken = intent.getStringExtra("_Click_Article");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
        ((TextView) findViewById(R.id.tv_correct)).setText(String.valueOf(correct));
        ((TextView) findViewById(R.id.tv_wrong)).setText(String.valueOf(wrong));
        ((TextView) findViewById(R.id.tv_unattended)).setText(String.valueOf(Math.max(0, numQue - correct - wrong)));
        ((TextView) findViewById(R.id.tv_total)).setText(String.valueOf(numQue));
        TextView tvTime = findViewById(R.id.tv_time_taken);
        // The time line is hidden when no time is given, though its text is still formatted.
        tvTime.setVisibility(TextUtils.isEmpty(timeTaken) ? View.GONE : View.VISIBLE);
        tvTime.setText(getString(R.string.legacy_result_time_taken, timeTaken));

        long resultId = intent.getLongExtra("data", 0L);
        // The row is written only for a positive id and answers of type ResultDataBean. The
        // answers are stored as a Gson JSON string.
        if (resultId > 0 && intent.getSerializableExtra("result_data") instanceof ResultDataBean) {
            final String data = new Gson().toJson(intent.getSerializableExtra("result_data"));
            final DbHelper dbHelper = DbHelper.getInstance(this);
            // The update runs inside callDBFunction. The lambda returns null because no value is
            // needed back.
            dbHelper.callDBFunction(() -> {
                dbHelper.updateResult(resultId, correct, wrong, numQue, data);
                return null;
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
