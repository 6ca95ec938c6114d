package com.payment;

import static com.config.ConfigTestSupport.waitUntil;
import static com.payment.PaymentTestSupport.rows;
import static com.payment.PaymentTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.config.R;
import com.login.LoginTestSupport;
import com.payment.activity.PMTMySubscriptionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * My subscriptions lists the user's payments from the backend: the running subscription as
 * current, the expired one and the failed payment as history.
 */
@RunWith(RobolectricTestRunner.class)
public class MySubscriptionsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.start();
        LoginTestSupport.loginWithGoogle("g-7201", "meera@example.org", "Meera Iyer");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void currentAndPastSubscriptionsAreListed() throws Exception {
        PMTMySubscriptionActivity activity = Robolectric.buildActivity(PMTMySubscriptionActivity.class).setup().get();
        // The progress bar going GONE marks the end of the load.
        waitUntil(() -> activity.findViewById(R.id.pmt_pb_my_subscribe).getVisibility() == View.GONE);

        assertEquals(List.of("Transaction ID : MOJO5B7T41|Success|will be expire|Renew"),
                describe(activity.findViewById(R.id.pmt_rv_my_subscribe_current)));
        // The failed payment shows neither an expiry date nor a renew action. The expired
        // subscription shows its expiry but cannot be renewed.
        assertEquals(List.of("Transaction ID : MOJO5B7T40|Failed|-|-", "Transaction ID : MOJO3K8Q21|Success|expired on|-"),
                describe(activity.findViewById(R.id.pmt_rv_my_subscribe_item)));
    }

    /**
     * The expiry column becomes "-" when hidden, otherwise "expired on" if the text contains it,
     * else "will be expire". The renew column becomes "Renew" only when visible. The running
     * subscription therefore reads "Transaction ID : MOJO5B7T41|Success|will be expire|Renew".
     */
    private static List<String> describe(View list) {
        List<String> rows = new ArrayList<>();
        for (View row : rows((androidx.recyclerview.widget.RecyclerView) list)) {
            View expiry = row.findViewById(R.id.pmt_tv_my_subscribe_expire_date);
            String expiryText = expiry.getVisibility() != View.VISIBLE ? "-"
                    : text(row, R.id.pmt_tv_my_subscribe_expire_date).contains("expired on") ? "expired on" : "will be expire";
            rows.add(text(row, R.id.pmt_tv_my_subscribe_transaction_id) + "|" + text(row, R.id.pmt_tv_my_subscribe_transaction_status)
                    + "|" + expiryText + "|" + (row.findViewById(R.id.pmt_tv_my_subscribe_renew).getVisibility() == View.VISIBLE ? "Renew" : "-"));
        }
        return rows;
    }
}
