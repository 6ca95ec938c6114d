package com.norlevan.utility;

import android.util.Log;

public class Utility {
    private static final String TAG = "AppsFeature";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
