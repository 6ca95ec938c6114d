/*
 * Checks that MCQ solutions stay locked for a class-12 user until the number is verified with an
 * SMS code in the prime dialog, against a local backend server. setUp signs in with Google and
 * builds the activity, creating the LibPrimeUtil between create() and start(). It then waits for
 * the login request status to load and stores the class model and device number in shared prefs,
 * and every test depends on that state. verifyInPrimeDialog is the common path: it opens the
 * dialog, requests a code, waits for the code field, enters a code and waits for the dialog's
 * callback. The phone-hint test instead sends a picked number back through the activity's result
 * registry.
 */
package com.login;

import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.config.R;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.helper.callback.Response;
import com.login.model.LoginRequestStatus;
import com.login.model.LoginUserDataSelectModel;
import com.login.prime.LibPrimeBaseUtil;
import com.login.prime.LibPrimeUsersCardUIUtil;
import com.login.prime.LibPrimeUtil;
import com.login.util.LoginNetworkManager;
import com.login.util.LoginSharedPrefUtil;
import com.otpview.OTPTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.LoginEndpoints;
import kotlin.Unit;

/**
 * Prime gating of MCQ solutions: a class-12 user (the login metadata locks its solutions to prime
 * users) sees them only once the backend holds the number verified in the prime dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PrimeTest {
    /**
     * Ten digits with no country prefix. The backend's sent code is looked up under this key, and
     * the stored verified number is compared with it as a long.
     */
    private static final String MOBILE = "9012345678";
    private BackendServer server;
    private AppCompatActivity activity;
    private LibPrimeUtil prime;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.start();
        LoginTestSupport.loginWithGoogle("g-6001", "neha@example.org", "Neha Kapoor");
        // built while the screen is created, as the MCQ screen builds it
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        activity = controller.get();
        // Created after create() but before start(). The hint test delivers its result through
        // this activity's ActivityResultRegistry, and AndroidX accepts launcher registrations only
        // before the lifecycle reaches STARTED.
        prime = new LibPrimeUtil(activity);
        controller.start().resume().visible();
        // Takes either the status or the exception, so the wait below ends whether the request
        // succeeds or fails; neither outcome is asserted.
        List<Object> loaded = new ArrayList<>();
        LoginNetworkManager.getLoginRequestStatus(activity, "host_login_otp", new Response.Callback<LoginRequestStatus>() {
            @Override
            public void onSuccess(LoginRequestStatus response) {
                loaded.add(response);
            }

            @Override
            public void onFailure(Exception e) {
                loaded.add(e);
            }
        });
        waitUntil(() -> !loaded.isEmpty());
        // the user's class, Class 12, and the number the phone-number picker gave the device
        LoginSharedPrefUtil.setLoginUserDataSelectModel("lib_login_metadata_data_class", new LoginUserDataSelectModel(14, "Class 12", 2, 1));
        // The tests read the sent code with lastOtp(server, MOBILE), so this value and that lookup
        // key must stay the same.
        LoginSharedPrefUtil.setString("userPhoneVerified", MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void solutionsOpenOnceTheBackendHoldsTheVerifiedNumber() throws Exception {
        // Baseline: before any verification the solutions are locked.
        assertFalse(LibPrimeBaseUtil.getInstance().isMCQSolutionValid(activity));

        // Passing null enters the code the backend actually sent.
        Dialog dialog = verifyInPrimeDialog(null);

        assertFalse(dialog.isShowing());
        // The backend keeps the verified number as a number, so MOBILE is parsed with parseLong
        // before comparing.
        assertEquals(Long.parseLong(MOBILE), LoginEndpoints.user(server, LoginSdk.getUserFirebaseId(activity)).get("phone_verified"));
        assertTrue(LoginSdk.getInstance().isUserPrime(activity));
        assertTrue(LibPrimeBaseUtil.getInstance().isMCQSolutionValid(activity));
    }

    @Test
    public void aCodeTheBackendRefusesLeavesSolutionsLocked() throws Exception {
        // Always enters a wrong code: if the backend sent "0000" the test types "1111", otherwise
        // it types "0000".
        verifyInPrimeDialog("0000".equals(LoginEndpoints.lastOtp(server, MOBILE)) ? "1111" : "0000");

        // A refused code must leave no verified number on the backend.
        assertEquals(null, LoginEndpoints.user(server, LoginSdk.getUserFirebaseId(activity)).get("phone_verified"));
        assertFalse(LoginSdk.getInstance().isUserPrime(activity));
        assertFalse(LibPrimeBaseUtil.getInstance().isMCQSolutionValid(activity));
    }

    @Test
    public void theCardOffersPrimeToANonPrimeUser() {
        // Inflated with no parent and never attached; only the label text set by the UI util is
        // checked.
        View card = LayoutInflater.from(activity).inflate(R.layout.activity_lib_prime_users, null);
        // With the boolean argument false, the card's action is expected to read APPLY PRIME NOW.
        new LibPrimeUsersCardUIUtil(activity, false, prime, card);

        assertEquals("APPLY PRIME NOW", ((TextView) card.findViewById(R.id.lib_prime_tv_prime_activate)).getText().toString());
    }

    @Test
    @Config(shadows = ShadowSignInClientPhoneHint.class)
    public void anInternationalNumberFromThePhoneHintKeepsItsLastTenDigits() throws Exception {
        // The callback is a Kotlin function type, so it must return Unit.INSTANCE; the result is
        // not used in this test.
        prime.handlePrimeDialog(result -> Unit.INSTANCE);
        Dialog dialog = prime.getDialog();
        dialog.findViewById(R.id.login_v_select_mobile_number).performClick();
        // Runs the queued main-thread work so the hint Task completes and the intent sender launch
        // is recorded before it is read below.
        ShadowLooper.idleMainLooper();
        // the user picks the device's number in the phone-number hint picker
        Intent hint = new Intent().putExtra("phone_number_hint_result", "+919876543210");
        // Packs a successful Status into the result, the way Play services delivers a phone hint.
        SafeParcelableSerializer.serializeToIntentExtra(Status.RESULT_SUCCESS, hint, "status");
        // Reusing the request code of the last intent sender launch sends the result to the
        // launcher that started the picker.
        activity.getActivityResultRegistry().dispatchResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, hint);

        // Worked example: "+919876543210" has twelve digits after the '+'; keeping the last ten
        // gives "9876543210".
        assertEquals("9876543210", ((TextView) dialog.findViewById(R.id.login_et_mobile_number)).getText().toString());
    }

    /** Asks for the code in the prime dialog and enters it (the code of the SMS when otp is null). */
    private Dialog verifyInPrimeDialog(String otp) throws InterruptedException {
        // Records the boolean the dialog reports when verification ends.
        List<Boolean> done = new ArrayList<>();
        prime.handlePrimeDialog(result -> {
            done.add(result);
            return Unit.INSTANCE;
        });
        Dialog dialog = prime.getDialog();
        // The same button is clicked twice: first to request a code, then to submit it.
        View button = dialog.findViewById(R.id.lib_prime_ll_mobile_number).findViewById(R.id.progress_button_action);
        button.performClick();
        // The code field appears only after the backend has issued a code, so lastOtp is read only
        // after this wait.
        waitUntil(() -> dialog.findViewById(R.id.otp_view_holder).getVisibility() == View.VISIBLE);
        ((OTPTextView) dialog.findViewById(R.id.otp_view)).setOTP(otp != null ? otp : LoginEndpoints.lastOtp(server, MOBILE));
        button.performClick();
        // Ends on any reported result, true or false, so the refused-code test also returns here.
        waitUntil(() -> !done.isEmpty());
        return dialog;
    }
}
