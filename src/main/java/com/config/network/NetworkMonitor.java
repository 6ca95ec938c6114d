package com.config.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.config.config.ConfigManager;
import com.config.util.ConfigUtil;
import com.helper.application.BaseApplication;
import com.helper.callback.ActivityLifecycleListener;
import com.util.UtilExtensionFunctionKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tells its listeners whether the config is loaded and the network is available: after each
 * connectivity change (while at least one activity is registered) and after each config load.
 */
public class NetworkMonitor {
    private final Context context;
    private final ConfigManager configManager;
    private final Map<Integer, ConnectivityListener> connectivityListeners = new LinkedHashMap<>();
    private final List<OnConfigLoadedCallback> configLoadedCallbacks = new ArrayList<>();
    private final Set<Integer> registeredActivities = new HashSet<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyListeners();
        }
    };

    public interface OnConfigLoadedCallback {
        /**
         * Called after each config load attempt; return true to stay registered for the next one.
         */
        boolean onConfigLoaded(boolean isLoaded);
    }

    /**
     * Each activity of the application is registered while it exists (from its creation to its
     * destruction), so the connectivity receiver runs while the app has a screen.
     */
    public NetworkMonitor(Context context, ConfigManager configManager) {
        this.context = context;
        this.configManager = configManager;
        if (context instanceof BaseApplication) {
            ((BaseApplication) context).addActivityLifecycleListener(hashCode(), new ActivityLifecycleListener() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    register(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    unregister(activity);
                }
            });
        }
    }

    /**
     * The connectivity receiver is registered with the first activity and removed with the last.
     */
    public void register(Activity activity) {
        synchronized (registeredActivities) {
            if (registeredActivities.add(activity.hashCode()) && registeredActivities.size() == 1) {
                UtilExtensionFunctionKt.registerReceiverCompat(context, receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    public void unregister(Activity activity) {
        synchronized (registeredActivities) {
            if (registeredActivities.remove(activity.hashCode()) && registeredActivities.isEmpty()) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }

    public void setConnectivityListener(int key, ConnectivityListener listener) {
        synchronized (connectivityListeners) {
            connectivityListeners.put(key, listener);
        }
    }

    public void removeConnectivityListener(int key) {
        synchronized (connectivityListeners) {
            connectivityListeners.remove(key);
        }
    }

    public void setOnConfigLoadedList(OnConfigLoadedCallback callback) {
        synchronized (configLoadedCallbacks) {
            configLoadedCallbacks.add(callback);
        }
    }

    /**
     * Called by ConfigManager on the main thread when a config load has ended.
     */
    public void onConfigLoaded(boolean isLoaded) {
        List<OnConfigLoadedCallback> callbacks;
        synchronized (configLoadedCallbacks) {
            callbacks = new ArrayList<>(configLoadedCallbacks);
        }
        for (OnConfigLoadedCallback callback : callbacks) {
            if (!callback.onConfigLoaded(isLoaded)) {
                synchronized (configLoadedCallbacks) {
                    configLoadedCallbacks.remove(callback);
                }
            }
        }
        // A failed load is not reported to the connectivity listeners: they would start the next
        // load at once. They hear of it with the next connectivity change.
        if (isLoaded) notifyListeners();
    }

    private void notifyListeners() {
        boolean isConfigLoaded = configManager.isConfigLoaded();
        boolean isNetworkAvailable = ConfigUtil.isConnected(context);
        List<ConnectivityListener> listeners;
        synchronized (connectivityListeners) {
            listeners = new ArrayList<>(connectivityListeners.values());
        }
        for (ConnectivityListener listener : listeners) {
            listener.onNetworkStateChanged(isConfigLoaded, isNetworkAvailable);
        }
    }
}
