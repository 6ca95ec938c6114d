package com.helper.util;

import android.util.Log;

/**
 * Error logging of the helper library and its callers.
 */
public class Logger {

    private static final String TAG = "helper";

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Reports a wrong or unsupported integration of a library by the app.
     */
    public static void logIntegration(String tag, String message) {
        Log.e(tag, "Integration: " + message);
    }
}
