package gk.gkcurrentaffairs.stats;

import android.content.Context;
import android.text.TextUtils;

import com.config.util.EncryptData;

import gk.gkcurrentaffairs.stats.article.ArticleStatsCreator;

/**
 * What the statistics sync sends for the app: the pending article views, encoded for the request.
 */
public class AppStatsManager {

    private static AppStatsManager instance;
    private final Context context;

    private AppStatsManager(Context context) {
        this.context = context;
    }

    public static synchronized AppStatsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppStatsManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isDataAvailable() {
        return !TextUtils.isEmpty(ArticleStatsCreator.getStatsJsonData(context));
    }

    /**
     * The pending views encoded for the request, or null when there are none.
     */
    public String getFinalStatsData() {
        String json = ArticleStatsCreator.getStatsJsonData(context);
        return TextUtils.isEmpty(json) ? null : EncryptData.encode(json);
    }

    public void clear() {
        ArticleStatsCreator.clear(context);
    }
}
