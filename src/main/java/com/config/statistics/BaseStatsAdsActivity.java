/*
 * Gives the activity a statistics path by calling StatsSuperClass from its own lifecycle methods
 * rather than from an observer. The path is captured before super.onCreate runs, made current
 * after each resume and handed back to the parent path on destroy.
 */
package com.config.statistics;

import android.os.Bundle;

import com.config.statistics.model.StatisticsLevel;
import com.adssdk.AdsAppCompactActivity;

/**
 * Activity that keeps a statistics path (see {@link StatsSuperClass}) for its screen.
 */
public class BaseStatsAdsActivity extends AdsAppCompactActivity {
    private StatsSuperClass statsSuperClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so addStatistics is safe from code that super.onCreate runs.
        statsSuperClass = new StatsSuperClass(this).setEnableOnDestroyMethod();
        statsSuperClass.onCreateStats(getIntent() != null ? getIntent().getExtras() : null);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        statsSuperClass.onResumeStats();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        statsSuperClass.onDestroyStats();
    }

    public BaseStatsAdsActivity addStatistics(StatisticsLevel statisticsLevel) {
        // Calling this before onCreate fails, because statsSuperClass is still null.
        statsSuperClass.addStatistics(statisticsLevel);
        return this;
    }

    public StatisticsLevel getStatisticsLevel(int id, String title) {
        return new StatisticsLevel(id, title);
    }
}
