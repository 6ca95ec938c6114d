/*
 * Covers the profile screen against a local backend: saving the edit form, showing the saved
 * values in view mode, and verifying a number from the profile with the SMS code. The edit test
 * fills the form through its pickers, waits for the screen to finish, checks the stored ids on the
 * backend and then opens the view mode. The verify tests share openProfileOfUnverifiedNumber,
 * which stores a class needing a verified number and the number itself, and openVerifySheet, which
 * waits for the code to be sent. The first verify test delivers the SMS through the consent
 * broadcast; the second types codes directly.
 */
package com.login;

import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.config.R;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.login.activity.LibLoginUserDataActivity;
import com.login.model.LoginUserDataSelectModel;
import com.login.util.LoginClassUtil;
import com.login.util.LoginSharedPrefUtil;
import com.otpview.OTPTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import backend.BackendServer;
import backend.LoginEndpoints;

/**
 * The profile: the edit form saves class, state, city and gender on the backend, and the profile
 * view shows them; a number that the class needs verified is verified from the profile view with
 * the code of the SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The sent SMS and code are looked up on the backend under this number.
     */
    private static final String MOBILE = "9988776655";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.start();
        LoginTestSupport.loginWithGoogle("g-4001", "meera@example.org", "Meera Iyer");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theEditedProfileIsSavedOnTheBackendAndShown() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginClassUtil.openUserProfileEdit(host);
        // Captures the intent LoginClassUtil builds for the edit screen, then builds the screen
        // from it.
        Intent edit = shadowOf(host).getNextStartedActivity();
        LibLoginUserDataActivity editor = Robolectric.buildActivity(LibLoginUserDataActivity.class, edit).setup().get();
        // The form is ready when the class selector exists and the progress layout inside the
        // fragment container is gone.
        waitUntil(() -> editor.findViewById(R.id.login_v_select_class) != null
                && editor.findViewById(R.id.fragment_container).findViewById(R.id.progress_layout).getVisibility() == View.GONE);

        editor.findViewById(R.id.login_v_select_class).performClick();
        // Each pick selects an entry by its label in the list opened by the click just before it.
        LoginTestSupport.pick("Class 10");
        editor.findViewById(R.id.login_v_select_state).performClick();
        LoginTestSupport.pick("Maharashtra");
        editor.findViewById(R.id.login_v_select_city).performClick();
        LoginTestSupport.pick("Pune");
        editor.findViewById(R.id.login_tb_male).performClick();
        ((CheckBox) editor.findViewById(R.id.lib_login_cb_accept)).setChecked(true);
        editor.findViewById(R.id.lib_login_tv_profile_save).performClick();
        // The screen finishes after the save, so the backend can be queried now.
        waitUntil(editor::isFinishing);

        Map<String, Object> user = LoginEndpoints.user(server, LoginSdk.getInstance().getUserFirebaseId());
        // The backend stores ids rather than labels; these compare the ids the picked entries
        // carry.
        assertEquals(12, user.get("class_id"));
        assertEquals(20, user.get("state_id"));
        assertEquals(2002, user.get("city_id"));
        assertEquals(1, user.get("gender"));

        // With isOpenEditProfile false the same activity opens in view mode.
        Intent view = new Intent(host, LibLoginUserDataActivity.class).putExtra("isOpenEditProfile", false);
        LibLoginUserDataActivity profile = Robolectric.buildActivity(LibLoginUserDataActivity.class, view).setup().get();
        waitUntil(() -> profile.findViewById(R.id.lib_login_tv_profile_class) != null);
        assertEquals("Meera Iyer", text(profile, R.id.lib_login_tv_title_select));
        assertEquals("Class 10", text(profile, R.id.lib_login_tv_profile_class));
        assertEquals("Maharashtra", text(profile, R.id.lib_login_tv_profile_state));
        assertEquals("Pune", text(profile, R.id.lib_login_tv_profile_city));
        assertEquals("meera@example.org", text(profile, R.id.lib_login_tv_email));
        // A click listener on the edit row shows that view mode still offers editing.
        assertTrue(profile.findViewById(R.id.lib_login_ll_profile_edit).hasOnClickListeners());
    }

    @Test
    public void theNumberIsVerifiedFromTheProfileWithTheCodeOfTheSms() throws Exception {
        LibLoginUserDataActivity profile = openProfileOfUnverifiedNumber();
        Dialog sheet = openVerifySheet(profile);
        // The full SMS text, which the consent result hands back below.
        String sms = LoginEndpoints.lastSms(server, MOBILE);
        // the SMS arrives: Play services broadcast it and the user lets the app read it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, new Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")));
        // Lets the receiver run, which launches the consent intent that is read next.
        ShadowLooper.idleMainLooper();
        Intent consent = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Returns the SMS text as the consent result; the screen takes the code from it and fills
        // the code view.
        shadowOf(profile).receiveResult(consent, Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms));
        OTPTextView otp = sheet.findViewById(R.id.otp_view);
        // The code taken from the SMS must equal the one the backend issued.
        assertEquals(LoginEndpoints.lastOtp(server, MOBILE), otp.getOtp());

        sheet.findViewById(R.id.progress_button_action).performClick();
        // The sheet closes only after a successful verification.
        waitUntil(() -> !sheet.isShowing());
        assertTrue(LoginSdk.getInstance().isMobileVerify());
        assertEquals(Long.parseLong(MOBILE), LoginEndpoints.user(server, LoginSdk.getInstance().getUserFirebaseId()).get("phone_verified"));
        // Once the number is verified, the verify card is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.lib_login_cv_profile_verify_number).getVisibility());
    }

    @Test
    public void aCodeTheBackendRefusesLeavesTheVerifyButtonForAnotherTry() throws Exception {
        Dialog sheet = openVerifySheet(openProfileOfUnverifiedNumber());
        OTPTextView otp = sheet.findViewById(R.id.otp_view);
        View verify = sheet.findViewById(R.id.progress_button_action);
        String code = LoginEndpoints.lastOtp(server, MOBILE);

        // Always a wrong code: "1111" if the real one is "0000", otherwise "0000".
        otp.setOTP(code.equals("0000") ? "1111" : "0000");
        verify.performClick();
        // The button is enabled again after the refusal, and the sheet stays open for another try.
        waitUntil(verify::isEnabled);
        assertTrue(sheet.isShowing());

        // The second try uses the real code in the same sheet.
        otp.setOTP(code);
        verify.performClick();
        waitUntil(() -> !sheet.isShowing());
        assertTrue(LoginSdk.getInstance().isMobileVerify());
    }

    /** The profile of a class-12 user who gave a number but has not verified it yet. */
    private static LibLoginUserDataActivity openProfileOfUnverifiedNumber() throws InterruptedException {
        // class 12 asks for a verified number
        LoginSharedPrefUtil.setLoginUserDataSelectModel("lib_login_metadata_data_class", new LoginUserDataSelectModel(14, "Class 12", 2, 1));
        // The sheet sends its code to this stored number, which is why the tests can look the code
        // up by MOBILE.
        LoginSharedPrefUtil.setString("userPhoneVerified", MOBILE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent view = new Intent(host, LibLoginUserDataActivity.class).putExtra("isOpenEditProfile", false);
        LibLoginUserDataActivity profile = Robolectric.buildActivity(LibLoginUserDataActivity.class, view).setup().get();
        // A visible verify card shows that the profile treats this number as still needing
        // verification.
        waitUntil(() -> profile.findViewById(R.id.lib_login_cv_profile_verify_number) != null
                && profile.findViewById(R.id.lib_login_cv_profile_verify_number).getVisibility() == View.VISIBLE);
        return profile;
    }

    /** Taps "verify number" and waits until the code was sent. */
    private static Dialog openVerifySheet(LibLoginUserDataActivity profile) throws InterruptedException {
        profile.findViewById(R.id.lib_login_cv_profile_verify_number).performClick();
        // The latest dialog is the sheet this click just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The main content appears once the code has been sent.
        waitUntil(() -> sheet.findViewById(R.id.lib_login_ll_main_content).getVisibility() == View.VISIBLE);
        return sheet;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
