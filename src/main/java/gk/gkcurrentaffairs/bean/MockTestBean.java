/*
 * Holds one multiple-choice question of a mock test: its text, up to five options, the answer and
 * a description. Gson fills it from the question reply, and the setters let other code build or
 * change the same bean. LocalMockData extends it to add the category and test that a shipped
 * question belongs to.
 */
package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One question of a mock test (get-mock-test-by-min-id).
 */
public class MockTestBean {

    @SerializedName("id")
    @Expose
    private int id;
    /**
     * The question text itself, even though it shares the option_ prefix of the choices.
     */
    @SerializedName("option_question")
    @Expose
    private String optionQuestion;
    @SerializedName("option_a")
    @Expose
    private String optionA;
    @SerializedName("option_b")
    @Expose
    private String optionB;
    @SerializedName("option_c")
    @Expose
    private String optionC;
    @SerializedName("option_d")
    @Expose
    private String optionD;
    /**
     * A fifth option. If the key is missing from the reply, the field stays null.
     */
    @SerializedName("option_e")
    @Expose
    private String optionE;
    /**
     * The answer is kept as a string. Nothing here ties it to one of the option fields, so
     * matching it is up to the caller.
     */
    @SerializedName("option_ans")
    @Expose
    private String optionAns;
    @SerializedName("description")
    @Expose
    private String description;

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
}
