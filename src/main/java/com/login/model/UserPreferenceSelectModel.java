package com.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One selected exam category; the stored exam selection is a JSON list of these.
 */
public class UserPreferenceSelectModel {

    @SerializedName(value = "id", alternate = {"category_id"})
    @Expose
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
