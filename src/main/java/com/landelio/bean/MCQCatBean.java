/*
 * Read-only Gson model of one sub category entry with an id, title, image and ranking. It has
 * getters only, so values come solely from parsing, and missing keys leave 0 or null.
 */
package com.landelio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One sub category of get-sub-cats-titles-with-ids-v2.
 */
public class MCQCatBean {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("ranking")
    private int ranking;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getRanking() {
        return ranking;
    }
}
