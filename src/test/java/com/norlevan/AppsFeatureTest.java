package com.norlevan;

import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.config.ConfigTestSupport;
import com.config.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class AppsFeatureTest {
    /**
     * Started again for each test in setUp and stopped in tearDown.
     */
    private BackendServer server;
    private AppCompatActivity activity;
    /**
     * Filled by the version callback with one "available/restricted" entry per check, such as
     * "true/false".
     */
    private final List<String> checks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ConfigTestSupport.startBackend();
        // The activity is created, started and resumed, and its window is given focus before any
        // feature is initialised on it.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().windowFocusChanged(true).get();
        // This creates the ConfigManager singleton. The argument-less ConfigManager.getInstance()
        // in initWithAppVersion relies on it, so it has to run before that helper.
        ConfigManager.getInstance(activity, "sec-code", "enc-code", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs init() and loads the config, as the app does at start; waits for the version check. */
    private void initWithAppVersion(int appVersion) throws InterruptedException {
        // addVersionCallback returns the feature, so init() runs on the same instance that carries
        // the callback.
        AppsFeature.getInstance(activity, appVersion)
                .addVersionCallback((available, restricted) -> checks.add(available + "/" + restricted))
                .init();
        ConfigManager.getInstance().loadConfig();
        // Blocks until the callback has run at least once, so checks.get(0) is safe in the tests.
        waitUntil(() -> !checks.isEmpty());
    }

    @Test
    public void versionDialogShowsWhenTheBackendHasANewerVersion() throws Exception {
        // 293 is above the backend minimum of 250 but below the current 300. An update is
        // available but not forced: "true/false", a cancelable dialog with the negative button
        // shown.
        initWithAppVersion(293);   // backend: minimum 250, current 300
        assertEquals("true/false", checks.get(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update available", ((TextView) dialog.findViewById(R.id.tv_version_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_negative).getVisibility());
        assertTrue(shadowOf(dialog).isCancelable());
        // The app's own version code is what the version request sends as app_version.
        assertEquals("293", server.requests("get-app-version").get(0).param("app_version"));
    }

    @Test
    public void versionDialogBlocksWhenTheAppIsBelowTheMinimumVersion() throws Exception {
        // 200 is below the minimum of 250, so the update is forced: "true/true". The negative
        // button is gone and the dialog cannot be cancelled.
        initWithAppVersion(200);
        assertEquals("true/true", checks.get(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void upToDateAppGetsTheReviewPromptInstead() throws Exception {
        // 300 equals the current version, so nothing is available and no dialog is built. The
        // review prompt instead bumps the stored counter to 1.
        initWithAppVersion(300);
        assertEquals("false/false", checks.get(0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        waitUntil(() -> activity.getSharedPreferences("app_feature_analytics", Context.MODE_PRIVATE).getInt("in_app_review_launched", 0) == 1);
    }
}
