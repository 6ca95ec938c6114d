package gk.gkcurrentaffairs.mcq_game;

import com.google.gson.annotations.SerializedName;

/**
 * One question of a game round (get-content-by-cat-and-room-id): the question, options A to E
 * (E may be empty) and the letter of the right one.
 */
public class MockTestBean {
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
    @SerializedName("option_e")
    private String optionE;
    @SerializedName("option_ans")
    private String optionAns;

    public String getOptionQuestion() {
        return optionQuestion;
    }

    public String getOptionA() {
        return optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public String getOptionE() {
        return optionE;
    }

    public String getOptionAns() {
        return optionAns;
    }
}
