/*
 * Wraps one private SharedPreferences file with typed getters and setters. On top of these sit two
 * features: a single pending offline result payload and a per-category play level. Setters use
 * apply(), so a later read in the same process sees the new value at once while the disk write
 * happens in the background.
 */
package com.landelio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the MCQ module, kept in their own file.
 */
public class MCQPreferences {

    private static final String OFFLINE_RESULT_SYNC = "offline_result_sync";
    /**
     * Joined with the category id, so category 7 uses the key play_level_7.
     */
    private static final String PLAY_LEVEL = "play_level_";

    private static SharedPreferences getPreferences(Context context) {
        // Looked up on every call. The file name depends only on the package name, so every call
        // uses the same file.
        return context.getSharedPreferences(context.getPackageName() + "_mcq_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The result payload (JSON of the request parameters) that could not be sent while offline.
     */
    public static String getOfflineResultSync(Context context) {
        return getString(context, OFFLINE_RESULT_SYNC, null);
    }

    /**
     * Overwrites any payload already waiting, so only one offline result is kept at a time.
     */
    public static void setOfflineResultSync(Context context, String data) {
        setString(context, OFFLINE_RESULT_SYNC, data);
    }

    public static void clearOfflineResultSync(Context context) {
        getPreferences(context).edit().remove(OFFLINE_RESULT_SYNC).apply();
    }

    /**
     * An empty string counts as nothing pending, the same as a missing key.
     */
    public static boolean isOfflineResultSync(Context context) {
        String data = getOfflineResultSync(context);
        return data != null && !data.isEmpty();
    }

    /**
     * The play level reached in a category; 1 until a play test is passed there.
     */
    public static int getPlayLevel(Context context, int catId) {
        return getInt(context, PLAY_LEVEL + catId, 1);
    }

    public static void setPlayLevel(Context context, int catId, int level) {
        setInt(context, PLAY_LEVEL + catId, level);
    }
}
