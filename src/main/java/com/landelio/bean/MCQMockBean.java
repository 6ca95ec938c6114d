/*
 * Holds one test entry from a server list as Gson fills it. Only id, category and title have
 * setters; the other values are fixed once parsed.
 */
package com.landelio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One test of the server list (get-unique-title-by-cat-id-v3). category_id is the test's own
 * (sub) category.
 */
public class MCQMockBean {

    @SerializedName("id")
    private int id;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("title")
    private String title;
    @SerializedName("instruction")
    private String instruction;
    @SerializedName("test_time")
    private int testTime;
    /**
     * Gson builds this class through its no-argument constructor, so this default of 1 stays when
     * the JSON has no "quest_marks" key. The other numbers fall back to 0.
     */
    @SerializedName("quest_marks")
    private double questMarks = 1;
    @SerializedName("negative_marking")
    private double negativeMarking;
    /**
     * Gson matches the key only as spelled here, "test_markes". Changing the spelling would leave
     * testMarks at 0.
     */
    @SerializedName("test_markes")
    private double testMarks;
    @SerializedName("view_count")
    private int viewCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstruction() {
        return instruction;
    }

    public int getTestTime() {
        return testTime;
    }

    public double getQuestMarks() {
        return questMarks;
    }

    public double getNegativeMarking() {
        return negativeMarking;
    }

    public double getTestMarks() {
        return testMarks;
    }

    public int getViewCount() {
        return viewCount;
    }
}
