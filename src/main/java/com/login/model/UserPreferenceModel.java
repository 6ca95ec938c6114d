/*
 * Gson fills id, title, ranking and the nested children list, so a category tree of any depth
 * parses into this one model type. isSelected carries no annotations and holds the choice made on
 * screen.
 */
package com.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An exam category offered for selection, with its sub-categories.
 */
public class UserPreferenceModel implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("ranking")
    @Expose
    private int ranking;
    /**
     * Null when the category has no children key.
     */
    @SerializedName("children")
    @Expose
    private List<UserPreferenceModel> childList;

    /**
     * It is not transient, so the on-screen choice is kept when the object is serialized into an
     * extra.
     */
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getRanking() {
        return ranking;
    }

    public List<UserPreferenceModel> getChildList() {
        return childList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
