package gk.gkcurrentaffairs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.config.config.ConfigManager;

/**
 * The app's settings and small caches in the default shared preferences.
 */
public class AppPreferences {

    /**
     * The stored content host; dropped once by the app's start so the default is used again.
     */
    private static final String API_URL = "api_url";
    private static final String API_URL_3 = "api_url_3";
    private static final String HOSTNAME_FLUSH = "hostname_flush";
    private static final String DAY_MODE = "day_mode";
    private static final String CATEGORY_LOADED = "category_loaded";
    private static final String LOCAL_DATA = "local_data";
    private static final String LOCAL_DATA_LIST = "local_data_list";
    private static final String IMP_UPDATES = "imp_updates";
    private static final String MULTI_ARTICLE_CLICKED = "multi_article_clicked_";
    private static final String FONT_SIZE = "font_size";
    private static final String ZOOM_SIZE = "zoom_size";
    private static final String DESC_OVERLAY = "desc_overlay";
    private static final String KEY_TRANS = "key_trans";

    public static SharedPreferences getSharedPreferenceObj(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Base of the content files ("download-pdf/{id}/{name}"), ending with "/".
     */
    public static String getBaseUrl(Context context) {
        return getSharedPreferenceObj(context).getString(API_URL, getDefaultBaseUrl(context));
    }

    /**
     * Base of the NCERT books ("show-pdf/..." and "download-pdf/..."), ending with "/".
     */
    public static String getBaseUrl_3(Context context) {
        return getSharedPreferenceObj(context).getString(API_URL_3, getDefaultBaseUrl(context));
    }

    /**
     * The backend that serves the config (AppApplication asks it for "get-config"): the config
     * URL up to its last "/".
     */
    private static String getDefaultBaseUrl(Context context) {
        String configUrl = ConfigManager.getConfigUrl(context);
        return configUrl.substring(0, configUrl.lastIndexOf('/') + 1);
    }

    public static boolean isHostnameFlush(Context context) {
        return getSharedPreferenceObj(context).getBoolean(HOSTNAME_FLUSH, false);
    }

    public static void setHostnameFlush(Context context, boolean flush) {
        setBoolean(context, HOSTNAME_FLUSH, flush);
    }

    /**
     * Day mode unless night mode was chosen.
     */
    public static boolean isDayMode(Context context) {
        return getSharedPreferenceObj(context).getBoolean(DAY_MODE, true);
    }

    public static boolean isCategoryLoaded(Context context) {
        return getSharedPreferenceObj(context).getBoolean(CATEGORY_LOADED, false);
    }

    public static void setCategoryLoaded(Context context, boolean loaded) {
        setBoolean(context, CATEGORY_LOADED, loaded);
    }

    /**
     * Whether the offline mock questions (gk-mock-data) are stored.
     */
    public static boolean isLOCAL_DATA(Context context) {
        return getSharedPreferenceObj(context).getBoolean(LOCAL_DATA, false);
    }

    public static void setLOCAL_DATA(Context context, boolean stored) {
        setBoolean(context, LOCAL_DATA, stored);
    }

    /**
     * Whether the offline mock test list (gk-mock-list) is stored.
     */
    public static boolean isLOCAL_DATAList(Context context) {
        return getSharedPreferenceObj(context).getBoolean(LOCAL_DATA_LIST, false);
    }

    public static void setLOCAL_DATAList(Context context, boolean stored) {
        setBoolean(context, LOCAL_DATA_LIST, stored);
    }

    /**
     * "" when nothing is stored under key.
     */
    public static String getString(Context context, String key) {
        return getSharedPreferenceObj(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        getSharedPreferenceObj(context).edit().putString(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getSharedPreferenceObj(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The ids of the important updates, as "[3, 7]".
     */
    public static String getImpUpdates(Context context) {
        return getString(context, IMP_UPDATES);
    }

    public static void setImpUpdates(Context context, String ids) {
        setString(context, IMP_UPDATES, ids);
    }

    /**
     * The ids of the articles clicked in a category's day digest, as a JSON list.
     */
    public static String getMultiArticleClickedData(Context context, int catId) {
        return getString(context, MULTI_ARTICLE_CLICKED + catId);
    }

    public static void setMultiArticleClickedData(Context context, int catId, String data) {
        setString(context, MULTI_ARTICLE_CLICKED + catId, data);
    }

    /**
     * Text size of the article pages, in sp.
     */
    public static int getFontSize(Context context) {
        return getSharedPreferenceObj(context).getInt(FONT_SIZE, 16);
    }

    public static void setFontSize(Context context, int size) {
        getSharedPreferenceObj(context).edit().putInt(FONT_SIZE, size).apply();
    }

    /**
     * Zoom of the web article pages, in percent.
     */
    public static int getZoomSize(Context context) {
        return getSharedPreferenceObj(context).getInt(ZOOM_SIZE, 100);
    }

    public static void setZoomSize(Context context, int size) {
        getSharedPreferenceObj(context).edit().putInt(ZOOM_SIZE, size).apply();
    }

    /**
     * Whether the conversion hint over an article is still to be shown.
     */
    public static boolean getDescOverlay(Context context) {
        return getSharedPreferenceObj(context).getBoolean(DESC_OVERLAY, true);
    }

    public static void setDescOverlay(Context context, boolean show) {
        setBoolean(context, DESC_OVERLAY, show);
    }

    /**
     * The key sent to the word-translate service, "" when none is stored.
     */
    public static String getKeyTrans(Context context) {
        return getString(context, KEY_TRANS);
    }
}
