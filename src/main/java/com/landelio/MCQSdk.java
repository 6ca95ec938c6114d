/*
 * A process-wide singleton that holds the MCQ module's settings and shared objects. The host app
 * calls its chained setters, and screens and helpers read the values back through getInstance. The
 * context comes from setDBProperties or from the first getDBObject or getMcqTestHandler call and
 * is stored as the application context. The database helper, Picasso and the test handler are
 * obtained lazily from this singleton. The screen methods build Intents for the activities that
 * MCQClassUtil names. Statistics listeners are kept in a locked list and notified from a copy of
 * it.
 */
package com.landelio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adssdk.AdsSDK;
import com.config.config.ConfigManager;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.bean.MCQTestRankBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQLoginCallback;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.Logger;
import com.landelio.util.MCQClassUtil;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQUtil;
import com.landelio.util.database.MCQDbHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the MCQ module: a singleton that the host app configures through chained setters
 * (ads, database file, theme, config manager, login callback, statistics listeners) and through
 * which tests and results are opened.
 */
public class MCQSdk {

    /**
     * volatile lets other threads see a fully built instance in the double-checked locking of
     * getInstance.
     */
    private static volatile MCQSdk mInstance;

    private Context context;
    private AdsSDK adsSDK;
    private ConfigManager configManager;
    private MCQLoginCallback loginCallback;
    private MCQTheme mcqTheme;
    private MCQTestHandler mcqTestHandler;
    private Picasso picasso;
    private boolean isBookmarkViewVisible;
    private boolean isDebugMode;
    private boolean isMixContentInSingleCategory;
    private int maxCountHistoryOldRecords = MCQConstant.DEFAULT_MAX_COUNT_HISTORY_OLD_RECORDS;
    /**
     * Never null, because the setter replaces null with an empty array.
     */
    private SparseArray<String> updatedCategoryNames = new SparseArray<>();
    /**
     * Guarded by its own lock, since listeners may be added while dispatchStatsUpdated runs on
     * another thread.
     */
    private final List<MCQCallback.StatsListener> statsListeners = new ArrayList<>();

    private MCQSdk() {
    }

