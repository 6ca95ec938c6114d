package gk.gkcurrentaffairs.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * The app's usage events: menu actions, categories and content opened. No analytics service is
 * bundled with the app, so each event goes to the log under the tag "AppAnalytics".
 */
public class AppAnalytics {

    private static final String TAG = "AppAnalytics";
    private static AppAnalytics instance;

    public static synchronized AppAnalytics get(Context context) {
        if (instance == null) {
            instance = new AppAnalytics();
        }
        return instance;
    }

    public void setMenuEvent(String menu) {
        logEvent("menu", menu);
    }

    public void setCategoryEvent(String event, Map<String, String> values) {
        logEvent("category", event + " " + values);
    }

    public void setContentEvent(String content) {
        logEvent("content", content);
    }

    private void logEvent(String type, String detail) {
        Log.i(TAG, type + ": " + detail);
    }
}
