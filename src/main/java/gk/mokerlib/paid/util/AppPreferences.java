package gk.mokerlib.paid.util;

import android.content.Context;

/**
 * Flags of the module, kept in its own preferences through SharedPrefUtil.
 */
public class AppPreferences {

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPrefUtil.setBoolean(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return SharedPrefUtil.getBoolean(context, key);
    }
}
