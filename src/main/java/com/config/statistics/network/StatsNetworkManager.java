/*
 * Batches app statistics and uploads them to the server when enough time has passed, data exists
 * and the device is online. Event updates and network changes both lead to syncStatsDataOnServer,
 * which reads the final stats asynchronously through TaskRunner. SyncResultCallback hands that
 * string back through handleSyncResult to onSyncResult and then sendDataOnServer. The server reply
 * resets the five-minute timer and either clears the stored data or counts a failure; after
 * repeated failures, uploads stop and data is discarded. A single instance holds this state and
 * listens to connectivity changes.
 */
package com.config.statistics.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.config.network.ConnectivityListener;
import com.config.util.ConfigCallback;
import com.config.util.ConfigUtil;
import com.config.util.EncryptData;
import com.config.util.Logger;
import com.helper.task.TaskRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class StatsNetworkManager implements ConnectivityListener {
    @SuppressLint("StaticFieldLeak")
    private static volatile StatsNetworkManager sSoleInstance;

    /**
     * Set once a sync has started or succeeded; until then onNetworkStateChanged sends without
     * waiting for the time window.
     */
    private boolean isSessionSync = false;
    private final Context context;
    private final ConfigCallback.StatsDataListener dataListener;
    final String Tag = "AppStatistics";
    private Handler handler;
    /**
     * Start of the current window in epoch millis; 0 means no window is open, and the server
     * callback resets it to 0 after each upload attempt.
     */
    private long primaryStatsEventTime = 0L;
    /**
     * 5 * 60 * 1000 = 300000 ms, the minimum age of the window before a time-gated sync.
     */
    final long MIN_TIME_DIFF_STATS_SYNC = 5 * 60 * 1000;
    private static final int NETWORK_MIN_TIME_DIFF_STATS_SYNC = 5;
    private static final int NETWORK_FAILURE_MAX_COUNT = 3;
    private int networkFailCount = 0;
    /**
     * Cleared after too many failures and not set back to true anywhere here, so from then on
     * sendDataOnServer only discards data.
     */
    private boolean isNetworkCall = true;

    private StatsNetworkManager(Context context, ConfigCallback.StatsDataListener dataListener) {
        this.context = context;
        this.dataListener = dataListener;
        log("StatsNetworkManager", "constructor");
        // Registers with the network monitor keyed by this object's hash code, so connectivity
        // changes reach onNetworkStateChanged; skipped while ConfigManager has no instance.
        if (ConfigManager.getInstance() != null)
            ConfigManager.getInstance().getNetworkMonitor().setConnectivityListener(hashCode(), this);
    }

    /**
     * Static bridge that lets SyncResultCallback reach the private onSyncResult.
     */
    public static void handleSyncResult(StatsNetworkManager manager, String result) {
        manager.onSyncResult(result);
    }

    /**
     * Double-checked locking on the volatile field; only the first call's context and listener are
     * used, and later arguments are ignored.
     */
    public static StatsNetworkManager getInstance(Context context, ConfigCallback.StatsDataListener dataListener) {
        if (sSoleInstance == null) {//if there is no instance available... create new one
            synchronized (StatsNetworkManager.class) {
                if (sSoleInstance == null)
                    sSoleInstance = new StatsNetworkManager(context, dataListener);
            }
        }

        return sSoleInstance;
    }

    private void clearAllData() {
        log("clearAllData", "called");
        // A successful upload counts as a finished session sync and resets the failure count
        // before the listener drops the uploaded data.
        this.isSessionSync = true;
        this.networkFailCount = 0;
        dataListener.clear();
    }

    private void invalidateStatsData() {
        log("invalidateStatsData", "called");

        // Failures one to three raise the count from 0 to 3; the fourth failure finds it equal to
        // 3, discards the data and turns off network calls.
        if (networkFailCount == NETWORK_FAILURE_MAX_COUNT) {
            log("invalidateStatsData", "clearAllData");
            dataListener.clear();
            isNetworkCall = false;
        } else {
            log("invalidateStatsData", "networkFailCount:" + networkFailCount);
            networkFailCount += 1;
        }
    }

    private boolean isValidData() {
        log("isValidData", "called");
        boolean isDataAvailable = dataListener.isDataAvailable();
        log("isValidData", "isDataAvailable : " + isDataAvailable);
        return isDataAvailable;
    }

    private boolean isValidTimeDiff() {
        log("isValidTimeDiff", "called");

//        Returns true once more than MIN_TIME_DIFF_STATS_SYNC has passed since the stats start time;
//        the first call only records that start time.

        long currentTimeMillis = System.currentTimeMillis();
        // Example: a first call at t records t and returns false; a call at t + 300001 ms returns
        // true, while t + 300000 ms still returns false because the test is strictly greater.
        if (primaryStatsEventTime > 0) {
            long timeDiff = currentTimeMillis - primaryStatsEventTime;
            log("isValidTimeDiff", "time diff : " + timeDiff);
            log("isValidTimeDiff", "return " + (timeDiff > MIN_TIME_DIFF_STATS_SYNC));


            return timeDiff > MIN_TIME_DIFF_STATS_SYNC;
        } else {
            //Set stats current event's start time..
            primaryStatsEventTime = currentTimeMillis;

            log("isValidTimeDiff", "return false");
            return false;
        }
    }

    private void onSyncResult(String result) {
        log("syncStatsDataOnServer", "result : " + result);
        if (!TextUtils.isEmpty(result)) {
            sendDataOnServer(result);
        }
    }

    private void log(String name, String message) {
        if ((ConfigManager.getInstance() != null) && (ConfigManager.getInstance().isDebug)) Log.d(Tag, name + " : " + message);
    }

    private void printCurrentOfflineStatsLog() {
        try {
            // Runs only when debug mode, stats logging, statistics and the upcoming-activities
            // stats preference are all enabled; any exception, including one from a missing
            // ConfigManager, is caught below.
            if (ConfigManager.getInstance().isEnableDebugMode() && ConfigManager.getInstance().isEnabledStatsLog() && ConfigManager.getInstance().isEnableStatistics() && ConfigPreferences.isEnableStatsInUpcomingActivities(context)) {
                // The no-argument Handler binds to the calling thread's Looper, so the first call
                // must come from a thread that has one.
                if (handler == null) handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a 1500 ms delay the stats are read and decoded on TaskRunner and
                        // logged, or a placeholder message is logged when no data exists.
                        TaskRunner.getInstance().executeAsync(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                String finalStatsData = dataListener.getFinalStatsData();
                                Logger.stats("Offline stats", (finalStatsData != null) ? EncryptData.decode(finalStatsData) : "Previous levels not exists.");
                                return true;
                            }
                        });
                    }
                }, 1500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendData() {
        log("sendData", "called");
        // No connectivity check here, since the only caller runs this after the network is
        // reported available.
        if (isValidData()) syncStatsDataOnServer();
    }

    private void sendDataOnServer(String id) {
        log("sendDataOnServer stats", "called");

        // When uploads are disabled the pending data is dropped instead; when merely offline,
        // nothing happens and the data is kept.
        if (ConfigUtil.isConnected(context) && isNetworkCall) {
            Map<String, String> map = new HashMap<>();
            map.put("id", id);

            if (ConfigManager.getInstance() != null) {
                //Call statistics on server...
                ConfigManager.getInstance().getData(1, "host_stats_view", "sync-multi-view-stats", map, (status, data) -> {
                    log("sendDataOnServer stats", "status : " + status);
                    // Reset on both outcomes so the next event opens a new five-minute window.
                    primaryStatsEventTime = 0;
                    if (status) {
                        clearAllData();
                    } else {
                        invalidateStatsData();
                    }

                });
            }
        } else if (!isNetworkCall) {
            log("sendDataOnServer", "isNetworkCall : " + isNetworkCall);
            log("sendDataOnServer", "clearAllData");
            dataListener.clear();
        }
    }

    public void onEventUpdate() {
        log("onEventUpdate", "called");
        printCurrentOfflineStatsLog();
        if (ConfigPreferences.isEnableStatistics(context)) {
            // Order matters: isValidTimeDiff runs first and opens the window on its first call
            // even when there is no data or no connection.
            if ((isValidTimeDiff()) && (isValidData()) && ConfigUtil.isConnected(context))
                syncStatsDataOnServer();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isConfigLoaded, boolean isNetworkAvailable) {
        log("onNetworkStateChanged", "called");
        log("onNetworkStateChanged", "isSessionSync : " + isSessionSync);
        log("onNetworkStateChanged", "isConfigLoaded : " + isConfigLoaded);
        log("onNetworkStateChanged", "isConnected : " + isNetworkAvailable);
        if (isConfigLoaded && isNetworkAvailable) {
            // Before any sync this session the data is sent at once; short-circuiting means
            // isValidTimeDiff is not consulted, and opens no window, until isSessionSync is true.
            if ((!isSessionSync) || isValidTimeDiff()) sendData();
        }
    }

    public void syncStatsDataOnServer() {
        log("syncStatsDataOnServer", "called");
        // Marked before the async read, so later network changes wait for the time window.
        this.isSessionSync = true;
        TaskRunner.getInstance().executeAsync(() -> dataListener.getFinalStatsData(), new SyncResultCallback(this));
    }
}
