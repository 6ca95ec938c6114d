/*
 * Tests that deliver RemoteMessages straight to the messaging service and check the tray and the
 * stored list. setUp starts the backend, resets the notification singletons and the WorkManager
 * delegate, loads the config and waits for it, and only then creates ConfigNotificationManager.
 * Showing and storing happen off the test thread, so every check polls with waitUntil. The one
 * exception is the duplicate check, which can only wait a fixed time for something that should not
 * happen.
 */
package com.notification;

import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.config.ConfigTestSupport;
import com.config.config.ConfigManager;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/** A data message reaching the messaging service shows a tray notification and lands in the notification list. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFirebaseMessagingServiceTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ConfigTestSupport.startBackend();
        // Clearing the static instance fields makes each test build these singletons on its own
        // Application rather than on one left over from an earlier test.
        ConfigTestSupport.clearStatic(ConfigNotificationUtil.class, "instance");
        ConfigTestSupport.clearStatic(ConfigNotificationManager.class, "instance");
        // Drops the WorkManager bound to an earlier test's application.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance(app, "sec-code", "enc-code", false).loadConfig();
        // The notification manager is created only once the config is loaded.
        waitUntil(() -> ConfigManager.getInstance().isConfigLoaded());
        ConfigNotificationManager.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void dataMessageShowsNotificationAndIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The message carries title, body and a "notificaion_id" of 310. The title is what both
        // the tray and the list are checked against.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm")
                .addData("title", "New quiz")
                .addData("body", "Today's current affairs quiz is live")
                .addData("notificaion_id", "310")
                .build();
        // The service is built by Robolectric and its onMessageReceived is called directly.
        Robolectric.setupService(ConfigFirebaseMessagingService.class).onMessageReceived(message);

        ShadowNotificationManager tray = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitUntil(() -> tray.size() == 1);
        assertEquals("New quiz", Shadows.shadowOf(tray.getAllNotifications().get(0)).getContentTitle().toString());

        AtomicReference<List<NotificationDataEntity>> list = new AtomicReference<>();
        // The list arrives through a callback, so an AtomicReference carries it back. Null means
        // the callback has not run yet.
        ConfigNotificationUtil.getInstance(app).getNotificationList(list::set);
        waitUntil(() -> list.get() != null);
        assertEquals(1, list.get().size());
        assertEquals("New quiz", list.get().get(0).getTitle());

        // the same message again is not stored or shown twice
        Robolectric.setupService(ConfigFirebaseMessagingService.class).onMessageReceived(message);
        // A duplicate would be posted asynchronously, so the test sleeps 300 ms before checking
        // that the tray still holds a single notification.
        Thread.sleep(300);
        assertEquals(1, tray.size());
    }

    @Test
    public void notificationWhoseImageFailsToLoadStillReachesTheTray() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm")
                .addData("title", "Budget highlights")
                .addData("body", "Key points of the union budget")
                .addData("notificaion_id", "311")
                .addData("image", server.baseUrl() + "images/budget-missing.png")
                .build();
        Robolectric.setupService(ConfigFirebaseMessagingService.class).onMessageReceived(message);

        // the stand-in serves no images, so the image request gets a 404
        waitUntil(() -> !server.requests("budget-missing.png").isEmpty());
        ShadowNotificationManager tray = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitUntil(() -> tray.size() == 1);
        assertEquals("Budget highlights", Shadows.shadowOf(tray.getAllNotifications().get(0)).getContentTitle().toString());
    }
}
