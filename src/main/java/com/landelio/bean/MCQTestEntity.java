/*
 * Serves as one row type for the performance report. itemType decides which fields a row uses.
 * Gson fills the annotated result fields from the server. Rows built from local results or for
 * display get the derived fields (percent, formatted time, names, statistics) through setters, and
 * a row can hold child rows in list.
 */
package com.landelio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One row of the performance report: a test result from get-user-latest-normal-test-data or the
 * local results (item type PerformanceHelper.ItemType.ITEM_TYPE_LIST), or a header, chart,
 * summary or performance row built for display.
 */
public class MCQTestEntity {

    /**
     * No setter exists for itemType or title. Only the two-argument constructor sets them, so rows
     * parsed by Gson keep itemType at 0 and title at null.
     */
    private int itemType;
    private String title;

    /**
     * testId and subCatId are public, so code can write them directly as well as through
     * setTestId. subCatId has no getter or setter at all.
     */
    @SerializedName("test_id")
    public int testId;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("sub_cat_id")
    public int subCatId;
    @SerializedName("correct_quest_count")
    private int correctQuestCount;
    @SerializedName("total_quest_count")
    private int totalQuestCount;
    /**
     * Milliseconds.
     */
    @SerializedName("time_taken")
    private long timeTaken;
    /**
     * Kept as the string received. No date parsing happens here.
     */
    @SerializedName("created_at")
    private String createdAt;

    /**
     * None of the fields below is annotated. Gson can still fill them from JSON keys with the same
     * field names, and otherwise they stay at 0, false or null until a setter runs.
     */
    private int marksPercent;
    private int ratingCount;
    private String timeTakenFormatted;
    private String testName;
    private String testCategoryName;
    private boolean isDownloaded;
    private int percentageHighest;
    private int percentageLowest;
    private int percentageAverage;
    private int crossedPercentageCount;
    private int numberOfTestCount;
    /**
     * Child rows have the same type, so one row can nest a whole sub-list, for example for a chart
     * or summary item.
     */
    private List<MCQTestEntity> list;

    /**
     * Gson uses this constructor for parsed rows.
     */
    public MCQTestEntity() {
    }

    public MCQTestEntity(int itemType, String title) {
        this.itemType = itemType;
        this.title = title;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCorrectQuestCount() {
        return correctQuestCount;
    }

    public void setCorrectQuestCount(int correctQuestCount) {
        this.correctQuestCount = correctQuestCount;
    }

    public int getTotalQuestCount() {
        return totalQuestCount;
    }

    public void setTotalQuestCount(int totalQuestCount) {
        this.totalQuestCount = totalQuestCount;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getMarksPercent() {
        return marksPercent;
    }

    public void setMarksPercent(int marksPercent) {
        this.marksPercent = marksPercent;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public String getTimeTakenFormatted() {
        return timeTakenFormatted;
    }

    public void setTimeTakenFormatted(String timeTakenFormatted) {
        this.timeTakenFormatted = timeTakenFormatted;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestCategoryName() {
        return testCategoryName;
    }

    public void setTestCategoryName(String testCategoryName) {
        this.testCategoryName = testCategoryName;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public int getPercentageHighest() {
        return percentageHighest;
    }

    public void setPercentageHighest(int percentageHighest) {
        this.percentageHighest = percentageHighest;
    }

    public int getPercentageLowest() {
        return percentageLowest;
    }

    public void setPercentageLowest(int percentageLowest) {
        this.percentageLowest = percentageLowest;
    }

    public int getPercentageAverage() {
        return percentageAverage;
    }

    public void setPercentageAverage(int percentageAverage) {
        this.percentageAverage = percentageAverage;
    }

    public int getCrossedPercentageCount() {
        return crossedPercentageCount;
    }

    public void setCrossedPercentageCount(int crossedPercentageCount) {
        this.crossedPercentageCount = crossedPercentageCount;
    }

    public int getNumberOfTestCount() {
        return numberOfTestCount;
    }

    public void setNumberOfTestCount(int numberOfTestCount) {
        this.numberOfTestCount = numberOfTestCount;
    }

    public List<MCQTestEntity> getList() {
        return list;
    }

    public void setList(List<MCQTestEntity> list) {
        this.list = list;
    }
}
