/*
 * Drives the Google button on LoginActivity while a shadowed credential manager offers no
 * accounts. Right after the click the progress overlay shows; once it is hidden again there must
 * be no Firebase user, no event in the login callback and no login-register request on the
 * backend.
 */
package com.login;

import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.config.R;
import com.google.firebase.auth.FirebaseAuth;
import com.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * The login page's Google button on a device without accounts: the credential request fails and
 * the page is usable again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCredentialManagerNoAccounts.class)
public class LoginActivityGoogleTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutAGoogleAccountThePageStaysUsable() throws Exception {
        LoginTestSupport.Results results = new LoginTestSupport.Results();
        LoginSdk.getInstance().setLoginCallback(results);
        // setup() takes the activity through create, start and resume, so its buttons are attached
        // and clickable.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.bSignUpGPlus).performClick();
        assertTrue(activity.findViewById(R.id.progress_layout).getVisibility() == View.VISIBLE);

        // waitUntil keeps the main looper running so the failed credential request can return to
        // the page and hide the overlay.
        waitUntil(() -> activity.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(results.events.isEmpty());
        assertTrue(server.requests("login-register").isEmpty());
    }
}
