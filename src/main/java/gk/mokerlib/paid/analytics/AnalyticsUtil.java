package gk.mokerlib.paid.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Records the module's category events (a package or mock opened). No analytics service is set
 * up in the module, so events go to the log.
 */
public class AnalyticsUtil {

    private static AnalyticsUtil instance;

    public static AnalyticsUtil get(Context context) {
        if (instance == null)
            instance = new AnalyticsUtil();
        return instance;
    }

    public void setCategoryEvent(String id, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("item_name", title);
        Log.d("AnalyticsUtil", "category " + bundle);
    }
}
