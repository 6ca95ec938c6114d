package com.landelio;

/**
 * A design choice (setDesign) or, per use, one resource id for each design. MCQBaseTemplate picks
 * the id of the selected design and falls back to the mock default where a design has none (0).
 * Known designs: 7 default, 1009 header, 191 English vocabulary, 10002 GK, 10003 self study.
 */
public class MCQTheme {

    private int design;
    private int mockDefault;
    private int mockDesignGk;
    private int mockDesignSelfStudy;
    private int mockHeader;
    private int mockEnglishVocub;

    public int getDesign() {
        return design;
    }

    public MCQTheme setDesign(int design) {
        this.design = design;
        return this;
    }

    public int getMockDefault() {
        return mockDefault;
    }

    public MCQTheme setMockDefault(int mockDefault) {
        this.mockDefault = mockDefault;
        return this;
    }

    public int getMockDesignGk() {
        return mockDesignGk;
    }

    public MCQTheme setMockDesignGk(int mockDesignGk) {
        this.mockDesignGk = mockDesignGk;
        return this;
    }

    public int getMockDesignSelfStudy() {
        return mockDesignSelfStudy;
    }

    public MCQTheme setMockDesignSelfStudy(int mockDesignSelfStudy) {
        this.mockDesignSelfStudy = mockDesignSelfStudy;
        return this;
    }

    public int getMockHeader() {
        return mockHeader;
    }

    public MCQTheme setMockHeader(int mockHeader) {
        this.mockHeader = mockHeader;
        return this;
    }

    public int getMockEnglishVocub() {
        return mockEnglishVocub;
    }

    public MCQTheme setMockEnglishVocub(int mockEnglishVocub) {
        this.mockEnglishVocub = mockEnglishVocub;
        return this;
    }
}
