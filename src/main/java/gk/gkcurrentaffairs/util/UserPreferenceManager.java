package gk.gkcurrentaffairs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.util.ListMaintainer;

import gk.gkcurrentaffairs.bean.HomeSubCatModel;
import gk.gkcurrentaffairs.bean.UserPreferencesEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories the user picked as preferences: a JSON array of {"category_id": id} kept on the
 * device (and sent to the server as category_ids_json), whether it reached the server, and whether
 * the user has ordered the home page by hand.
 */
public class UserPreferenceManager {

    private static final String USER_PREFERENCE = "user_preference";
    private static final String USER_PREFERENCE_SYNC = "user_preference_sync_to_server";
    private static final String USER_PREFERENCE_CUSTOMIZED = "user_preference_customized";
    /**
     * The ListMaintainer type the home page saves its opened tiles under.
     */
    public static final int HOME_ITEM_SELECTIONS = 3;

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The saved preference JSON, "" when none is saved.
     */
    public static String getUserPreference(Context context) {
        return getPrefs(context).getString(USER_PREFERENCE, "");
    }

    public static void saveUserPreference(Context context, String categoryIdsJson) {
        getPrefs(context).edit().putString(USER_PREFERENCE, categoryIdsJson).apply();
    }

    public static boolean isPreferenceSaved(Context context) {
        return !TextUtils.isEmpty(getUserPreference(context));
    }

    public static boolean isUserPreferenceSyncToServer(Context context) {
        return getPrefs(context).getBoolean(USER_PREFERENCE_SYNC, false);
    }

    public static void setUserPreferenceSyncToServer(Context context, boolean isSync) {
        getPrefs(context).edit().putBoolean(USER_PREFERENCE_SYNC, isSync).apply();
    }

    /**
     * True once the user has reordered the home page by hand; preferences then no longer move its
     * blocks.
     */
    public static boolean isPreferenceCustomized(Context context) {
        return getPrefs(context).getBoolean(USER_PREFERENCE_CUSTOMIZED, false);
    }

    public static void setPreferenceCustomized(Context context, boolean isCustomized) {
        getPrefs(context).edit().putBoolean(USER_PREFERENCE_CUSTOMIZED, isCustomized).apply();
    }

    /**
     * The saved preferences, empty when none are saved or they cannot be read.
     */
    public static List<UserPreferencesEntity> getSelectionList(Context context) {
        String json = getUserPreference(context);
        if (!TextUtils.isEmpty(json)) {
            try {
                List<UserPreferencesEntity> list = new Gson().fromJson(json, new TypeToken<List<UserPreferencesEntity>>() {
                }.getType());
                if (list != null) {
                    return list;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * The preferred category ids as text, in the order they were picked.
     */
    public static List<String> getSelectionCategoryIds(Context context) {
        List<String> ids = new ArrayList<>();
        for (UserPreferencesEntity entity : getSelectionList(context)) {
            ids.add(String.valueOf(entity.getCategoryId()));
        }
        return ids;
    }

    public static boolean isCategoryIdExistsInList(Context context, int categoryId) {
        for (UserPreferencesEntity entity : getSelectionList(context)) {
            if (entity.getCategoryId() == categoryId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The home tiles the user opened last, newest first; the exam-target and PDF-course blocks
     * bring theirs to the front.
     */
    public static List<HomeSubCatModel> getHomeItemSelections(Context context) {
        return ListMaintainer.getData(context, HOME_ITEM_SELECTIONS, HomeSubCatModel.class);
    }
}
