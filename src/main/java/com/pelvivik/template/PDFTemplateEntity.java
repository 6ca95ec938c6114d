/*
 * Fluent holder of six int slots. Builder() returns an instance with every slot at 0, and each
 * setter stores one slot and returns the same object, so calls chain. For example,
 * Builder().setDefault(a).setMono(b) leaves di, tri, quartz and selfStudy at 0.
 */
package com.pelvivik.template;

/**
 * One value per template (a resource id or a literal colour); 0 means the slot is not set and the
 * default is used.
 */
public class PDFTemplateEntity {
    private int defaultValue;
    private int mono;
    private int di;
    private int tri;
    private int quartz;
    private int selfStudy;

    /**
     * Despite its name, it returns the entity itself rather than a separate builder type.
     */
    public static PDFTemplateEntity Builder() {
        return new PDFTemplateEntity();
    }

    public PDFTemplateEntity setDefault(int defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public PDFTemplateEntity setMono(int mono) {
        this.mono = mono;
        return this;
    }

    public PDFTemplateEntity setDi(int di) {
        this.di = di;
        return this;
    }

    public PDFTemplateEntity setTri(int tri) {
        this.tri = tri;
        return this;
    }

    public PDFTemplateEntity setQuartz(int quartz) {
        this.quartz = quartz;
        return this;
    }

    public PDFTemplateEntity setSelfStudy(int selfStudy) {
        this.selfStudy = selfStudy;
        return this;
    }

    public int getDefault() {
        return defaultValue;
    }

    public int getMono() {
        return mono;
    }

    public int getDi() {
        return di;
    }

    public int getTri() {
        return tri;
    }

    public int getQuartz() {
        return quartz;
    }

    public int getSelfStudy() {
        return selfStudy;
    }
}
