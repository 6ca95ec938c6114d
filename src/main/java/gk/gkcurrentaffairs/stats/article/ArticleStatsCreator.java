package gk.gkcurrentaffairs.stats.article;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.config.statistics.util.StatsJsonCreator;
import com.google.gson.reflect.TypeToken;

import gk.gkcurrentaffairs.AppApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the article views not yet sent to the server, as a JSON list in the preferences. They go
 * out with the next article download (data_view_stats) or with the periodic statistics sync, and
 * are cleared once sent.
 */
public class ArticleStatsCreator {

    private static final String KEY_ARTICLE_STATS = "article_stats_data";
    private static final TypeToken<List<ArticleStatsModel>> LIST_TYPE = new TypeToken<List<ArticleStatsModel>>() {
    };

    /**
     * Adds one view. A view of a page the user is on (manageLocationState) also tells the app that
     * statistics are waiting to be synced; a view recorded just before a download travels with it.
     */
    public static void saveStatsData(Context context, ArticleStatsModel model, boolean manageLocationState) {
        synchronized (ArticleStatsCreator.class) {
            List<ArticleStatsModel> list = StatsJsonCreator.fromJson(getPrefs(context).getString(KEY_ARTICLE_STATS, ""), LIST_TYPE);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(model);
            getPrefs(context).edit().putString(KEY_ARTICLE_STATS, StatsJsonCreator.toJson(list, LIST_TYPE)).apply();
        }
        if (manageLocationState && AppApplication.getInstance() != null) {
            AppApplication.getInstance().dispatchArticleStatsUpdated();
        }
    }

    /**
     * The pending views as JSON, "" when there are none.
     */
    public static String getStatsJsonData(Context context) {
        synchronized (ArticleStatsCreator.class) {
            String json = getPrefs(context).getString(KEY_ARTICLE_STATS, "");
            List<ArticleStatsModel> list = TextUtils.isEmpty(json) ? null : StatsJsonCreator.fromJson(json, LIST_TYPE);
            return list == null || list.isEmpty() ? "" : json;
        }
    }

    public static void clear(Context context) {
        synchronized (ArticleStatsCreator.class) {
            getPrefs(context).edit().remove(KEY_ARTICLE_STATS).apply();
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
