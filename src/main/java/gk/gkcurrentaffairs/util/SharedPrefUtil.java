/*
 * Static helpers that read and write typed values in SharedPreferences. Most methods use the
 * preferences returned by AppApplication. getBoolean(Context, key) and setString(Context, key,
 * val) use PreferenceManager's default preferences instead. Missing keys read as "" for strings, 0
 * for numbers and false for booleans, except speaker mode, which reads as true. The generic
 * setters use apply(), which writes asynchronously, while the home-data setters use commit(),
 * which writes before returning. Most Context-taking methods skip the write or return "" when the
 * context is null.
 */
package gk.gkcurrentaffairs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import gk.gkcurrentaffairs.AppApplication;

public class SharedPrefUtil {

    private static final String HOME_IMAGE_PATH = "home_image_path";
    private static final String HOME_LIST_DATA = "home_list_data";
    private static final String HOME_RANK_LIST_DATA = "home_rank_list_data";
    private static final String SPEAKER_MODE = "speaker_mode";
    private static final String STORAGE_MIGRATION_COMPLETED = "storage_migration_completed";
    private static final String TAG = "SharedPrefUtil";

    // Keys and values are currently stored unchanged.
    private static String encrypt(String data) {
        return data;
    }

    /**
     * decrypt mirrors encrypt, so a getter returns exactly what the matching setter stored. Keys
     * go through encrypt on both the write and the read, so the lookups match.
     */
    private static String decrypt(String data) {
        return data;
    }

    private static SharedPreferences getDefaultSharedPref(Context ctx) {
        return AppApplication.getInstance().getDefaultSharedPref(ctx);
    }

    private static SharedPreferences getDefaultSharedPref() {
        return AppApplication.getInstance().getDefaultSharedPref();
    }

    public static void setString(String key, String val) {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.putString(encrypt(key), encrypt(val));
        editor.apply();
    }

    public static String getString(String key) {
        // A missing key yields the default "", which is passed through decrypt unchanged.
        return decrypt(getDefaultSharedPref().getString(encrypt(key), ""));
    }

    public static void setInt(String key, int val) {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.putInt(encrypt(key), val);
        editor.apply();
    }

    public static int getInt(String key) {
        return getDefaultSharedPref().getInt(encrypt(key), 0);
    }

    public static void setLong(String key, long val) {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.putLong(encrypt(key), val);
        editor.apply();
    }

    public static long getLong(String key) {
        return getDefaultSharedPref().getLong(encrypt(key), 0L);
    }

    public static void setFloat(String key, float val) {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.putFloat(encrypt(key), val);
        editor.apply();
    }


    public static float getFloat(String key) {
        return getDefaultSharedPref().getFloat(encrypt(key), 0f);
    }

    public static void setBoolean(String key, boolean val) {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.putBoolean(encrypt(key), val);
        editor.apply();
    }

    public static boolean getBoolean(String key) {
        // The key is read without encrypt. Since encrypt returns its argument, this still matches
        // keys written by setBoolean.
        return getDefaultSharedPref().getBoolean(key, false);
    }

    /**
     * Removes every entry in the preferences from getDefaultSharedPref(), not only the keys
     * written through this class.
     */
    public static void clearPreferences() {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.clear();
        editor.apply();
    }


    /**
     * Get a boolean value from the default SharedPreferences of the context.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Set a boolean value to SharedPreferences
     */
    public static void setBoolean(Context context, String key, boolean val) {
        SharedPreferences.Editor editor = getDefaultSharedPref(context).edit();
        editor.putBoolean(encrypt(key), val);
        editor.apply();
    }

    /**
     * Set a String value to the default SharedPreferences of the context.
     */
    public static void setString(Context context, String key, String val) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(encrypt(key), encrypt(val));
        editor.apply();
    }

    public static SharedPreferences getSharedPreference(Context context) {
        // The file name is the package name plus "_preferences"; a package a.b opens the file
        // a.b_preferences.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }


    public static void setHomeListData(Context context, String data) {
        if (context != null) {
            // commit() writes synchronously, so a following read, even from a new process, sees
            // the data.
            getDefaultSharedPref(context).edit().putString(HOME_LIST_DATA, data).commit();
        }
    }

    public static void setHomeListData(Context context, String type, String data) {
        if (context != null) {
            // The type is appended to the key, so type "news" stores under "home_list_data_news"
            // and does not overwrite the untyped entry.
            getDefaultSharedPref(context).edit().putString(HOME_LIST_DATA + "_" + type, data).commit();
        }
    }

    /**
     * Returns "" both when the context is null and when nothing has been stored.
     */
    public static String getHomeListData(Context context) {
        String data = "";
        if (context != null) {
            data = getDefaultSharedPref(context).getString(HOME_LIST_DATA, "");
            return data;
        }
        return data;
    }

    public static String getHomeListData(Context context, String type) {
        String data = "";
        if (context != null) {
            data = getDefaultSharedPref(context).getString(HOME_LIST_DATA + "_" + type, "");
            return data;
        }
        return data;
    }

    public static String getHomeImagePath(Context context) {
        String dataPath = "";
        if (context != null) {
            dataPath = getDefaultSharedPref(context).getString(HOME_IMAGE_PATH, "");
            return dataPath;
        }
        return dataPath;
    }

    public static void setHomeImagePath(Context context, String dataPath) {
        if (context != null) {
            getDefaultSharedPref(context).edit().putString(HOME_IMAGE_PATH, dataPath).commit();
        }
    }

    public static void setLastHomeRankListData(Context context, String data) {
        if (context != null) {
            getDefaultSharedPref(context).edit().putString(HOME_RANK_LIST_DATA, data).commit();
        }
    }

    public static String getLastHomeRankListData(Context context) {
        String data = "";
        if (context != null) {
            data = getDefaultSharedPref(context).getString(HOME_RANK_LIST_DATA, "");
            return data;
        }
        return data;
    }

    public static void setStorageMigrationCompleted(Context context, boolean complete) {
        if (context != null) {
            getDefaultSharedPref(context).edit().putBoolean(STORAGE_MIGRATION_COMPLETED, complete).apply();
        }
    }

    public static boolean isStorageMigrationCompleted(Context context) {
        // Defaults to false, so migration counts as pending until
        // setStorageMigrationCompleted(context, true) has run.
        return getDefaultSharedPref(context).getBoolean(STORAGE_MIGRATION_COMPLETED, false);
    }

    public static void setSpeakerEnabled(Context context, boolean enabled) {
        getDefaultSharedPref(context).edit().putBoolean(SPEAKER_MODE, enabled).apply();
    }

    public static boolean isSpeakerEnabled(Context context) {
        // Defaults to true, so the speaker counts as enabled until setSpeakerEnabled(context,
        // false) is called.
        return getDefaultSharedPref(context).getBoolean(SPEAKER_MODE, true);
    }

}
