package com.config.statistics;

import android.app.Activity;
import android.os.Bundle;

import com.config.statistics.model.StatisticsLevel;
import com.config.statistics.model.StatisticsModel;
import com.config.statistics.util.StatsJsonCreator;
import com.config.util.EncryptData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the statistics path of one screen: the levels of the screens that led to it (its parent
 * path, taken when it is created) followed by its own levels. The path of the screen in front is
 * the process-wide current path that the next screen starts from. The strings handed out are the
 * JSON of a {@link StatisticsModel}, encoded with {@link EncryptData}.
 */
public class StatsSuperClass {
    private static final List<StatisticsLevel> currentPath = new ArrayList<>();

    private final Activity activity;
    private final List<StatisticsLevel> parentLevels = new ArrayList<>();
    private final List<StatisticsLevel> levels = new ArrayList<>();
    private boolean isDisableOnResume = false;
    private boolean isEnableOnDestroy = false;

    public StatsSuperClass(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes the current path as this screen's parent path.
     */
    public void onCreateStats(Bundle bundle) {
        synchronized (currentPath) {
            parentLevels.clear();
            parentLevels.addAll(currentPath);
        }
    }

    /**
     * The screen back in front makes its path current again, unless disabled.
     */
    public void onResumeStats() {
        if (!isDisableOnResume) setCurrentPath(getLevels(true));
    }

    /**
     * When enabled, leaving the screen restores its parent path.
     */
    public void onDestroyStats() {
        if (isEnableOnDestroy) {
            synchronized (currentPath) {
                if (currentPath.equals(getLevels(true))) setCurrentPath(parentLevels);
            }
        }
    }

    public StatsSuperClass setDisableOnResumeMethod() {
        isDisableOnResume = true;
        return this;
    }

    public StatsSuperClass setEnableOnDestroyMethod() {
        isEnableOnDestroy = true;
        return this;
    }

    public StatsSuperClass addStatistics(StatisticsLevel statisticsLevel) {
        if (statisticsLevel != null) {
            levels.add(statisticsLevel);
            setCurrentPath(getLevels(true));
        }
        return this;
    }

    public StatsSuperClass addStatistics(StatisticsLevel statisticsLevel, String contentType) {
        if (statisticsLevel != null) statisticsLevel.setLevelType(contentType);
        return addStatistics(statisticsLevel);
    }

    /**
     * Replaces this screen's own levels with the given one.
     */
    public StatsSuperClass addNewStatistics(StatisticsLevel statisticsLevel) {
        levels.clear();
        return addStatistics(statisticsLevel);
    }

    public StatsSuperClass addStatisticsContent(StatisticsLevel statisticsLevel) {
        return addStatistics(statisticsLevel, "content");
    }

    public String getStatistics(boolean requiredParentStats) {
        return toEncodedJson(getLevels(requiredParentStats));
    }

    public StatisticsModel getStatisticsModel() {
        StatisticsModel model = new StatisticsModel();
        model.setLevels(getLevels(true));
        return model;
    }

    /**
     * The path with one more level of the given type, without keeping that level.
     */
    public String getStatisticsWithoutMaintainState(StatisticsLevel statisticsLevel, String contentType) {
        return toEncodedJson(getLevelsWith(null, statisticsLevel, contentType));
    }

    /**
     * The path, then extraLevel (when given), then statisticsLevel with the given type; nothing is kept.
     */
    public StatisticsModel getStatisticsWithoutMaintainStateModel(StatisticsLevel statisticsLevel, String contentType, StatisticsLevel extraLevel) {
        StatisticsModel model = new StatisticsModel();
        model.setLevels(getLevelsWith(extraLevel, statisticsLevel, contentType));
        return model;
    }

    private List<StatisticsLevel> getLevelsWith(StatisticsLevel extraLevel, StatisticsLevel statisticsLevel, String contentType) {
        List<StatisticsLevel> list = getLevels(true);
        if (extraLevel != null) list.add(extraLevel);
        if (statisticsLevel != null) {
            statisticsLevel.setLevelType(contentType);
            list.add(statisticsLevel);
        }
        return list;
    }

    private List<StatisticsLevel> getLevels(boolean requiredParentStats) {
        List<StatisticsLevel> list = new ArrayList<>();
        if (requiredParentStats) list.addAll(parentLevels);
        list.addAll(levels);
        return list;
    }

    private static String toEncodedJson(List<StatisticsLevel> levels) {
        StatisticsModel model = new StatisticsModel();
        model.setLevels(levels);
        return EncryptData.encode(StatsJsonCreator.toJson(model));
    }

    private static void setCurrentPath(List<StatisticsLevel> levels) {
        synchronized (currentPath) {
            currentPath.clear();
            currentPath.addAll(levels);
        }
    }
}
