/*
 * Keeps the config library's settings in one private SharedPreferences file named after the app's
 * package. Every getter and setter reopens that file through getSharedPreference, and writes go
 * through apply(), so a later read sees the new value at once while the disk write finishes in the
 * background. The named accessors only fix the key and the default for the FCM token, its sync
 * flag and the two statistics switches.
 */
package com.config.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the config library, in one file per app ("<package>_config").
 */
public class ConfigPreferences {
    private static final String FCM_TOKEN = "fcm_token";
    private static final String FCM_TOKEN_SYNC = "fcm_token_sync";
    private static final String ENABLE_STATISTICS = "enable_statistics";
    private static final String ENABLE_STATS_UPCOMING_ACTIVITIES = "enable_stats_upcoming_activities";

    public static SharedPreferences getSharedPreference(Context context) {
        // For a package "com.example.app" the file is "com.example.app_config"; MODE_PRIVATE keeps
        // it readable only by this app.
        return context.getSharedPreferences(context.getPackageName() + "_config", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPreference(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply() reports no failure; the value is in memory at once and reaches disk later.
        getSharedPreference(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreference(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSharedPreference(context).edit().putBoolean(key, value).apply();
    }

    public static void setInt(Context context, String key, int value) {
        getSharedPreference(context).edit().putInt(key, value).apply();
    }

    public static String getFCMToken(Context context) {
        // Null until a token has been stored.
        return getString(context, FCM_TOKEN, null);
    }

    public static void setFCMToken(Context context, String token) {
        setString(context, FCM_TOKEN, token);
    }

    public static boolean isSyncFCMToken(Context context) {
        // False until setSyncFCMToken(context, true) has been called.
        return getBoolean(context, FCM_TOKEN_SYNC, false);
    }

    public static void setSyncFCMToken(Context context, boolean isSync) {
        putBoolean(context, FCM_TOKEN_SYNC, isSync);
    }

    /**
     * Written by {@link ConfigManager#setEnableStatistics(boolean)}.
     */
    public static boolean isEnableStatistics(Context context) {
        return getBoolean(context, ENABLE_STATISTICS, false);
    }

    /**
     * Package-private, so only classes in com.config.config can change the statistics switch.
     */
    static void setEnableStatistics(Context context, boolean isEnable) {
        putBoolean(context, ENABLE_STATISTICS, isEnable);
    }

    /**
     * Whether screens opened from now on collect statistics; follows the statistics switch unless
     * set on its own.
     */
    public static boolean isEnableStatsInUpcomingActivities(Context context) {
        // The default is read live, so with the key unset and statistics enabled this returns
        // true; once the key holds a value, that value wins whatever the statistics switch says.
        return getBoolean(context, ENABLE_STATS_UPCOMING_ACTIVITIES, isEnableStatistics(context));
    }
}
