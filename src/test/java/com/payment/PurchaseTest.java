/*
 * Buys a plan end to end. buy() picks the plan row on the premium list, taps get-premium, builds
 * the started payment activity from its captured intent, checks the prefilled details dialog,
 * types the phone and submits. Results are read from the payment screen's title, from requests the
 * backend recorded, from a fresh plan fetch and from PaymentPrefs. Whether the gateway completes
 * payments is a static flag on InstamojoGateway set by reflection, and tearDown puts it back to
 * false so it does not carry into the next test.
 */
package com.payment;

import static com.config.ConfigTestSupport.waitUntil;
import static com.payment.PaymentTestSupport.rows;
import static com.payment.PaymentTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.config.R;
import com.instamojo.android.InstamojoGateway;
import com.login.LoginSdk;
import com.login.LoginTestSupport;
import com.payment.activity.PMTPremiumListActivity;
import com.payment.activity.PMTStartPaymentActivity;
import com.payment.model.PMTSubscribePlanDataModel;
import com.payment.util.PMTNetworkApi;
import com.payment.util.PaymentCallback2;
import com.payment.util.PaymentPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Buying a plan: the payment request is made and saved on the backend and the gateway stand-in
 * takes the payment, which never completes, so the subscription stays inactive. Only when a test
 * makes the gateway complete payments does the backend record one.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private BackendServer server;
    /**
     * Set by buy() and used afterwards for the title check, plans() and PaymentPrefs.
     */
    private PMTStartPaymentActivity payment;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.start();
        LoginTestSupport.loginWithGoogle("g-7101", "arjun@example.org", "Arjun Mehta");
    }

    @After
    public void tearDown() throws Exception {
        // The flag is static and would outlive the test, so it is reset before the server stops.
        setPaymentsComplete(false);
        server.stop();
    }

    @Test
    public void aPaymentEndsUnpaidAndTheSubscriptionStaysInactive() throws Exception {
        buy("12 Months", "9876543210");
        // Without completion the payment screen ends on a "Payment cancelled" title.
        waitUntil(() -> text(payment.getWindow().getDecorView(), R.id.pmt_tv_title).startsWith("Payment cancelled"));

        BackendServer.Request saved = server.requests("save-payment-request").get(0);
        // The 12-month plan is plan 3 at 348.00, the ₹348 of the plan list. "card" is the source
        // openPremiumList passes.
        assertEquals("3", saved.param("plan_id"));
        assertEquals("348.00", saved.param("amount"));
        assertEquals("card", saved.param("source"));
        assertEquals("premium_list_activity", saved.param("medium"));
        assertEquals("9876543210", server.requests("create-payment-request").get(0).param("phone"));
        // No webhook reached the backend, so the backend records no subscription.
        assertTrue(server.requests("payment-webhook").isEmpty());
        assertFalse(plans().isUserSubscribed());
        assertFalse(PaymentPrefs.isUserSubscribed(payment));
    }

    @Test
    public void onlyAPaymentTheGatewayReportsCompletedMakesTheUserSubscribed() throws Exception {
        setPaymentsComplete(true);
        buy("6 Months", "9876543210");
        // With completion on, the title becomes exactly "Payment completed".
        waitUntil(() -> text(payment.getWindow().getDecorView(), R.id.pmt_tv_title).equals("Payment completed"));

        assertEquals(1, server.requests("payment-webhook").size());
        PMTSubscribePlanDataModel plans = plans();
        assertTrue(plans.isUserSubscribed());
        // The renewal end date is today plus six months in LocalDate's ISO form.
        assertEquals(LocalDate.now().plusMonths(6).toString(), plans.getSubscriptionRenewalModel().getSubscriptionEndDate());
        assertTrue(PaymentPrefs.isUserSubscribed(payment));
    }

    /** Picks the plan on the premium list, pays, and types the phone number the payment asks for. */
    private void buy(String planTitle, String phone) throws Exception {
        PMTPremiumListActivity list = PaymentTestSupport.openPremiumList();
        for (android.view.View row : rows(list.findViewById(R.id.pmt_rv_price_item))) {
            // Clicks every row whose month title matches. If none matches, no plan gets picked.
            if (text(row, R.id.tv_pmt_title_month).equals(planTitle)) row.findViewById(R.id.pmt_cv_price_item).performClick();
        }
        list.findViewById(R.id.cv_pmt_get_premium).performClick();
        // Robolectric records the intent instead of launching the activity, so the payment screen
        // is built from it by hand.
        Intent intent = shadowOf(list).getNextStartedActivity();
        payment = Robolectric.buildActivity(PMTStartPaymentActivity.class, intent).setup().get();

        // The latest dialog is the details dialog, prefilled from the Google login.
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Arjun Mehta", ((EditText) details.findViewById(R.id.pmt_dlg_et_name)).getText().toString());
        assertEquals("arjun@example.org", ((EditText) details.findViewById(R.id.pmt_dlg_et_email)).getText().toString());
        ((EditText) details.findViewById(R.id.pmt_dlg_et_number)).setText(phone);
        details.findViewById(R.id.tv_pmt_dialog_payment_action).performClick();
    }

    /** The plan list as the backend now gives it. */
    private PMTSubscribePlanDataModel plans() throws InterruptedException {
        // Holds either the plan model or the error. If it is the error, the cast in the return
        // fails with a ClassCastException.
        List<Object> answer = new ArrayList<>();
        PMTNetworkApi.getSharedInstance().fetchAdsFreePlans(payment, new PaymentCallback2() {
            @Override
            public void onSuccess(Object object) {
                answer.add(object);
            }

            @Override
            public void onError(Exception e) {
                answer.add(e);
            }
        });
        waitUntil(() -> !answer.isEmpty());
        return (PMTSubscribePlanDataModel) answer.get(0);
    }

    /** The gateway stand-in completes payments only when a test says so. */
    private static void setPaymentsComplete(boolean complete) throws Exception {
        // The field is static, so it is set with a null target after being made accessible.
        Field field = InstamojoGateway.class.getDeclaredField("paymentsComplete");
        field.setAccessible(true);
        field.set(null, complete);
    }
}
