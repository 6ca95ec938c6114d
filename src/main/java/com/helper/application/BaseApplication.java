package com.helper.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.helper.callback.ActivityLifecycleListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the app's Application. The app's initLibs() and init() run once per process, when the
 * first activity is created (so after the subclass's onCreate has finished). Activity lifecycle
 * events are handed on to the listeners added with addActivityLifecycleListener.
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication instance;
    private final Map<Integer, ActivityLifecycleListener> lifecycleListeners = new LinkedHashMap<>();
    private boolean isInitDone;

    public abstract boolean isDebugMode();

    public abstract void initLibs();

    public abstract void init();

    /**
     * The running application, null before its onCreate.
     */
    public static BaseApplication getBaseInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Adds (or, for a key already used, replaces) a listener of activity lifecycle events.
     */
    public void addActivityLifecycleListener(int key, ActivityLifecycleListener listener) {
        if (listener != null) lifecycleListeners.put(key, listener);
    }

    private void initOnce() {
        if (isInitDone) return;
        isInitDone = true;
        initLibs();
        init();
    }

    private Iterable<ActivityLifecycleListener> listeners() {
        return new ArrayList<>(lifecycleListeners.values());
    }

    private final ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            initOnce();
            for (ActivityLifecycleListener l : listeners()) l.onActivityCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            for (ActivityLifecycleListener l : listeners()) l.onActivityStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (ActivityLifecycleListener l : listeners()) l.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (ActivityLifecycleListener l : listeners()) l.onActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (ActivityLifecycleListener l : listeners()) l.onActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (ActivityLifecycleListener l : listeners()) l.onActivitySaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (ActivityLifecycleListener l : listeners()) l.onActivityDestroyed(activity);
        }
    };
}
