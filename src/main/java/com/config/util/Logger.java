/*
 * Thin wrappers over android.util.Log under the tag "ConfigLogger". String.valueOf turns a null
 * message into the text "null" instead of failing, and stats logs "title : message" under
 * "ConfigLogger-stats".
 */
package com.config.util;

import android.util.Log;

/**
 * Log helper of the config library.
 */
public class Logger {
    private static final String TAG = "ConfigLogger";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void stats(String title, String message) {
        Log.d(TAG + "-stats", title + " : " + message);
    }
}
