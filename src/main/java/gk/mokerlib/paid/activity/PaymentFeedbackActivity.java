/*
 * Collects the user's feedback on one order and hands it to the user's mail app. onCreate reads
 * the order id, payment status and service type from the intent and shows the first two. onClick
 * rejects blank text and otherwise builds the mail subject and body from the three extras. The
 * screen closes only when sendMailToSupport reports success.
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
 * Feedback on an order ("cat_id" its order id, "Title" its payment status, "type" the service the
 * order was for) to the support address through the user's mail app.
 */
public class PaymentFeedbackActivity extends BaseAdAppCompatActivity implements View.OnClickListener {

    private String orderId;
    private String paymentStatus;
    private String type;
    private EditText etFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_payment_feedback);
        paymentStatus = getIntent().getStringExtra("Title");
        orderId = getIntent().getStringExtra("cat_id");
        type = getIntent().getStringExtra("type");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Payment Feedback");
        }
        ((TextView) findViewById(R.id.tv_order_id)).setText("Order Id : " + orderId);
        ((TextView) findViewById(R.id.tv_status)).setText("Status : " + paymentStatus);
        etFeedback = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming means feedback made only of spaces counts as empty.
        String feedback = etFeedback.getText().toString().trim();
        if (TextUtils.isEmpty(feedback)) {
            SupportUtil.showToastCentre(this, "Please write your feedback.");
            return;
        }
        // For type "mock" and order "A1" the subject is "Payment feedback (mock) order A1"; the
        // body repeats the order id and its status after the text.
        if (SupportUtil.sendMailToSupport(this, "Payment feedback (" + type + ") order " + orderId, feedback + "\n\nOrder " + orderId + " : " + paymentStatus, "Send feedback")) {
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
