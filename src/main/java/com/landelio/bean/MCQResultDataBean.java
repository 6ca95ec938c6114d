/*
 * Keeps the full state of one attempt, so it can be saved as JSON, paused, resumed or shown as a
 * result. It embeds the test's own MCQMockHomeBean, which holds the settings, next to per-question
 * lists and timer values. Callers fill it through the setters. The getters hand back the stored
 * objects, not copies.
 */
package com.landelio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The full state of one attempt: counts, per-question answer codes and picks, timer state and the
 * test it belongs to. Stored as JSON in the result row and sent as raw_data with the result.
 */
public class MCQResultDataBean implements Serializable {

    /**
     * Because the test bean is embedded, settings such as testTime and the marks travel with the
     * attempt. The unit of endTime depends on those settings.
     */
    private MCQMockHomeBean mockHomeBean;
    private int catId;
    private int correctAns;
    private int wrongAns;
    private int numberOfQue;
    private String testTitle;
    private int mockTestId;
    private String query;
    /**
     * Per question: 0 not visited, 1 correct, 2 wrong, 3 visited without answer.
     */
    private ArrayList<Integer> dataAns;
    /**
     * Per question: the picked letter or "".
     */
    private ArrayList<String> dataSelect;
    /**
     * A LinkedHashMap keeps insertion order through a Gson round trip. The Integer keys are
     * written as JSON strings and parsed back into Integers because the declared type is
     * LinkedHashMap<Integer, String>.
     */
    private LinkedHashMap<Integer, String> hashMapQuestionAnswer;
    /**
     * Untimed tests: elapsed seconds; timed tests: remaining milliseconds.
     */
    private long endTime;
    private long secCount;
    private int position;
    private int time;

    public MCQMockHomeBean getMockHomeBean() {
        return mockHomeBean;
    }

    public void setMockHomeBean(MCQMockHomeBean mockHomeBean) {
        this.mockHomeBean = mockHomeBean;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getCorrectAns() {
        return correctAns;
    }

    public void setCorrectAns(int correctAns) {
        this.correctAns = correctAns;
    }

    public int getWrongAns() {
        return wrongAns;
    }

    public void setWrongAns(int wrongAns) {
        this.wrongAns = wrongAns;
    }

    public int getNumberOfQue() {
        return numberOfQue;
    }

    public void setNumberOfQue(int numberOfQue) {
        this.numberOfQue = numberOfQue;
    }

    public String getTestTitle() {
        return testTitle;
    }

    public void setTestTitle(String testTitle) {
        this.testTitle = testTitle;
    }

    public int getMockTestId() {
        return mockTestId;
    }

    public void setMockTestId(int mockTestId) {
        this.mockTestId = mockTestId;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * This returns the stored list itself. Editing it changes this attempt directly.
     */
    public ArrayList<Integer> getDataAns() {
        return dataAns;
    }

    public void setDataAns(ArrayList<Integer> dataAns) {
        this.dataAns = dataAns;
    }

    public ArrayList<String> getDataSelect() {
        return dataSelect;
    }

    public void setDataSelect(ArrayList<String> dataSelect) {
        this.dataSelect = dataSelect;
    }

    public LinkedHashMap<Integer, String> getHashMapQuestionAnswer() {
        return hashMapQuestionAnswer;
    }

    public void setHashMapQuestionAnswer(LinkedHashMap<Integer, String> hashMapQuestionAnswer) {
        this.hashMapQuestionAnswer = hashMapQuestionAnswer;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getSecCount() {
        return secCount;
    }

    public void setSecCount(long secCount) {
        this.secCount = secCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
