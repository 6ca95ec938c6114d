/*
 * Checks account deletion against a local backend. A successful delete removes the user on the
 * server and the device, signs out of Firebase and tells the callbacks registered with
 * ConfigManager. A failed delete changes nothing, and the screen can try again. setUp logs in and
 * registers a callback that records each notice in heard. confirmDelete opens the screen and
 * confirms its dialog, and each test then waits for the screen to finish or for the error toast.
 */
package com.login;

import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.config.R;
import com.config.config.ConfigManager;
import com.google.firebase.auth.FirebaseAuth;
import com.login.activity.LibLoginUserDeleteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.LoginEndpoints;

/**
 * Deleting the account: the backend forgets the user, the device forgets the login, the signed-in
 * account is deleted and the libraries hear of it; if the backend cannot delete it, nothing changes.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDeleteTest {
    private BackendServer server;
    /**
     * Captured before deletion, because the SDK returns an empty id afterwards.
     */
    private String uuid;
    /**
     * Gets one entry for each deletion notice, so a repeated notice would show up as an extra
     * entry.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.start();
        LoginTestSupport.loginWithGoogle("g-6101", "ravi@example.org", "Ravi Shah");
        uuid = LoginSdk.getInstance().getUserFirebaseId();
        ConfigManager.getInstance().addOnUserDeletedCallBack(() -> heard.add("deleted"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deletingTheAccountRemovesItEverywhere() throws Exception {
        LibLoginUserDeleteActivity activity = confirmDelete();
        waitUntil(activity::isFinishing);

        // The delete request must name the logged-in user's id.
        assertEquals(uuid, server.requests("delete-user").get(0).param("uuid"));
        assertNull(LoginEndpoints.user(server, uuid));
        assertFalse(LoginSdk.getInstance().isUserLoginComplete());
        assertEquals("", LoginSdk.getInstance().getUserFirebaseId());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(List.of("deleted"), heard);
    }

    @Test
    public void aFailedDeleteKeepsTheAccountAndCanBeTriedAgain() throws Exception {
        // Makes the next delete-user request fail once; the retry below reaches the backend
        // normally.
        server.failNext("delete-user", 1);
        LibLoginUserDeleteActivity activity = confirmDelete();
        // The failure is reported only as a toast, so the test waits for its text.
        waitUntil(() -> "Unable to delete user account. Please try later".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        assertNotNull(LoginEndpoints.user(server, uuid));
        assertTrue(LoginSdk.getInstance().isUserLoginComplete());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(heard.isEmpty());

        // the screen is usable again, and a second try deletes the account
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnShowPopup).getVisibility());
        // The progress bar must be hidden again, or the second click below would not be possible.
        assertEquals(View.GONE, activity.findViewById(R.id.lib_login_pb).getVisibility());
        activity.findViewById(R.id.btnShowPopup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
        assertNull(LoginEndpoints.user(server, uuid));
        // One entry after a failure and a retry shows the callback fires only on the delete that
        // succeeds.
        assertEquals(List.of("deleted"), heard);
    }

    private LibLoginUserDeleteActivity confirmDelete() {
        LibLoginUserDeleteActivity activity = Robolectric.buildActivity(LibLoginUserDeleteActivity.class).setup().get();
        activity.findViewById(R.id.btnShowPopup).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the confirm click so the delete starts before the
        // test waits.
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
