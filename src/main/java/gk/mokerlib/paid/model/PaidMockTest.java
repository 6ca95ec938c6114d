/*
 * Describes one downloadable test: its id, title, question count, time, ten section slots, and
 * language and extra settings. The sections sit in ten named fields rather than an array, and
 * getCats gathers them in order. Only hasUserAttempted can be changed after the object is filled.
 */
package gk.mokerlib.paid.model;

import java.io.Serializable;

/**
 * A paid mock test with up to ten sections, cat1 to cat10 (read by name through reflection in
 * VerifyTestBeforeStart). testTime is in minutes.
 */
public class PaidMockTest implements Serializable {

    private Integer id;
    private String title;
    private Integer noOfQuestions;
    private int testTime;
    /**
     * Renaming any of these fields breaks the lookup by name mentioned above.
     */
    private PaidTestCat cat1, cat2, cat3, cat4, cat5, cat6, cat7, cat8, cat9, cat10;
    /**
     * May be null. MockerDialogUtil.openDialogLanguageChange then still offers Hindi.
     */
    private LanguageData languageData;
    private OtherPropertySettings otherPropertySettings;
    private String hasUserAttempted;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getNoOfQuestions() {
        // A missing count reads as 0.
        return noOfQuestions == null ? 0 : noOfQuestions;
    }

    public int getTestTime() {
        return testTime;
    }

    public PaidTestCat getCat1() {
        return cat1;
    }

    public PaidTestCat getCat2() {
        return cat2;
    }

    public PaidTestCat getCat3() {
        return cat3;
    }

    public PaidTestCat getCat4() {
        return cat4;
    }

    public PaidTestCat getCat5() {
        return cat5;
    }

    public PaidTestCat getCat6() {
        return cat6;
    }

    public PaidTestCat getCat7() {
        return cat7;
    }

    public PaidTestCat getCat8() {
        return cat8;
    }

    public PaidTestCat getCat9() {
        return cat9;
    }

    public PaidTestCat getCat10() {
        return cat10;
    }

    /**
     * The sections in order, nulls included, as cat1 to cat10.
     */
    public PaidTestCat[] getCats() {
        // Always ten entries with empty slots as null, so callers must skip nulls. Index 0 holds
        // cat1 and index 9 holds cat10.
        return new PaidTestCat[]{cat1, cat2, cat3, cat4, cat5, cat6, cat7, cat8, cat9, cat10};
    }

    public LanguageData getLanguageData() {
        return languageData;
    }

    public OtherPropertySettings getOtherPropertySettings() {
        return otherPropertySettings;
    }

    public String getHasUserAttempted() {
        return hasUserAttempted;
    }

    public void setHasUserAttempted(String hasUserAttempted) {
        this.hasUserAttempted = hasUserAttempted;
    }
}
