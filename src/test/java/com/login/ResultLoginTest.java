/*
 * Checks the result-app login against a local backend. The user is signed in with Google, and the
 * screen from openLoginResult registers them on the server. The test then fills the form the
 * metadata describes and saves the roll number data. The Results listener gets the outcome, and
 * the saved request is decoded to check its fields.
 */
package com.login;

import static com.config.ConfigTestSupport.waitUntil;
import static com.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.config.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.login.activity.LibLoginResultLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

/**
 * The result-app login: the signed-in user is registered on the result server, the form that the
 * backend's metadata describes is filled and its roll number data is saved there.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultLoginTest {
    private BackendServer server;
    /**
     * Collects the events the SDK reports to the caller; the test waits on its first entry.
     */
    private final LoginTestSupport.Results results = new LoginTestSupport.Results();

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theRollNumberFormIsSavedOnTheResultServer() throws Exception {
        LoginTestSupport.signInWithGoogle("g-3001", "rohan@example.org", "Rohan Das");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSdk.getInstance().openLoginResult(host, results);
        Intent intent = shadowOf(host).getNextStartedActivity();
        LibLoginResultLoginActivity activity = Robolectric.buildActivity(LibLoginResultLoginActivity.class, intent).setup().get();
        // The screen is ready only when both the data container and the scrolling content are
        // visible.
        waitUntil(() -> activity.findViewById(R.id.lib_login_ll_data_container).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.lib_login_nsv_content).getVisibility() == View.VISIBLE);

        List<BackendServer.Request> signUps = server.requests("login-signup-mobile-user");
        // Opening the screen must register the user exactly once.
        assertEquals(1, signUps.size());
        // The photo URL comes from the Google account; the phone is empty because this sign-in
        // supplies none.
        assertEquals("https://photos.example/g-3001.png", signUps.get(0).param("photo_url"));
        assertEquals("", signUps.get(0).param("phone"));
        // The email field is pre-filled from the signed-in account.
        assertEquals("rohan@example.org", ((android.widget.EditText) activity.findViewById(R.id.lib_login_et_email)).getText().toString());

        // Only the first input is typed into; the email is already filled.
        type(activity.getWindow().getDecorView(), R.id.lib_login_et_input_1, "4521337");
        activity.findViewById(R.id.lib_login_tv_profile_save).performClick();
        // Save reports to the listener, so the test waits for that event.
        waitUntil(() -> !results.events.isEmpty());

        assertEquals("success", results.events.get(0));
        assertTrue(activity.isFinishing());
        BackendServer.Request saved = server.requests("add-student-roll-no-data").get(0);
        // student_roll_no holds Base64 of a JSON object; it is decoded and parsed to check each
        // field.
        JsonObject roll = JsonParser.parseString(new String(java.util.Base64.getDecoder().decode(saved.param("student_roll_no")))).getAsJsonObject();
        assertEquals("4521337", roll.get("roll_number").getAsString());
        assertEquals("rohan@example.org", roll.get("email").getAsString());
    }
}
