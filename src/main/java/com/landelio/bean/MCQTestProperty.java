/*
 * Carries every setting the test and result screens need to open one test or one result. It nests
 * the category property, the test bean and the attempt state, and adds ids, counts, timing and
 * mode flags. Because the class is Serializable, the whole graph is serialised when it goes into
 * an intent. The same object is also stored as JSON in the test history. Each setter returns this,
 * so one chained expression can build it, for example new
 * MCQTestProperty().setTestId(5).setTime(30).setPlay(true).
 */
package com.landelio.bean;

import java.io.Serializable;

/**
 * Everything the test and result screens need to open one test or one result. Travels in intents
 * under "test_property" or "result_property" and is stored as JSON in the test history. Setters
 * return this so calls can be chained.
 */
public class MCQTestProperty implements Serializable {

    /**
     * mockBean and resultDataBean are both Serializable types, so they are carried along when this
     * object is put into an intent.
     */
    private MCQCategoryProperty categoryProperty;
    private MCQMockHomeBean mockBean;
    private MCQResultDataBean resultDataBean;
    private int testId;
    private String testTitle;
    private String catName;
    private int correctAns;
    private int wrongAns;
    private int numberOfQue;
    /**
     * Unlike the int ids elsewhere, this is a long.
     */
    private long resultId;
    /**
     * Minutes; 0 means untimed.
     */
    private int time;
    /**
     * Kept as a ready-made string, separate from the numeric timer values in resultDataBean.
     */
    private String timeTaken;
    /**
     * The question index the test screen opens at. 0 means the first question.
     */
    private int initialPosition;
    private boolean isUpdate;
    private boolean isPlay;
    /**
     * A maintained test keeps a result row (it can be paused, resumed and listed among the
     * results). Play modes turn it off.
     */
    private boolean isResultMaintain = true;
    private boolean isSolution;
    private boolean isGlobalResult;
    private boolean isTestCategory;
    private boolean isResult;
    private boolean isHideBottomButtons;
    private boolean isEnablePause = true;
    private boolean isEnableRandomTest;

    public MCQCategoryProperty getCategoryProperty() {
        return categoryProperty;
    }

    /**
     * Each chained setter returns this same instance, not a copy. Every step in the chain
     * therefore changes the one object being built.
     */
    public MCQTestProperty setCategoryProperty(MCQCategoryProperty categoryProperty) {
        this.categoryProperty = categoryProperty;
        return this;
    }

    public MCQMockHomeBean getMockBean() {
        return mockBean;
    }

    public MCQTestProperty setMockBean(MCQMockHomeBean mockBean) {
        this.mockBean = mockBean;
        return this;
    }

    public MCQResultDataBean getResultDataBean() {
        return resultDataBean;
    }

    public MCQTestProperty setResultDataBean(MCQResultDataBean resultDataBean) {
        this.resultDataBean = resultDataBean;
        return this;
    }

    public int getTestId() {
        return testId;
    }

    public MCQTestProperty setTestId(int testId) {
        this.testId = testId;
        return this;
    }

    public String getTestTitle() {
        return testTitle;
    }

    public MCQTestProperty setTestTitle(String testTitle) {
        this.testTitle = testTitle;
        return this;
    }

    public String getCatName() {
        return catName;
    }

    public MCQTestProperty setCatName(String catName) {
        this.catName = catName;
        return this;
    }

    public int getCorrectAns() {
        return correctAns;
    }

    public MCQTestProperty setCorrectAns(int correctAns) {
        this.correctAns = correctAns;
        return this;
    }

    public int getWrongAns() {
        return wrongAns;
    }

    public MCQTestProperty setWrongAns(int wrongAns) {
        this.wrongAns = wrongAns;
        return this;
    }

    public int getNumberOfQue() {
        return numberOfQue;
    }

    public MCQTestProperty setNumberOfQue(int numberOfQue) {
        this.numberOfQue = numberOfQue;
        return this;
    }

    public long getResultId() {
        return resultId;
    }

    public MCQTestProperty setResultId(long resultId) {
        this.resultId = resultId;
        return this;
    }

    public int getTime() {
        return time;
    }

    public MCQTestProperty setTime(int time) {
        this.time = time;
        return this;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public MCQTestProperty setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
        return this;
    }

    public int getInitialPosition() {
        return initialPosition;
    }

    public MCQTestProperty setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
        return this;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public MCQTestProperty setUpdate(boolean update) {
        isUpdate = update;
        return this;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public MCQTestProperty setPlay(boolean play) {
        isPlay = play;
        return this;
    }

    public boolean isResultMaintain() {
        return isResultMaintain;
    }

    /**
     * A caller that switches this off for a play mode must set it explicitly, because the default
     * is true.
     */
    public MCQTestProperty setResultMaintain(boolean resultMaintain) {
        isResultMaintain = resultMaintain;
        return this;
    }

    public boolean isSolution() {
        return isSolution;
    }

    public MCQTestProperty setSolution(boolean solution) {
        isSolution = solution;
        return this;
    }

    public boolean isGlobalResult() {
        return isGlobalResult;
    }

    public MCQTestProperty setGlobalResult(boolean globalResult) {
        isGlobalResult = globalResult;
        return this;
    }

    public boolean isTestCategory() {
        return isTestCategory;
    }

    public MCQTestProperty setTestCategory(boolean testCategory) {
        isTestCategory = testCategory;
        return this;
    }

    public boolean isResult() {
        return isResult;
    }

    public MCQTestProperty setResult(boolean result) {
        isResult = result;
        return this;
    }

    public boolean isHideBottomButtons() {
        return isHideBottomButtons;
    }

    public MCQTestProperty setHideBottomButtons(boolean hideBottomButtons) {
        isHideBottomButtons = hideBottomButtons;
        return this;
    }

    public boolean isEnablePause() {
        return isEnablePause;
    }

    public MCQTestProperty setEnablePause(boolean enablePause) {
        isEnablePause = enablePause;
        return this;
    }

    public boolean isEnableRandomTest() {
        return isEnableRandomTest;
    }

    public MCQTestProperty setEnableRandomTest(boolean enableRandomTest) {
        isEnableRandomTest = enableRandomTest;
        return this;
    }
}
