/*
 * Goes through the mobile tab of LoginActivity against the backend. setUp opens the page through
 * LoginSdk.openLogin from a bare host activity, types a ten-digit number, sends it and waits for
 * the code field to appear. The tests then read the code the backend issued for that number with a
 * +91 prefix. Typing it must give a success event, a user whose backend id matches LoginSdk and a
 * finishing page; typing any other code must give an error toast and no login.
 */
package com.login;

import static com.config.ConfigTestSupport.waitUntil;
import static com.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.config.R;
import com.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;
import backend.LoginEndpoints;

/**
 * The login page's mobile tab: the code goes out through the backend, the typed code signs the
 * user in, the user is registered and the login callbacks hear it.
 */
@RunWith(RobolectricTestRunner.class)
// the module on its own: the app's Application would set the SDKs up itself at the first screen
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class LoginActivityPhoneOtpTest {
    private static final String MOBILE = "9876543210";
    private BackendServer server;
    private final LoginTestSupport.Results results = new LoginTestSupport.Results();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.start();
        // The callback is registered before the page is opened, so it hears the events of the page
        // built below.
        LoginSdk.getInstance().setLoginCallbackSingleton(results);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSdk.getInstance().openLogin(host);
        // openLogin only starts an intent on the host; Robolectric records it, the test checks it
        // targets LoginActivity and then builds the page from that same intent so its extras
        // arrive.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), page.getComponent().getClassName());
        activity = Robolectric.buildActivity(LoginActivity.class, page).setup().get();
        type(activity.getWindow().getDecorView(), R.id.et_mobile, MOBILE);
        activity.findViewById(R.id.btn_mobile_otp_send).performClick();
        // The code row becomes visible only after the backend has answered the send request.
        waitUntil(() -> activity.findViewById(R.id.ll_mobile_code).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void verify(String code) throws InterruptedException {
        type(activity.getWindow().getDecorView(), R.id.et_mobile_code, code);
        activity.findViewById(R.id.btn_mobile_otp_verify).performClick();
    }

    @Test
    public void theCodeFromTheBackendLogsTheUserIn() throws Exception {
        // The backend keys codes by the number with the +91 country code, while the field holds
        // only the ten digits.
        verify(LoginEndpoints.lastOtp(server, "+91" + MOBILE));
        waitUntil(() -> !results.events.isEmpty());

        assertEquals("success", results.events.get(0));
        LoginSdk sdk = LoginSdk.getInstance();
        assertTrue(sdk.isUserLoginComplete());
        Map<String, Object> user = LoginEndpoints.user(server, sdk.getUserFirebaseId());
        assertNotNull(user);
        // The user is looked up on the backend by Firebase id, and the id the backend gave it must
        // be the one LoginSdk stored.
        assertEquals(String.valueOf(user.get("id")), sdk.getUserId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        String code = LoginEndpoints.lastOtp(server, "+91" + MOBILE);
        // Any code but the issued one: 000000, or 111111 when 000000 happens to be the issued
        // code.
        verify(code.equals("000000") ? "111111" : "000000");
        // The verify button is visible again once the failed check has been handled, which is what
        // the wait looks for.
        waitUntil(() -> activity.findViewById(R.id.btn_mobile_otp_verify).getVisibility() == View.VISIBLE);

        assertEquals("The verification code entered was invalid", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        assertTrue(results.events.isEmpty());
        assertFalse(LoginSdk.getInstance().isUserLoginComplete());
        assertNull(com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(activity.isFinishing());
    }
}
