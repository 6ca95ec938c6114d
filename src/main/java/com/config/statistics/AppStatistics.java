/*
 * Holds one StatsSuperClass, which is created in registerLifecycle with the parent-path restore on
 * destroy turned on. A lifecycle observer forwards resume and destroy to it and then detaches
 * itself. Until registration succeeds, superClass stays null, so addStatistics does nothing and
 * the model getter returns null.
 */
package com.config.statistics;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.config.statistics.model.StatisticsLevel;
import com.config.statistics.model.StatisticsModel;

/**
 * Statistics path of a screen tied to its lifecycle (an activity, or a fragment's lifecycle):
 * created with it, made current on resume, its parent path restored when it is destroyed.
 * Nothing is kept before registerLifecycle.
 */
public class AppStatistics {
    private StatsSuperClass superClass;

    public void registerLifecycle(Activity activity, Bundle bundle) {
        // An activity that is not a LifecycleOwner is ignored silently and nothing is tracked.
        if (activity instanceof LifecycleOwner) registerLifecycle(((LifecycleOwner) activity).getLifecycle(), activity, bundle);
    }

    public void registerLifecycle(Lifecycle lifecycle, Activity activity, Bundle bundle) {
        superClass = new StatsSuperClass(activity).setEnableOnDestroyMethod();
        // The parent path is copied from the current path here, so registration must come before
        // the screen adds its own levels.
        superClass.onCreateStats(bundle);
        // A lifecycle already past RESUMED replays the missed events to a new observer, so
        // onResume can fire during this call.
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                superClass.onResumeStats();
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                superClass.onDestroyStats();
                // Detaching after destroy stops the lifecycle from holding this observer any
                // longer.
                lifecycle.removeObserver(this);
            }
        });
    }

    public AppStatistics addStatistics(StatisticsLevel statisticsLevel) {
        if (superClass != null) superClass.addStatistics(statisticsLevel);
        return this;
    }

    /**
     * Only builds the level; call addStatistics to put it on the path.
     */
    public StatisticsLevel getStatisticsLevel(int id, String title) {
        return new StatisticsLevel(id, title);
    }

    public StatisticsModel getStatisticsWithoutMaintainStateModel(StatisticsLevel statisticsLevel, String contentType, StatisticsLevel extraLevel) {
        if (superClass == null) return null;
        return superClass.getStatisticsWithoutMaintainStateModel(statisticsLevel, contentType, extraLevel);
    }
}
