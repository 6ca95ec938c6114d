/*
 * Wraps one process-wide SharedPreferences file, named after the package, and reads and writes
 * string values under keys prefixed with the package name and an underscore. For example, with
 * package p and key k, the stored key is "p_k".
 */
package gk.gkcurrentaffairs.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPreferences {
    /**
     * Static, so every instance shares the file opened by the first context that reaches
     * initSharedPreferenceObj.
     */
    private static SharedPreferences sharedPreferences;
    private String PRE_TEXT;

    private ConfigPreferences() {

    }

    public ConfigPreferences(Context context) {
        PRE_TEXT = context.getPackageName() + "_";
        initSharedPreferenceObj(context);
    }

    public static SharedPreferences initSharedPreferenceObj(final Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    String getString(String key) {
        // Returns null when nothing is stored under the prefixed key.
        return sharedPreferences.getString(PRE_TEXT + key, null);
    }

    void putString(String key, String val) {
        // apply() writes to disk asynchronously, but the new value is visible to getString at
        // once.
        sharedPreferences.edit().putString(PRE_TEXT + key, val).apply();
    }

}
