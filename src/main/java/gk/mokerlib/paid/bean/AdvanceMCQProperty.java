/*
 * Holds the host's settings for opening the module: whether exam selection is off, which exam ids
 * to use, and the home page type. The ids arrive as a List but are kept and returned as one comma
 * separated string.
 */
package gk.mokerlib.paid.bean;

import android.text.TextUtils;

import java.util.List;

import gk.mokerlib.paid.util.AdMCQHomePageType;

/**
 * How the host opens the module; stored as JSON under getStringKey(). examIds is kept as comma
 * separated text, e.g. "3,9".
 */
public class AdvanceMCQProperty {

    private boolean examDisable;
    private String examIds;
    /**
     * Defaults to DEFAULT, so only an explicit CATEGORY makes the home page use examIds.
     */
    private AdMCQHomePageType adMCQHomePageType = AdMCQHomePageType.DEFAULT;

    public static String getStringKey() {
        return "advance_mcq_property";
    }

    public boolean isExamDisable() {
        return examDisable;
    }

    public void setExamDisable(boolean examDisable) {
        this.examDisable = examDisable;
    }

    public String getExamIds() {
        return examIds;
    }

    public void setExamIds(List<Integer> examIds) {
        // [3, 9] becomes "3,9", an empty list becomes "", and null stays null.
        this.examIds = examIds == null ? null : TextUtils.join(",", examIds);
    }

    public AdMCQHomePageType getAdMCQHomePageType() {
        return adMCQHomePageType;
    }

    public void setAdMCQHomePageType(AdMCQHomePageType adMCQHomePageType) {
        this.adMCQHomePageType = adMCQHomePageType;
    }
}
