package com.norlevan.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class Utility {
    private static final String TAG = "AppsFeature";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Play's in-app update and review services run inside the Play Store app; without it the
     * library's fake managers are used (they report no update and complete the review flow).
     */
    public static boolean isPlayStoreInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
