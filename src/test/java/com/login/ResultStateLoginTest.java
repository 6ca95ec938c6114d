/*
 * Checks the result-state login against a local backend. A Google sign-in registers the user, then
 * the details screen collects class and stream, reports success and saves the profile through
 * WorkManager. openStateLogin opens the login screen and taps the Google button, and each test
 * then answers the sign-in request it started. WorkManager is set up before each test and reset
 * after it, so the background profile update runs within the test that enqueued it.
 */
package com.login;

import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.config.R;
import com.firebase.ui.auth.IdpResponse;
import com.login.activity.LibLoginResultStateLogin;
import com.login.activity.LibLoginResultStateLoginUserDetails;
import com.login.activity.UpdateProfileWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.LoginEndpoints;

/**
 * The result-state login: Google sign-in through the FirebaseUI stand-in registers the user on
 * the backend, then the details screen takes class and stream, reports the login and pushes the
 * profile in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultStateLoginTest {
    private BackendServer server;
    /**
     * Collects the events reported to the caller; sign-in alone must add none.
     */
    private final LoginTestSupport.Results results = new LoginTestSupport.Results();

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.start();
        // The details screen saves the profile with UpdateProfileWorker, so WorkManager must be
        // ready before any screen runs.
        LoginTestSupport.initWorkManager();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Resetting keeps a worker from one test out of the next test's queries.
        LoginTestSupport.resetWorkManager();
    }

    private LibLoginResultStateLogin openStateLogin() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSdk.getInstance().openLoginResultState(host, null, results);
        Intent intent = shadowOf(host).getNextStartedActivity();
        LibLoginResultStateLogin login = Robolectric.buildActivity(LibLoginResultStateLogin.class, intent).setup().get();
        // The button gets its listener only once the screen is ready, so clicking earlier would do
        // nothing.
        waitUntil(() -> login.findViewById(R.id.bSignUpGPlus).hasOnClickListeners());
        login.findViewById(R.id.bSignUpGPlus).performClick();
        return login;
    }

    @Test
    public void googleSignInRegistersTheUserAndTheDetailsCompleteTheLogin() throws Exception {
        LibLoginResultStateLogin login = openStateLogin();
        // The sign-in request the button started; its result is supplied below.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // the Google account chooser succeeds: the account is signed in to Firebase
        LoginTestSupport.signInWithGoogle("g-2001", "asha@example.org", "Asha Verma");
        // The result carries an IdpResponse as an intent, the form in which the screen reads a
        // successful sign-in.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new IdpResponse("asha@example.org", null).toIntent());
        waitUntil(login::isFinishing);

        LoginSdk sdk = LoginSdk.getInstance();
        Map<String, Object> user = LoginEndpoints.user(server, sdk.getUserFirebaseId());
        assertNotNull(user);
        assertEquals("asha@example.org", user.get("email"));
        assertEquals("google", user.get("provider_id"));
        // The SDK keeps the backend's user id as a string, so the map value is converted before
        // comparing.
        assertEquals(String.valueOf(user.get("id")), sdk.getUserId());
        // No event yet, because the login completes only on the details screen.
        assertTrue(results.events.isEmpty());

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LibLoginResultStateLoginUserDetails.class.getName(), next.getComponent().getClassName());
        LibLoginResultStateLoginUserDetails details = Robolectric.buildActivity(LibLoginResultStateLoginUserDetails.class, next).setup().get();
        waitUntil(() -> details.findViewById(R.id.lib_login_state_tv_class_12).hasOnClickListeners());
        details.findViewById(R.id.lib_login_state_tv_class_12).performClick();
        details.findViewById(R.id.login_v_select_stream).performClick();
        LoginTestSupport.pick("Science");
        details.findViewById(R.id.lib_login_tv_profile_save).performClick();

        // The event is already recorded right after the save click, so no wait is needed.
        assertEquals("success", results.events.get(0));
        assertTrue(details.isFinishing());
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // Polls the worker tagged with UpdateProfileWorker's class name until it succeeds. get()
        // throws checked exceptions, which the lambda rethrows as RuntimeException.
        waitUntil(() -> {
            try {
                List<WorkInfo> work = workManager.getWorkInfosByTag(UpdateProfileWorker.class.getName()).get();
                return !work.isEmpty() && work.get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The backend's class id changes only after the worker has run.
        assertEquals(141, LoginEndpoints.user(server, sdk.getUserFirebaseId()).get("class_id"));
    }

    @Test
    public void aCancelledGoogleSignInLeavesTheScreenUsable() throws Exception {
        LibLoginResultStateLogin login = openStateLogin();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // A cancelled sign-in returns no data.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, login.findViewById(R.id.lib_login_ll_ui_container).getVisibility());
        // The progress view must be hidden again so the user can retry.
        assertEquals(View.GONE, login.findViewById(R.id.lib_login_ll_progress_container).getVisibility());
        assertTrue(results.events.isEmpty());
        // No registration request may reach the backend after a cancel.
        assertTrue(server.requests("login-register").isEmpty());
    }
}