    /**
     * Never null and never throws; the first call creates the instance.
     */
    public static MCQSdk getInstance() {
        // The lock is taken only while no instance exists. The second check inside it stops two
        // threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (MCQSdk.class) {
                if (mInstance == null) mInstance = new MCQSdk();
            }
        }
        return mInstance;
    }

    /**
     * The account was deleted: what belongs to the user (history, results, bookmarks, attempt
     * marks and an unsent result) is removed.
     */
    public static void handleUserDeleted(MCQSdk sdk) {
        // Nothing is cleared until a context is stored, so setDBProperties, getDBObject or
        // getMcqTestHandler must have run first.
        if (sdk == null || sdk.context == null) return;
        Context context = sdk.context;
        // The preference step runs on the calling thread; only the database clearing goes through
        // TaskRunner.executeAsync.
        MCQPreferences.clearOfflineResultSync(context);
        final MCQDbHelper dbHelper = sdk.getDBObject(context);
        com.helper.task.TaskRunner.getInstance().executeAsync(() -> {
            // The clearing runs inside callDBFunction. Both callables return null because there is
            // no result to deliver.
            dbHelper.callDBFunction(() -> {
                dbHelper.clearUserData();
                return null;
            });
            return null;
        });
    }

    // ---------------------------------------------------------------- configuration

    public MCQSdk setAdsSDK(AdsSDK adsSDK) {
        this.adsSDK = adsSDK;
        return this;
    }

    public AdsSDK getAdsSDK() {
        // Falls back to AdsSDK's singleton when the app never set an instance.
        return adsSDK != null ? adsSDK : AdsSDK.getInstance();
    }

    public MCQSdk setBookmarkViewVisible(boolean bookmarkViewVisible) {
        isBookmarkViewVisible = bookmarkViewVisible;
        return this;
    }

    public boolean isBookmarkViewVisible() {
        return isBookmarkViewVisible;
    }

    /**
     * Starts at MCQConstant's default until the app sets a count.
     */
    public MCQSdk setMaxCountHistoryOldRecords(int maxCountHistoryOldRecords) {
        this.maxCountHistoryOldRecords = maxCountHistoryOldRecords;
        return this;
    }

    public int getMaxCountHistoryOldRecords() {
        return maxCountHistoryOldRecords;
    }

    /**
     * The database file and version the module's tables live in; the app opens the same file.
     * Stored, so the helper finds them in later processes too.
     */
    public MCQSdk setDBProperties(Context context, String dbName, int dbVersion) {
        // setContext runs first so the preferences are written with the application context; a
        // null context keeps any context set earlier.
        setContext(context);
        MCQPreferences.setString(this.context, MCQConstant.SharedPref.DB_NAME, dbName);
        MCQPreferences.setInt(this.context, MCQConstant.SharedPref.DB_VERSION, dbVersion);
        return this;
    }

    public MCQSdk setMcqTheme(MCQTheme mcqTheme) {
        this.mcqTheme = mcqTheme;
        return this;
    }

    public MCQTheme getMcqTheme() {
        return mcqTheme;
    }

    /**
     * Also registers for the config's user-deleted event.
     */
    public MCQSdk setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
        if (configManager != null) {
            // Each call adds a new MCQUserDeletedCallback, so calling this twice with the same
            // manager registers two callbacks.
            configManager.addOnUserDeletedCallBack(new MCQUserDeletedCallback(this));
        }
        return this;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Login support (result sync, leaderboard, profile on the result screen) is on once the host
     * app hands in how to open its login screen.
     */
    public MCQSdk setLoginCallback(MCQLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        return this;
    }

    public MCQLoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * Login support depends only on whether a callback is set, so setLoginCallback(null) turns it
     * off again.
     */
    public boolean isDisableLoginSupport() {
        return loginCallback == null;
    }

    /**
     * Null listeners are ignored, and a listener added twice is notified twice.
     */
    public MCQSdk addStatisticsCallbacks(MCQCallback.StatsListener statsListener) {
        if (statsListener != null) {
            synchronized (statsListeners) {
                statsListeners.add(statsListener);
            }
        }
        return this;
    }

    /**
     * Tells the app's statistics listeners that the module counted something.
     */
    public void dispatchStatsUpdated() {
        List<MCQCallback.StatsListener> listeners;
        synchronized (statsListeners) {
            // The list is copied under the lock and the listeners are called outside it. A
            // listener added during a dispatch is first notified on the next dispatch.
            listeners = new ArrayList<>(statsListeners);
        }
        for (MCQCallback.StatsListener listener : listeners) {
            listener.onStatsUpdated();
        }
    }

    public MCQSdk setDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
        return this;
    }

    public boolean isEnableDebugMode() {
        return isDebugMode;
    }

    public MCQSdk setMixContentInSingleCategory(boolean mixContentInSingleCategory) {
        isMixContentInSingleCategory = mixContentInSingleCategory;
        return this;
    }

    public boolean isMixContentInSingleCategory() {
        return isMixContentInSingleCategory;
    }

    /**
     * Names (by category id) that replace the server titles of stored categories.
     */
    public MCQSdk setUpdatedCategoryNames(SparseArray<String> updatedCategoryNames) {
        this.updatedCategoryNames = updatedCategoryNames != null ? updatedCategoryNames : new SparseArray<>();
        return this;
    }

    public SparseArray<String> getUpdatedCategoryNames() {
        return updatedCategoryNames;
    }

    public boolean isViewsCountEnabled() {
        // Counting views needs both a ConfigManager and its statistics switch; with no manager it
        // is off.
        return configManager != null && configManager.isEnableStatistics();
    }

    public boolean isDayMode() {
        return MCQUtil.isDayMode();
    }

    /**
     * Built on the app context given to the SDK; Picasso's own singleton only without one.
     */
    public Picasso getPicasso() {
        // Built once and cached. If building throws, the error is logged and null is returned, and
        // the next call tries again.
        if (picasso == null) {
            try {
                picasso = context != null ? new Picasso.Builder(context).build() : Picasso.get();
            } catch (Exception e) {
                Logger.e(Logger.getClassPath(MCQSdk.class, "getPicasso"), e.toString());
            }
        }
        return picasso;
    }

    private void setContext(Context context) {
        if (context != null) {
            // Keeps the application context so the singleton does not hold on to an Activity; the
            // given context is used only when it has no application context.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return context;
    }

    public MCQDbHelper getDBObject(Context context) {
        // The first context given sets this.context; later calls with other contexts leave it
        // unchanged.
        if (this.context == null) setContext(context);
        // When no context could be stored, because the argument was null, the argument is passed
        // on as it is.
        return MCQDbHelper.getInstance(this.context != null ? this.context : context);
    }

    /**
     * One handler for the play screens; it starts its screens from the context given last.
     */
    public MCQTestHandler getMcqTestHandler(Context context) {
        if (this.context == null) setContext(context);
        if (mcqTestHandler == null) {
            // The handler gets the caller's context, not the stored application context, and later
            // calls swap in the newest one.
            mcqTestHandler = new MCQTestHandler(context);
        } else {
            mcqTestHandler.setContext(context);
        }
        return mcqTestHandler;
    }

    public Class<?> getResultActivity() {
        return MCQClassUtil.getResultActivity();
    }

    // ---------------------------------------------------------------- screens

    public void openMockTest(Context context, MCQTestProperty testProperty) {
        Intent intent = new Intent(context, MCQClassUtil.getTestActivity());
        intent.putExtra(MCQConstant.TEST_PROPERTY, testProperty);
        // startActivity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or it
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the five-argument form with isPlay false.
     */
    public void openMockTest(Context context, MCQMockHomeBean mockBean, MCQCategoryProperty categoryProperty, boolean isResultMaintain) {
        openMockTest(context, mockBean, categoryProperty, isResultMaintain, false);
    }

    /**
     * Opens a test from its bean. The test time comes from the bean (play modes put the level's
     * time there); a test without result maintenance keeps no result row.
     */
    public void openMockTest(Context context, MCQMockHomeBean mockBean, MCQCategoryProperty categoryProperty, boolean isResultMaintain, boolean isPlay) {
        // The id, title and time are read from mockBean, so a null bean throws
        // NullPointerException here.
        MCQTestProperty property = new MCQTestProperty()
                .setTestId(mockBean.getId())
                .setTestTitle(mockBean.getTitle())
                .setMockBean(mockBean)
                .setCategoryProperty(categoryProperty)
                .setTime(mockBean.getTestTime())
                .setPlay(isPlay)
                .setResultMaintain(isResultMaintain);
        openMockTest(context, property);
    }

    public void openResultActivity(Context context, MCQTestProperty testProperty) {
        Intent intent = new Intent(context, getResultActivity());
        intent.putExtra(MCQConstant.RESULT_PROPERTY, testProperty);
        // Same new-task rule as in openMockTest, for callers that hold only an application
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openLeaderBoard(Activity activity) {
        MCQClassUtil.openMockLeaderBoard(activity);
    }

    public void openBugReportActivity(Context context, String title, int id) {
        Intent intent = new Intent(context, MCQClassUtil.getBugReportActivity());
        intent.putExtra(MCQConstant.QUESTION, title);
        intent.putExtra(MCQConstant.QUESTION_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Fills the rating row of the result screen: a line that opens the app's store page.
     */
    public void setUserRating(RelativeLayout layout) {
        if (layout == null) return;
        final Context viewContext = layout.getContext();
        // 12dp in pixels, e.g. 36 at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, viewContext.getResources().getDisplayMetrics());
        TextView textView = new TextView(viewContext);
        // The rating text is formatted with the app's name resource.
        textView.setText(viewContext.getString(R.string.mcq_rate_app, viewContext.getString(R.string.app_name)));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        textView.setOnClickListener(v -> {
            // The store URL prefix plus this app's package name. If no app can open it, the
            // exception is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MCQConstant.PLAY_STORE_URL + viewContext.getPackageName()));
            try {
                viewContext.startActivity(intent);
            } catch (Exception e) {
                Logger.e(Logger.getClassPath(MCQSdk.class, "setUserRating"), e.toString());
            }
        });
        // Earlier children are removed, so repeated calls leave exactly one rating line.
        layout.removeAllViews();
        layout.addView(textView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the result that was kept while offline, if there is one.
     */
    public void handleOfflineResultSync(Activity activity) {
        // Returns at once unless a result is waiting to be sent.
        if (activity == null || !MCQPreferences.isOfflineResultSync(activity)) return;
        MCQNetworkUtil.getInstance(activity).syncResultOffline(activity, new MCQNetworkUtil.ResultSyncCallback() {
            @Override
            public void onResultSynced(MCQTestRankBean resultBean) {
                // Both outcomes are only logged, and nothing is shown to the user.
                Logger.d(Logger.getClassPath(MCQSdk.class, "handleOfflineResultSync"), "synced");
            }

            @Override
            public void onResultSyncedError(Exception e) {
                Logger.d(Logger.getClassPath(MCQSdk.class, "handleOfflineResultSync"), e.getMessage());
            }
        });
    }
}
