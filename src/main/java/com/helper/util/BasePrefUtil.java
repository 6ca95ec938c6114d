/*
 * Static wrapper over one private SharedPreferences file. A null context makes reads return the
 * default and writes do nothing.
 */
package com.helper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The helper library's own key-value store (one private preferences file).
 */
public class BasePrefUtil {

    private static final String PREF_NAME = "com_helper_pref";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) return defaultValue;
        return getPref(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        if (context == null) return;
        // apply() writes to disk in the background, so the value can be read at once in the same
        // process.
        getPref(context).edit().putString(key, value).apply();
    }
}
