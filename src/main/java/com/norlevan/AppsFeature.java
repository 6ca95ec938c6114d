/*
 * getInstance builds a fresh object on each call; callbacks are chained onto it and then init()
 * starts the check. When the config is not ready yet, init waits through a network-monitor
 * listener keyed by this object's hashCode, and an application lifecycle hook drops that listener
 * if the activity is destroyed first. Once data arrives, remote callbacks get the raw JSON, then
 * version callbacks get the two flags, and only then, unless the activity is finishing, is the UI
 * shown.
 */
package com.norlevan;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.config.config.ConfigManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlevan.interfaces.RemoteCallback;
import com.norlevan.interfaces.VersionCallback;
import com.norlevan.ui.InAppUpdateManagerKTX;
import com.norlevan.ui.VersionDialog;
import com.norlevan.utility.ReviewApi;
import com.norlevan.utility.UIModel;
import com.norlevan.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's update and review features for one screen. init() asks the backend for the version
 * data (once the config is loaded): when its current version is above the app's, the version
 * dialog shows, restricted (it can only be left by updating) when its minimum version is above the
 * app's, and Play's in-app update runs (immediate when restricted, else flexible); otherwise the
 * in-app review is requested.
 */
public class AppsFeature {
    /**
     * Host alias and endpoint path handed to ConfigManager.getData to fetch the version data.
     */
    static final String HOST = "gk_main_host";
    static final String VERSION_ENDPOINT = "get-app-version";

    private final Activity activity;
    private final int appVersion;
    /**
     * Duplicates are kept, so a callback added twice is told twice.
     */
    private final List<VersionCallback> versionCallbacks = new ArrayList<>();
    /**
     * LinkedHashMap notifies in registration order; reusing an id replaces the earlier callback
     * but keeps its original position.
     */
    private final Map<Integer, RemoteCallback> remoteCallbacks = new LinkedHashMap<>();

    private AppsFeature(Activity activity, int appVersion) {
        this.activity = activity;
        this.appVersion = appVersion;
    }

    /**
     * @param appVersion the app's version code, compared with the backend's version data
     */
    public static AppsFeature getInstance(Activity activity, int appVersion) {
        return new AppsFeature(activity, appVersion);
    }

    public AppsFeature addVersionCallback(VersionCallback callback) {
        versionCallbacks.add(callback);
        return this;
    }

    public AppsFeature addRemoteCallback(int id, RemoteCallback callback) {
        remoteCallbacks.put(id, callback);
        return this;
    }

    public void init() {
        ConfigManager configManager = ConfigManager.getInstance();
        // Without a ConfigManager, no callback is ever told anything for this instance.
        if (configManager == null) {
            Utility.log("AppsFeature: no ConfigManager, version check skipped");
            return;
        }
        if (configManager.isConfigLoaded()) {
            loadVersionData(configManager);
        } else {
            // If the activity dies before config and network are both ready, this removes the
            // pending listener and unregisters itself, so loadVersionData never runs for a
            // destroyed activity.
            Application.ActivityLifecycleCallbacks onDestroy = new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityDestroyed(Activity destroyed) {
                    // Lifecycle callbacks are application-wide, so the destruction of other
                    // activities is ignored.
                    if (destroyed != activity) return;
                    configManager.getNetworkMonitor().removeConnectivityListener(AppsFeature.this.hashCode());
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
                @Override public void onActivityCreated(Activity a, Bundle b) {}
                @Override public void onActivityStarted(Activity a) {}
                @Override public void onActivityResumed(Activity a) {}
                @Override public void onActivityPaused(Activity a) {}
                @Override public void onActivityStopped(Activity a) {}
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            };
            activity.getApplication().registerActivityLifecycleCallbacks(onDestroy);
            // Inside the lambda, hashCode() is AppsFeature.this.hashCode(), the same key the
            // destroy hook removes. The listener fires once: it removes itself and the destroy
            // hook before loading, so later connectivity changes send no further request.
            configManager.getNetworkMonitor().setConnectivityListener(hashCode(), (isConfigLoaded, isNetworkAvailable) -> {
                if (isConfigLoaded && isNetworkAvailable) {
                    configManager.getNetworkMonitor().removeConnectivityListener(hashCode());
                    activity.getApplication().unregisterActivityLifecycleCallbacks(onDestroy);
                    loadVersionData(configManager);
                }
            });
        }
    }

    private void loadVersionData(ConfigManager configManager) {
        Map<String, String> params = new HashMap<>();
        params.put("application_id", activity.getPackageName());
        params.put("app_version", String.valueOf(appVersion));
        // On failure, data holds whatever ConfigManager reports and is only logged, so no callback
        // is told.
        configManager.getData(0, HOST, VERSION_ENDPOINT, params, (status, data) -> {
            if (status) onVersionData(data);
            else Utility.log("AppsFeature: version data not loaded: " + data);
        });
    }

    private void onVersionData(String data) {
        JsonObject json;
        try {
            // getAsJsonObject throws for a valid non-object document such as an array, so that
            // case also returns here before any callback runs.
            json = JsonParser.parseString(data).getAsJsonObject();
        } catch (Exception e) {
            Utility.log("AppsFeature: bad version data: " + e);
            return;
        }
        // Remote callbacks get the raw string before the version flags are computed, even if the
        // activity is finishing.
        for (RemoteCallback callback : remoteCallbacks.values()) callback.onRemoteDataLoaded(data);

        // Missing or non-numeric fields read as 0. With appVersion 10, min_version 12 and
        // current_version 9 the result is restricted and an update is still available; with
        // min_version 0 and current_version 11 an update is available but not restricted.
        boolean isRestricted = getInt(json, "min_version") > appVersion;
        boolean isUpdateAvailable = isRestricted || getInt(json, "current_version") > appVersion;
        for (VersionCallback callback : versionCallbacks) callback.onVersionCheck(isUpdateAvailable, isRestricted);

        // Callbacks have already run; only the dialog, update and review are skipped for a
        // finishing activity.
        if (activity.isFinishing()) return;
        if (isUpdateAvailable) {
            VersionDialog.newInstance(activity, isRestricted, getUIModel(json)).show();
            new InAppUpdateManagerKTX(!isRestricted, activity);
        } else {
            new ReviewApi(activity).requestReviewFlowAPI();
        }
    }

    private UIModel getUIModel(JsonObject json) {
        return new UIModel(getString(json, "title", R.string.af_update_title),
                getString(json, "message", R.string.af_update_message),
                getString(json, "positive_button", R.string.af_update_positive),
                getString(json, "negative_button", R.string.af_update_negative));
    }

    /**
     * Falls back to the string resource when the key is absent, JSON null or an empty string. An
     * object or array value makes getAsString throw out of onVersionData.
     */
    private String getString(JsonObject json, String key, int defaultRes) {
        JsonElement value = json.get(key);
        return value != null && !value.isJsonNull() && !value.getAsString().isEmpty() ? value.getAsString() : activity.getString(defaultRes);
    }

    /**
     * An absent key gives a null element, whose call throws and yields 0; a non-numeric value also
     * yields 0, while a string such as "12" parses to 12.
     */
    private static int getInt(JsonObject json, String key) {
        try {
            return json.get(key).getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }
}
