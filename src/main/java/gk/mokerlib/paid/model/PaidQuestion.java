/*
 * Holds one question in two languages: title, option heading, five options, explanation and answer
 * explanation, and the correct option for each language. It also holds the question type, marks,
 * negative marks, and the expected answer for multi choice and subjective types. Only id and the
 * bookmark fields have setters, so the question content cannot be changed once filled.
 */
package gk.mokerlib.paid.model;

import java.io.Serializable;

/**
 * One question of a paid mock test, in English and Hindi. The bookmark fields (mockId, secId,
 * secName, createdAt) are filled only for questions read back from the bookmark table.
 */
public class PaidQuestion implements Serializable {

    private Integer id;
    private String titleEng, titleHin;
    private String optionQuestionEng, optionQuestionHin;
    private String option1Eng, option2Eng, option3Eng, option4Eng, option5Eng;
    private String option1Hin, option2Hin, option3Hin, option4Hin, option5Hin;
    private String descriptionEng, descriptionHin;
    private String answerDescriptionEng, answerDescriptionHin;
    /**
     * Integers, so a missing correct option reads back as null and must be checked before
     * unboxing.
     */
    private Integer optionAnswerEng, optionAnswerHin;
    /**
     * 1 single choice, 2 subjective, 3 multi choice.
     */
    private int questType = 1;
    /**
     * Boxed Doubles that may be null, so unboxing an absent mark throws.
     */
    private Double questMarks, questNegitive;
    /**
     * Comma separated 1-based option numbers, e.g. "1,3".
     */
    private String multiMcqAnswer;
    /**
     * There is no Hindi counterpart, so the expected subjective answer exists in English only.
     */
    private String subjectiveAnswerEng;

    /**
     * These stay 0 for questions not read from the bookmark table.
     */
    private int mockId, secId;
    private String secName, createdAt;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitleEng() {
        return titleEng;
    }

    public String getTitleHin() {
        return titleHin;
    }

    public String getOptionQuestionEng() {
        return optionQuestionEng;
    }

    public String getOptionQuestionHin() {
        return optionQuestionHin;
    }

    public String getOption1Eng() {
        return option1Eng;
    }

    public String getOption2Eng() {
        return option2Eng;
    }

    public String getOption3Eng() {
        return option3Eng;
    }

    public String getOption4Eng() {
        return option4Eng;
    }

    public String getOption5Eng() {
        return option5Eng;
    }

    public String getOption1Hin() {
        return option1Hin;
    }

    public String getOption2Hin() {
        return option2Hin;
    }

    public String getOption3Hin() {
        return option3Hin;
    }

    public String getOption4Hin() {
        return option4Hin;
    }

    public String getOption5Hin() {
        return option5Hin;
    }

    public String getDescriptionEng() {
        return descriptionEng;
    }

    public String getDescriptionHin() {
        return descriptionHin;
    }

    public String getAnswerDescriptionEng() {
        return answerDescriptionEng;
    }

    public String getAnswerDescriptionHin() {
        return answerDescriptionHin;
    }

    public Integer getOptionAnswerEng() {
        return optionAnswerEng;
    }

    public Integer getOptionAnswerHin() {
        return optionAnswerHin;
    }

    public int getQuestType() {
        return questType;
    }

    public Double getQuestMarks() {
        return questMarks;
    }

    public Double getQuestNegitive() {
        return questNegitive;
    }

    public String getMultiMcqAnswer() {
        return multiMcqAnswer;
    }

    public String getSubjectiveAnswerEng() {
        return subjectiveAnswerEng;
    }

    public int getMockId() {
        return mockId;
    }

    public void setMockId(int mockId) {
        this.mockId = mockId;
    }

    public int getSecId() {
        return secId;
    }

    public void setSecId(int secId) {
        this.secId = secId;
    }

    public String getSecName() {
        return secName;
    }

    public void setSecName(String secName) {
        this.secName = secName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
