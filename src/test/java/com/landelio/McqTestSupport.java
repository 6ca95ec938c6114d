package com.landelio;

import android.app.Application;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.config.config.ConfigManager;
import com.config.statistics.StatsSuperClass;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.util.PlayData;
import com.landelio.util.database.MCQDbHelper;
import com.landelio.util.database.MCQDbUtil;
import com.login.LoginSdk;
import com.login.util.LoginSharedPrefUtil;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in and sets the module up the way the app does (config manager, login
 * SDK, MCQSdk with the app's database file), with the singletons of earlier tests cleared.
 */
final class McqTestSupport {
    static final int CAT_ID = 5;

    private McqTestSupport() {
    }

    static BackendServer start(Application app) throws Exception {
        clearStatic(MCQSdk.class, "mInstance");
        clearStatic(MCQDbHelper.class, "instance");
        clearStatic(MCQDbUtil.class, "_instance");
        clearStatic(ConfigManager.class, "instance");
        clearStatic(LoginSdk.class, "instance");
        clearStatic(LoginSharedPrefUtil.class, "sharedPreferences");
        PlayData.setList(null);
        online(app);
        BackendServer server = new BackendServer().start();
        System.setProperty(ConfigManager.CONFIG_URL_PROPERTY, server.configUrl());
        ConfigManager configManager = ConfigManager.getInstance(app, "test", false);
        configManager.loadConfig();
        waitUntil(configManager::isConfigLoaded);
        LoginSdk.getInstance(app, configManager);
        MCQSdk.getInstance()
                .setDBProperties(app, "gk.sqlite", 35)
                .setConfigManager(configManager)
                .setLoginCallback((context, loginSuccessful) -> {
                });
        return server;
    }

    /**
     * Stops the backend and empties the process-wide statistics path the screens added to, so
     * that later tests start without it.
     */
    @SuppressWarnings("unchecked")
    static void stop(BackendServer server) throws Exception {
        server.stop();
        Field field = StatsSuperClass.class.getDeclaredField("currentPath");
        field.setAccessible(true);
        List<Object> path = (List<Object>) field.get(null);
        synchronized (path) {
            path.clear();
        }
    }

    /**
     * The device's network offers internet (Robolectric's default network has no capabilities).
     */
    static void online(Application app) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /**
     * The device's network has no connection.
     */
    static void offline(Application app) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), null);
    }

    /**
     * A user who logged in and registered, as the login SDK stores one.
     */
    static void login(String userId, String firebaseId) {
        LoginSdk.getInstance().setUserId(userId);
        LoginSharedPrefUtil.setString("userUid", firebaseId);
        LoginSdk.getInstance().setLoginComplete(true);
        LoginSdk.getInstance().setRegComplete(true);
    }

    /**
     * The category the app opens the mock tests of (as SupportUtil.openCategory hands it over).
     */
    static Intent categoryIntent(Application app, Class<?> screen) {
        MCQCategoryProperty property = new MCQCategoryProperty()
                .setCatId(CAT_ID)
                .setTitle("General Knowledge")
                .setHost("gk_main_host")
                .setQuery("cat_id=" + CAT_ID);
        return new Intent(app, screen).putExtra("cat_property", property);
    }

    static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds (at most 10 s).
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
