/*
 * Static accessors over the private SharedPreferences file pdf_viewer_pref. Each call fetches the
 * preferences from the given context, so no state is kept here.
 */
package com.pelvivik.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PDFSupportPref {
    private static final String PREF_NAME = "pdf_viewer_pref";
    private static final String THEME = "pdf_theme";
    private static final String STORAGE_MIGRATION_COMPLETED = "pdf_storage_migration_completed";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The viewer's template: 0 (default) until one is stored.
     */
    public static int getTheme(Context context) {
        return getPref(context).getInt(THEME, 0);
    }

    public static void setStorageMigrationCompleted(Context context, boolean isCompleted) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        getPref(context).edit().putBoolean(STORAGE_MIGRATION_COMPLETED, isCompleted).apply();
    }
}
