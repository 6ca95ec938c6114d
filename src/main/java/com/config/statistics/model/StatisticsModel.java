/*
 * Gson model of an ordered path of levels, written under "levels". setLevels stores the given list
 * itself, so later changes to that list show up here.
 */
package com.config.statistics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatisticsModel {
    @SerializedName("levels")
    @Expose
    private List<StatisticsLevel> levels;

    public List<StatisticsLevel> getLevels() {
        return levels;
    }

    public void setLevels(List<StatisticsLevel> levels) {
        this.levels = levels;
    }
}
