/*
 * Joins the settings of one mock test with its local progress in a single Serializable object, so
 * it can travel inside MCQTestProperty and MCQResultDataBean. Gson fills the annotated settings.
 * Setters write the local flags (download, attempt, sync, resume, fetch source) after a parse or
 * while building from the database. getViewCountFormatted turns the raw view count into a short
 * label.
 */
package com.landelio.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * One mock test as the list and the test screens see it: its settings (time, marks, instruction)
 * and its local state (download, attempt, sync, resume). Parsed from get-mock-test-info and built
 * from the local test table.
 */
public class MCQMockHomeBean implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    /**
     * Either "sub_cat_id" or "category_id" fills this field. If one JSON object has both keys,
     * Gson keeps the value it reads last.
     */
    @SerializedName(value = "sub_cat_id", alternate = {"category_id"})
    private int subCatId;
    /**
     * Minutes; 0 means untimed.
     */
    @SerializedName("test_time")
    private int testTime;
    /**
     * The default of 1 survives parsing when "quest_marks" is missing, because Gson runs the
     * no-argument constructor.
     */
    @SerializedName("quest_marks")
    private double questMarks = 1;
    @SerializedName("negative_marking")
    private double negativeMarking;
    /**
     * The key must stay "test_markes" exactly, because Gson matches names as written.
     */
    @SerializedName("test_markes")
    private double testMarks;
    @SerializedName("instruction")
    private String instruction;
    @SerializedName("view_count")
    private int viewCount;
    @SerializedName("see_answer")
    private boolean isSeeAnswer;
    /**
     * Whether the test screen reads the questions from the database; play modes that hand over
     * downloaded questions (PlayData) turn it off.
     */
    private boolean isFetchFromCache = true;
    /**
     * 0 not downloaded, 1 downloaded, 2 downloading.
     */
    private int download;
    /**
     * The local flags carry no annotation. Gson still reads and writes them under their field
     * names, and plain Java serialization carries them along with the object.
     */
    private boolean isAttempted;
    private boolean isSync;
    private boolean isResume;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public int getTestTime() {
        return testTime;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    public double getQuestMarks() {
        return questMarks;
    }

    public void setQuestMarks(double questMarks) {
        this.questMarks = questMarks;
    }

    public double getNegativeMarking() {
        return negativeMarking;
    }

    public void setNegativeMarking(double negativeMarking) {
        this.negativeMarking = negativeMarking;
    }

    public double getTestMarks() {
        return testMarks;
    }

    public void setTestMarks(double testMarks) {
        this.testMarks = testMarks;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * 950 stays "950", 1250 gives "1.2K", 3400000 gives "3.4M".
     */
    public String getViewCountFormatted() {
        // Counts under 1000, negative ones included, are printed as they are.
        if (viewCount < 1000) return String.valueOf(viewCount);
        // The value is cut down to one decimal, never rounded up. For 1999: 1999 / 100.0 = 19.99,
        // floor gives 19, divided by 10 gives "1.9K". 999999 gives "999.9K". Locale.US keeps the
        // decimal point a dot.
        if (viewCount < 1000000) return String.format(Locale.US, "%.1fK", Math.floor(viewCount / 100.0) / 10);
        // For 3400000: 3400000 / 100000.0 = 34, divided by 10 gives "3.4M". 1250000 gives 12.5,
        // floor 12, so "1.2M".
        return String.format(Locale.US, "%.1fM", Math.floor(viewCount / 100000.0) / 10);
    }

    public boolean isSeeAnswer() {
        return isSeeAnswer;
    }

    public void setSeeAnswer(boolean seeAnswer) {
        isSeeAnswer = seeAnswer;
    }

    public boolean isFetchFromCache() {
        return isFetchFromCache;
    }

    public void setFetchFromCache(boolean fetchFromCache) {
        isFetchFromCache = fetchFromCache;
    }

    public int getDownload() {
        return download;
    }

    /**
     * Nothing checks the range. Callers must keep to the codes 0, 1 and 2.
     */
    public void setDownload(int download) {
        this.download = download;
    }

    public boolean isAttempted() {
        return isAttempted;
    }

    public void setAttempted(boolean attempted) {
        isAttempted = attempted;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public boolean isResume() {
        return isResume;
    }

    public void setResume(boolean resume) {
        isResume = resume;
    }
}
