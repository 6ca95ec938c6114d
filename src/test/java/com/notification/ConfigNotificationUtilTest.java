/*
 * One notification is stored directly through ConfigNotificationUtil, read back through its list
 * callback, and clicked; the test then checks the read flag and the report the backend received.
 * setUp resets the singleton and WorkManager, loads the config and waits for it before getting the
 * util. Kotlin suspend functions are called from Java through BuildersKt.runBlocking on
 * Dispatchers.IO, with the continuation passed as the last argument.
 */
package com.notification;

import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.config.ConfigTestSupport;
import com.config.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;

/**
 * The in-app notification list: what the messaging service stores (through ConfigNotificationUtil)
 * is listed, and opening it from the list marks it read and reports the click to its logging host.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigNotificationUtilTest {
    private BackendServer server;
    private ConfigNotificationUtil util;

    @Before
    public void setUp() throws Exception {
        server = ConfigTestSupport.startBackend();
        ConfigTestSupport.clearStatic(ConfigNotificationUtil.class, "instance");
        // WorkManager of an earlier test's application
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance(app, "sec-code", "enc-code", false).loadConfig();
        waitUntil(() -> ConfigManager.getInstance().isConfigLoaded());
        util = ConfigNotificationUtil.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asks for the list and blocks until the callback delivers it. An empty list also ends the
     * wait, because only null counts as not yet delivered.
     */
    private List<NotificationDataEntity> list() throws InterruptedException {
        AtomicReference<List<NotificationDataEntity>> result = new AtomicReference<>();
        util.getNotificationList(result::set);
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    /**
     * getNotificationUnique yields a Boolean that is true while the data is not stored yet, so it
     * is negated here. runBlocking returns Object, hence the cast.
     */
    private boolean stored(ConfigNotificationUtil.NotificationData data) throws InterruptedException {
        Object unique = BuildersKt.runBlocking(Dispatchers.getIO(), (scope, continuation) -> util.getNotificationUnique(data, continuation));
        return !(Boolean) unique;
    }

    @Test
    public void storedNotificationIsListedAndItsClickMarksItReadAndIsReported() throws Exception {
        // The map has the same keys a data message carries, including "notificaion_id" 202 and a
        // "logging_host" entry.
        ConfigNotificationUtil.NotificationData data = util.getNotificationData(java.util.Map.of(
                "title", "Results are out", "body", "See your rank", "notificaion_id", "202", "logging_host", "logging_host"));
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, continuation) -> util.insertNotification(data, continuation));
        assertTrue(stored(data));

        List<NotificationDataEntity> list = list();
        assertEquals(1, list.size());
        assertEquals("Results are out", list.get(0).getTitle());
        // A freshly stored notification has is_read 0.
        assertEquals(0, list.get(0).is_read());

        util.handleNotificationClick(list.get(0).getId());
        // The predicate reloads the list on each poll. The InterruptedException from list() cannot
        // leave a lambda, so it is rethrown unchecked.
        waitUntil(() -> {
            try {
                return list().get(0).is_read() == 1;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        waitUntil(() -> server.requests("save-notification-report").size() == 1);
        BackendServer.Request report = server.requests("save-notification-report").get(0);
        // The click is reported with report_type 2 and the id taken from "notificaion_id".
        assertEquals("2", report.param("report_type"));
        assertEquals("202", report.param("notification_id"));
    }
}
