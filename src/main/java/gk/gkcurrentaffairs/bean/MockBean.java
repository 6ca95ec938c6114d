/*
 * Holds one mock test entry as Gson reads it from the reply: its id, title, sub category, time and
 * marking scheme. LocalMockList extends it to add the category of a test shipped for offline use.
 */
package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A mock test as listed by get-unique-title-by-cat-id (the field names of the MCQ module's test bean).
 */
public class MockBean {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("sub_cat_id")
    @Expose
    private int subCatId;
    @SerializedName("test_time")
    @Expose
    private int testTime;
    /**
     * Marks per question, negative marks per wrong answer and total marks are doubles, so
     * fractional values such as 0.25 are kept.
     */
    @SerializedName("quest_marks")
    @Expose
    private double questMarks;
    @SerializedName("negative_marking")
    @Expose
    private double negativeMarking;
    @SerializedName("test_markes")
    @Expose
    private double testMarkes;
    /**
     * The JSON key here is see_answer, not is_see_answer as on home tiles, so the two cannot share
     * one mapping.
     */
    @SerializedName("see_answer")
    @Expose
    private boolean isSeeAnswer;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSubCatId() {
        return subCatId;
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

    public double getTestMarkes() {
        return testMarkes;
    }

    public boolean isSeeAnswer() {
        return isSeeAnswer;
    }
}
