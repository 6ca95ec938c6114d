package com.landelio.bean;

/**
 * The last stored test property of one test, with the ids it was stored under.
 */
public class MCQTestPropertyResponse {

    private final MCQTestProperty testProperty;
    private final int testId;
    private final int catId;
    private final int subCatId;

    public MCQTestPropertyResponse(MCQTestProperty testProperty, int testId, int catId, int subCatId) {
        this.testProperty = testProperty;
        this.testId = testId;
        this.catId = catId;
        this.subCatId = subCatId;
    }

    public MCQTestProperty getTestProperty() {
        return testProperty;
    }

    public int getTestId() {
        return testId;
    }

    public int getCatId() {
        return catId;
    }

    public int getSubCatId() {
        return subCatId;
    }
}
