/*
 * Two independent checks of the payment module. The first logs in, opens the premium list as the
 * app does and turns each plan row into "months monthly total [tag]" text. The second creates a
 * ConfigManager without loading it, shows that the subscribe popup refuses, then loads the config
 * and reads the payment preference and host aliases. Each test starts its own backend, and the
 * shared tearDown stops it.
 */
package com.payment;

import static com.config.ConfigTestSupport.waitUntil;
import static com.payment.PaymentTestSupport.rows;
import static com.payment.PaymentTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.config.ConfigTestSupport;
import com.config.R;
import com.config.config.ConfigManager;
import com.login.LoginSdk;
import com.login.LoginTestSupport;
import com.payment.activity.PMTPremiumListActivity;
import com.payment.util.PaymentPrefs;
import com.payment.util.SubscribePopupManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The plan list shows the backend's plans; the payment surfaces stay off until the loaded config
 * turns payments on.
 */
@RunWith(RobolectricTestRunner.class)
// the module on its own: the app's Application would set the SDKs up itself at the first screen
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PlanListTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePremiumListShowsTheBackendsPlans() throws Exception {
        server = LoginTestSupport.start();
        LoginTestSupport.loginWithGoogle("g-7001", "arjun@example.org", "Arjun Mehta");

        PMTPremiumListActivity list = PaymentTestSupport.openPremiumList();

        assertEquals("Go Ad-free with Premium", text(list.getWindow().getDecorView(), R.id.pmt_tv_title));
        List<String> plans = new ArrayList<>();
        for (View row : rows(list.findViewById(R.id.pmt_rv_price_item))) {
            // The tag is appended in brackets only when its card is visible. The 6-month row gives
            // 39 a month and ₹234 in all (6 × 39), tagged Popular.
            plans.add(text(row, R.id.tv_pmt_title_month) + " " + text(row, R.id.tv_pmt_title_price_monthly)
                    + " " + text(row, R.id.tv_pmt_title_plan_price)
                    + (row.findViewById(R.id.pmt_cv_price_item_tag).getVisibility() == View.VISIBLE ? " [" + text(row, R.id.tv_pmt_price_item_tag) + "]" : ""));
        }
        assertEquals(List.of("1 Month 49 ₹49 INR. One time Payment",
                "6 Months 39 ₹234 INR. One time Payment [Popular]",
                "12 Months 29 ₹348 INR. One time Payment [Best value]"), plans);
        // The plans request identifies the user by the Firebase id of the login.
        assertEquals(LoginSdk.getUserFirebaseId(list), server.requests("get-subscription-plans").get(0).param("user_uuid"));
        // Only opening the list leaves the user unsubscribed.
        assertFalse(PaymentPrefs.isUserSubscribed(list));
    }

    @Test
    public void paymentsStayOffUntilTheLoadedConfigTurnsThemOn() throws Exception {
        server = ConfigTestSupport.startBackend();
        // The config is not loaded yet, so payments count as disabled.
        ConfigManager configManager = ConfigManager.getInstance(RuntimeEnvironment.getApplication(), "sec-code");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // With the config unloaded, showBottomSheet only shows a toast. It opens no dialog and
        // requests no plans.
        new SubscribePopupManager(activity, "home_page").showBottomSheet();
        assertEquals("Payment subscription is disabled", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.requests("get-subscription-plans").isEmpty());

        configManager.loadConfig();
        waitUntil(configManager::isConfigLoaded);
        // After loading, the payment feature is on and the subscribe host alias points at the
        // backend. The PAYMENT_CONFIG key itself is absent from the alias map.
        assertFalse(PaymentPrefs.isPmtFeatureDisabled(activity));
        assertEquals(server.baseUrl(), configManager.getHostAlias().get("host_pmt_subscribe"));
        assertNull(configManager.getHostAlias().get(ConfigManager.PAYMENT_CONFIG));
    }
}
