/*
 * Keeps, per category, a JSON list of clicked article ids stored through AppPreferences, without
 * duplicates. saveData appends an id, getData reads the list back and clear writes an empty
 * string.
 */
package gk.gkcurrentaffairs.util;

import android.content.Context;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.google.gson.reflect.TypeToken;
import com.helper.util.GsonParser;

import java.util.ArrayList;
import java.util.List;

public class MultiArticleManager {

    public static void saveData(Context context, int catId, long articleId) {
        // saveData checks ConfigManager's statistics flag while clear checks ConfigPreferences; an
        // empty result is never written.
        if (ConfigManager.getInstance().isEnableStatistics()) {
            String list = updateList(context, catId, articleId);
            if (!TextUtils.isEmpty(list)) {
                AppPreferences.setMultiArticleClickedData(context, catId, list);
            }
        }
    }

    public static void clear(Context context, int catId) {
        if (ConfigPreferences.isEnableStatistics(context)) {
            AppPreferences.setMultiArticleClickedData(context, catId, "");
        }
    }

    public static List<Long> getData(Context context, int catId) {
        return GsonParser.fromJson(AppPreferences.getMultiArticleClickedData(context, catId), new TypeToken<List<Long>>() {
        });
    }

    /**
     * E.g. with [5,9] stored, articleId 9 leaves [5,9] unchanged and 7 gives [5,9,7]; when
     * fromJson yields null the list starts empty.
     */
    private static String updateList(Context context, int catId, long articleId) {
        List<Long> articleList = GsonParser.fromJson(AppPreferences.getMultiArticleClickedData(context, catId), new TypeToken<List<Long>>() {
        });

        if (articleList == null) {
            articleList = new ArrayList<>();
        }

        boolean isAdd = true;

        for (Long article : articleList) {
            // Compares by value, since the Long is unboxed against the long.
            if (article == articleId) {
                isAdd = false;
                break;
            }
        }

        if (isAdd) {
            articleList.add(articleId);
        }

        if(articleList.size() == 0){
            return "";
        }

        return GsonParser.toJson(articleList, new TypeToken<List<Long>>() {
        });

    }

}
