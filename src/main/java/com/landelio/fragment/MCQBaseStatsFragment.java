/*
 * Owns one StatsSuperClass and forwards statistics calls to it. The helper is only created in
 * onCreate, from the activity and the fragment arguments. Before that, every add call does
 * nothing: getStatistics and getStatisticsWithoutMaintainState return null, and getStatisticsModel
 * returns a fresh empty model. onResume and onDestroy forward to the helper after the superclass
 * call. Mutators return this so calls can be chained.
 */
package com.landelio.fragment;

import android.os.Bundle;

import com.config.statistics.StatsSuperClass;
import com.config.statistics.model.StatisticsLevel;
import com.config.statistics.model.StatisticsModel;

public abstract class MCQBaseStatsFragment extends MCQBaseFragment {

    /**
     * Stays null until onCreate runs. Every method null-checks it except getSuperClass, which may
     * return null.
     */
    private StatsSuperClass superClass;

    public MCQBaseStatsFragment addNewStatistics(StatisticsLevel statisticsLevel) {
        if (superClass != null) {
            superClass.addNewStatistics(statisticsLevel);
        }

        return this;
    }

    /**
     * Unlike the other add overloads, this one also turns on the helper's on-destroy handling.
     */
    public MCQBaseStatsFragment addStatistics(int id, String title) {
        return addStatistics(getStatisticsLevel(id, title))
                .setEnableOnDestroyMethod();
    }

    public MCQBaseStatsFragment addStatistics(StatisticsLevel statisticsLevel) {
        if (superClass != null) {
            superClass.addStatistics(statisticsLevel);
        }

        return this;
    }

    public MCQBaseStatsFragment addStatistics(StatisticsLevel statisticsLevel, String contentType) {
        if (superClass != null) {
            superClass.addStatistics(statisticsLevel, contentType);
        }

        return this;
    }

    public MCQBaseStatsFragment addStatisticsContent(StatisticsLevel statisticsLevel) {
        if (superClass != null) {
            superClass.addStatisticsContent(statisticsLevel);
        }

        return this;
    }

    public String getStatistics() {
        // Defaults to including the parent statistics.
        return getStatistics(true);
    }

    public String getStatistics(boolean requiredParentStats) {
        if (superClass == null) return null;
        return superClass.getStatistics(requiredParentStats);
    }

    public StatisticsLevel getStatisticsLevel(int id, String title) {
        return new StatisticsLevel(id, title);
    }

    public StatisticsModel getStatisticsModel() {
        if (superClass != null)
            return superClass.getStatisticsModel();

        return new StatisticsModel();
    }

    /**
     * Passes the level and content type straight to the helper. Returns null when the helper has
     * not been created yet.
     */
    public String getStatisticsWithoutMaintainState(
            StatisticsLevel statisticsLevel, String contentType) {
        if (superClass == null) return null;
        return superClass.getStatisticsWithoutMaintainState(statisticsLevel, contentType);
    }

    public StatsSuperClass getSuperClass() {
        return superClass;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created after super.onCreate. Any statistics added earlier by a subclass are lost,
        // because the helper did not exist to receive them.
        superClass = new StatsSuperClass(getActivity());
        superClass.onCreateStats(getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (superClass != null)
            superClass.onDestroyStats();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (superClass != null)
            superClass.onResumeStats();
    }

    public MCQBaseStatsFragment setDisableOnResumeMethod() {
        if (superClass != null)
            superClass.setDisableOnResumeMethod();
        return this;
    }

    public MCQBaseStatsFragment setEnableOnDestroyMethod() {
        if (superClass != null)
            superClass.setEnableOnDestroyMethod();
        return this;
    }
}
