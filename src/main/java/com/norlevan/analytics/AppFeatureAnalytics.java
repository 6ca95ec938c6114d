/*
 * Counts the launches of the in-app review in private preferences and logs each value with the
 * running count. getInstance makes a new object each call, but the count lives in preferences, so
 * it carries across instances and app restarts.
 */
package com.norlevan.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norlevan.utility.Utility;

/**
 * Events of the app features, logged and counted in the library's preferences.
 */
public class AppFeatureAnalytics {
    private static final String PREFS = "app_feature_analytics";
    private static final String IN_APP_REVIEW = "in_app_review_launched";

    private final Context context;

    private AppFeatureAnalytics(Context context) {
        // The application context keeps no reference to the activity passed in.
        this.context = context.getApplicationContext();
    }

    public static AppFeatureAnalytics getInstance(Activity activity) {
        return new AppFeatureAnalytics(activity);
    }

    public void onLaunchInAppReview(String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Reads, increments and writes back: a stored 2 becomes 3 and is logged as "(3)", and the
        // first call logs 1.
        int count = prefs.getInt(IN_APP_REVIEW, 0) + 1;
        prefs.edit().putInt(IN_APP_REVIEW, count).apply();
        Utility.log(IN_APP_REVIEW + " = " + value + " (" + count + ")");
    }
}
