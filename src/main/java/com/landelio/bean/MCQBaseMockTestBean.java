/*
 * Holds one question parsed from JSON by Gson through the SerializedName keys. It carries the
 * question text, up to five option texts, the answer key, two explanations, a direction, a date,
 * and the ids of the category, sub category and mock test it belongs to. It implements
 * Serializable so a question can be passed between screens as a whole. Every field also has a
 * plain setter, so code can build or change a question without parsing.
 */
package com.landelio.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One question with its options, answer key ("A" to "E") and explanation.
 */
public class MCQBaseMockTestBean implements Serializable {

    @SerializedName("id")
    private int id;
    /**
     * The question text itself; the option_ prefix is only the JSON key.
     */
    @SerializedName("option_question")
    private String optionQuestion;
    @SerializedName("option_a")
    private String optionA;
    @SerializedName("option_b")
    private String optionB;
    @SerializedName("option_c")
    private String optionC;
    @SerializedName("option_d")
    private String optionD;
    /**
     * Any option key missing from the JSON leaves its field null, so screens showing options must
     * allow for null.
     */
    @SerializedName("option_e")
    private String optionE;
    /**
     * Stored as a String, so compare it with equals against an option letter, not by identity.
     */
    @SerializedName("option_ans")
    private String optionAns;
    @SerializedName("description")
    private String description;
    /**
     * The field and its accessors keep the snake-case name, so callers use getSmall_description
     * and setSmall_description.
     */
    @SerializedName("small_description")
    private String small_description;
    @SerializedName("direction")
    private String direction;
    @SerializedName("date")
    private String date;
    /**
     * Gson leaves int fields at 0 when their key is missing, so a 0 id can mean the JSON had no
     * value.
     */
    @SerializedName("cat_id")
    private int catId;
    @SerializedName("sub_cat_id")
    private int subCatId;
    @SerializedName("mock_test_id")
    private int mockTestId;
    /**
     * Display only: the name of the question's category.
     */
    private String catName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOptionQuestion() {
        return optionQuestion;
    }

    public void setOptionQuestion(String optionQuestion) {
        this.optionQuestion = optionQuestion;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getOptionE() {
        return optionE;
    }

    public void setOptionE(String optionE) {
        this.optionE = optionE;
    }

    public String getOptionAns() {
        return optionAns;
    }

    public void setOptionAns(String optionAns) {
        this.optionAns = optionAns;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The underscore in this accessor name follows the field name; renaming it would change every
     * caller.
     */
    public String getSmall_description() {
        return small_description;
    }

    public void setSmall_description(String small_description) {
        this.small_description = small_description;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public int getMockTestId() {
        return mockTestId;
    }

    public void setMockTestId(int mockTestId) {
        this.mockTestId = mockTestId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
