/*
 * A single process-wide instance that, once registered with the Application, follows the current
 * activity. It holds that activity only weakly, so a finished activity is not kept in memory.
 */
package com.helper.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Knows the app's current (last created or resumed, not yet destroyed) activity.
 */
public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleObserver instance = new ActivityLifecycleObserver();
    private Application application;
    private WeakReference<Activity> currentActivity;

    public static ActivityLifecycleObserver getInstance() {
        return instance;
    }

    /**
     * Starts observing the application's activities; registering again does nothing.
     */
    public void register(Application application) {
        // The same application again returns early, so the callbacks are never registered twice; a
        // different one first unregisters from the old one.
        if (application == null || this.application == application) return;
        if (this.application != null) this.application.unregisterActivityLifecycleCallbacks(this);
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        // Null before any activity exists, after the current one is destroyed, or once the garbage
        // collector has cleared it.
        return currentActivity == null ? null : currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // With A current and B created, B becomes current, and A's later destroy leaves it alone;
        // if B is then destroyed the value is null until A resumes again.
        if (getCurrentActivity() == activity) currentActivity = null;
    }
}
