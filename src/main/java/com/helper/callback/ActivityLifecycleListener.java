/*
 * Each method has an empty default, so a listener can handle a single event. BaseApplication calls
 * listeners in the order their keys were first added. It iterates a fresh copy each time, so a
 * listener may add others during an event.
 */
package com.helper.callback;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle events handed on by BaseApplication; override the ones needed.
 */
public interface ActivityLifecycleListener {

    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    default void onActivityStarted(Activity activity) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onActivityPaused(Activity activity) {
    }

    default void onActivityStopped(Activity activity) {
    }

    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    default void onActivityDestroyed(Activity activity) {
    }
}
