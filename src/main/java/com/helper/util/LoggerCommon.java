package com.helper.util;

import android.util.Log;

/**
 * Debug logging shared by the modules.
 */
public class LoggerCommon {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
