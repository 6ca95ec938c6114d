package com.config;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import com.config.config.ConfigManager;

/**
 * Starts the backend stand-in for a test and points the config URL at it; runs the main looper
 * while waiting for background work.
 */
public final class ConfigTestSupport {
    private ConfigTestSupport() {
    }

    /**
     * A fresh backend, with the singletons of earlier tests (which point at older servers) cleared.
     */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = new BackendServer().start();
        System.setProperty(ConfigManager.CONFIG_URL_PROPERTY, server.configUrl());
        clearStatic(ConfigManager.class, "instance");
        return server;
    }

    /** The default FirebaseApp for this test's application (hand-made options, nothing is called). */
    public static void initFirebase(android.content.Context context) throws Exception {
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        clearStatic(com.google.firebase.remoteconfig.FirebaseRemoteConfig.class, "instance");
        com.google.firebase.FirebaseApp.initializeApp(context, new com.google.firebase.FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("local").setApiKey("local").setGcmSenderId("1").build());
    }

    public static void clearStatic(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
