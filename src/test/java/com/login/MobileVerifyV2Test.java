/*
 * Covers LibLoginMobileVerifyActivity opened through LoginSdk.openMobileLoginV2 for a user already
 * signed in with Google and registered on the backend. setUp types the number, ticks the accept
 * box and presses the action button until the OTP container shows; each test then enters a code in
 * the OTP view and presses the same button. A correct code must bring a success event, mark
 * LoginSdk verified, store the number as phone_verified on the backend user and finish the screen,
 * while a wrong code leaves all of these unchanged. A third test switches the login metadata to
 * ask for a class and picks a class and then a stream from the selection popup.
 */
package com.login;

import static com.config.ConfigTestSupport.waitUntil;
import static com.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.config.R;
import com.login.activity.LibLoginMobileVerifyActivity;
import com.otpview.OTPTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backend.BackendServer;
import backend.LoginEndpoints;

/**
 * Mobile verification (v2): the number gets an OTP from the backend and the verified number is kept
 * on the backend and in LoginSdk.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileVerifyV2Test {
    private static final String MOBILE = "9123456780";
    private BackendServer server;
    private final LoginTestSupport.Results results = new LoginTestSupport.Results();
    private LibLoginMobileVerifyActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.start();
        // Verification needs a logged-in user, so a Google login and backend registration come
        // first.
        LoginTestSupport.loginWithGoogle("g-5001", "kiran@example.org", "Kiran Rao");
        // results starts empty for each test, so its first event is checked against the
        // verification.
        LoginSdk.getInstance().setLoginCallback(results);
        openAndSendCode();
    }

    /** Opens the verification screen as the app does and has the backend send a code to MOBILE. */
    private void openAndSendCode() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSdk.openMobileLoginV2(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(LibLoginMobileVerifyActivity.class, intent).setup().get();
        // Typing waits until both the content view shows and the number field is enabled.
        waitUntil(() -> activity.findViewById(R.id.lib_login_nsv_content).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.lib_login_et_mobile).isEnabled());
        type(activity.getWindow().getDecorView(), R.id.lib_login_et_mobile, MOBILE);
        ((CheckBox) activity.findViewById(R.id.lib_login_cb_accept)).setChecked(true);
        // The same action button sends the number here and later submits the typed code.
        activity.findViewById(R.id.lib_login_btn_action).performClick();
        waitUntil(() -> activity.findViewById(R.id.lib_login_ll_otp_container).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCodeFromTheBackendVerifiesTheNumber() throws Exception {
        // no Play services here: the SMS Retriever does not start, the code is typed
        ((OTPTextView) activity.findViewById(R.id.otp_view)).setOTP(LoginEndpoints.lastOtp(server, MOBILE));
        activity.findViewById(R.id.lib_login_btn_action).performClick();
        waitUntil(() -> !results.events.isEmpty());

        assertEquals("success", results.events.get(0));
        assertTrue(LoginSdk.getInstance().isMobileVerify());
        // The backend keeps the verified number as a long under phone_verified, so the ten digits
        // are parsed before comparing.
        assertEquals(Long.parseLong(MOBILE), LoginEndpoints.user(server, LoginSdk.getInstance().getUserFirebaseId()).get("phone_verified"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchingAfterPickingAClassListsItsStreams() throws Exception {
        // login metadata that asks for the class once the number is verified
        String store = server.data("login/json_data_store_login.json").replace("{backend}", server.baseUrl()).replace("\"is_class\": 0", "\"is_class\": 1");
        // The login metadata comes from the backend's data with its {backend} placeholder filled
        // by the base URL and is_class changed from 0 to 1, and this route serves that text from
        // get-data-from-json-data-store.
        server.route("GET", "get-data-from-json-data-store", request -> Collections.singletonMap("json_data", store));
        // A second screen is opened and sent a code after the route is replaced; the screen from
        // setUp is not used again.
        openAndSendCode();
        ((OTPTextView) activity.findViewById(R.id.otp_view)).setOTP(LoginEndpoints.lastOtp(server, MOBILE));
        activity.findViewById(R.id.lib_login_btn_action).performClick();
        // Waits until the latest dialog holds the selection list, which marks the class popup as
        // shown.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.login_dlg_rv_user_select) != null);
        LoginTestSupport.pick("Class 12");

        Dialog popup = ShadowDialog.getLatestDialog();
        ((SearchView) popup.findViewById(R.id.login_dlg_sv_user_select)).setQuery("Arts", false);
        RecyclerView list = popup.findViewById(R.id.login_dlg_rv_user_select);
        // Setting the query filters the list; the wait ends once the row count is no longer 3.
        waitUntil(() -> list.getAdapter().getItemCount() != 3);
        // Picking the stream ends the flow, and the success event is then the first one recorded.
        LoginTestSupport.pick("Arts");
        assertEquals("success", results.events.get(0));
    }

    @Test
    public void aWrongCodeLeavesTheNumberUnverified() throws Exception {
        // Any code but the issued one: 0000, or 1111 when 0000 was issued.
        String code = LoginEndpoints.lastOtp(server, MOBILE);
        ((OTPTextView) activity.findViewById(R.id.otp_view)).setOTP(code.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.lib_login_btn_action).performClick();
        // The action button is enabled again once the failed check has been handled.
        waitUntil(() -> activity.findViewById(R.id.lib_login_btn_action).isEnabled());

        assertTrue(results.events.isEmpty());
        assertFalse(LoginSdk.getInstance().isMobileVerify());
        // The backend user must still have no phone_verified entry.
        assertFalse(LoginEndpoints.user(server, LoginSdk.getInstance().getUserFirebaseId()).containsKey("phone_verified"));
        assertFalse(activity.isFinishing());
    }
}
