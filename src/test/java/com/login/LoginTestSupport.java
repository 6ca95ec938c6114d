/*
 * Shared setup for the login tests. start returns a running backend after clearing the static
 * state that the login code, Firebase and AuthUI keep between tests, marking the device online and
 * loading the config and LoginSdk from that backend. Further helpers move the process into later
 * states: a Firebase user signed in with a made-up Google token, that user also registered on the
 * backend through LoginNetworkManager, or a row tapped in the selection popup. Results records
 * each OnLoginCallback event as a string so tests can assert what was heard and in which order.
 */
package com.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.Base64;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.config.ConfigTestSupport;
import com.config.R;
import com.config.config.ConfigManager;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.helper.callback.Response;
import com.login.model.LibLoginModelLoginUser;
import com.login.util.LoginNetworkManager;
import com.login.util.LoginSharedPrefUtil;
import com.login.util.LoginUtil;
import com.login.util.OnLoginCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * A fresh backend stand-in with the config loaded from it, and a LoginSdk built as the app builds
 * it; the singletons of earlier tests are cleared first.
 */
public final class LoginTestSupport {
    private LoginTestSupport() {
    }

    public static BackendServer start() throws Exception {
        // The backend starts first so the config loaded below is served by it.
        BackendServer server = ConfigTestSupport.startBackend();
        // Every field name is tried on every class; clear skips names a class does not declare, so
        // one loop covers instance, sharedPreferences and dialog wherever they exist.
        for (Class<?> type : new Class<?>[]{LoginSdk.class, LoginSharedPrefUtil.class, FirebaseAuth.class, AuthUI.class, LoginUtil.class}) {
            for (String name : new String[]{"instance", "sharedPreferences", "dialog"}) {
                clear(type, name);
            }
        }
        // This static flag may be left true by an earlier test, so it is put back to false before
        // this test's requests.
        Field running = LoginNetworkManager.class.getDeclaredField("isRequestRunning");
        running.setAccessible(true);
        running.set(null, false);
        Application app = RuntimeEnvironment.getApplication();
        // the device is online
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Both internet and validated are added because Robolectric's default network reports no
        // capabilities.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        ConfigManager configManager = ConfigManager.getInstance(app, "sec-code");
        configManager.loadConfig();
        // The looper runs while isConfigLoaded is polled, so LoginSdk below is built only on a
        // loaded config.
        ConfigTestSupport.waitUntil(configManager::isConfigLoaded);
        LoginSdk.getInstance(app, configManager).setEnableFeatures(true, false);
        return server;
    }

    /**
     * WorkManager for this test's application (the start-up provider that initializes it on a
     * device does not run here).
     */
    static void initWorkManager() throws Exception {
        // WorkManager.initialize refuses to run when an instance already exists, so any earlier
        // one is dropped first.
        resetWorkManager();
        // The default process name is this process's name, so WorkManager treats it as the app's
        // main process.
        WorkManager.initialize(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build());
    }

    /** No WorkManager left for later tests (their application is another). */
    static void resetWorkManager() throws Exception {
        // Both static instances that WorkManagerImpl can hand out are nulled.
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
    }

    /**
     * Missing fields are ignored so start can try every name on every class; other reflection
     * failures reach the caller.
     */
    private static void clear(Class<?> type, String name) throws IllegalAccessException {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (NoSuchFieldException ignored) {
        }
    }

    /**
     * A Google ID token (a JWT; only its payload is read) for the account.
     */
    static String googleIdToken(String subject, String email, String name) {
        String payload = "{\"sub\":\"" + subject + "\",\"email\":\"" + email + "\",\"name\":\"" + name
                + "\",\"picture\":\"https://photos.example/" + subject + ".png\"}";
        // The token is the fixed first part, the payload as URL-safe Base64 with no padding and no
        // line breaks, and an empty last part after the final dot.
        return "eyJhbGciOiJub25lIn0." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".";
    }

    /**
     * What Google sign-in leaves behind: the account signed in to Firebase.
     */
    static FirebaseUser signInWithGoogle(String subject, String email, String name) throws InterruptedException {
        // The returned task is not awaited; waitUntil below runs the looper until a current user
        // appears.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(googleIdToken(subject, email, name), null));
        ConfigTestSupport.waitUntil(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * A Google user who completed the login (signed in and registered on the backend), as the login
     * page leaves it.
     */
    public static void loginWithGoogle(String subject, String email, String name) throws InterruptedException {
        FirebaseUser user = signInWithGoogle(subject, email, name);
        // Stores the signed-in user with the email and the google.com provider id, then registers
        // on the backend.
        LoginUtil.saveData(user, email, "google.com");
        // done receives the single outcome, a response or an exception, from the callback while
        // waitUntil runs the looper.
        List<Object> done = new ArrayList<>();
        LoginNetworkManager.requestLoginSignup(RuntimeEnvironment.getApplication(), false, new Response.Callback<LibLoginModelLoginUser>() {
            @Override
            public void onSuccess(LibLoginModelLoginUser response) {
                done.add(response);
            }

            @Override
            public void onFailure(Exception e) {
                done.add(e);
            }
        });
        ConfigTestSupport.waitUntil(() -> !done.isEmpty());
        // Any outcome other than a login model, such as an exception from onFailure, fails the
        // caller with that value in the message.
        if (!(done.get(0) instanceof LibLoginModelLoginUser)) throw new AssertionError("registration failed: " + done.get(0));
    }

    /**
     * Taps the row titled title in the selection popup that is showing.
     */
    static void pick(String title) {
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView list = popup.findViewById(R.id.login_dlg_rv_user_select);
        // Measuring and laying out at 1000 by 4000 pixels makes the RecyclerView create and bind
        // its rows as children; only rows that fit in that height can be found by the loop.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.login_tv_user_select)).getText().toString())) {
                row.performClick();
                // Idling the looper lets the work posted by the click run before the caller
                // continues.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No child row showed the title.
        throw new AssertionError("no row " + title);
    }

    /**
     * Sets the text straight on the view, without key events.
     */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** What the login callbacks heard. */
    static class Results implements OnLoginCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onLoginSuccess() {
            events.add("success");
        }

        @Override
        public void onLoginFailure(Exception e) {
            // A null exception is recorded as failure:null.
            events.add("failure:" + (e == null ? null : e.getMessage()));
        }

        @Override
        public void onLoginSkipped() {
            events.add("skipped");
        }
    }
}
