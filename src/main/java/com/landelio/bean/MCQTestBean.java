/*
 * Fixed record of one stored test: its title, the name of its sub category and whether it is
 * downloaded. All three are set once in the constructor and never change.
 */
package com.landelio.bean;

/**
 * A stored test with the name of its sub category.
 */
public class MCQTestBean {

    private final String title;
    private final String subCatName;
    private final boolean isDownloaded;

    public MCQTestBean(String title, String subCatName, boolean isDownloaded) {
        this.title = title;
        this.subCatName = subCatName;
        this.isDownloaded = isDownloaded;
    }

    public String getTitle() {
        return title;
    }

    public String getSubCatName() {
        return subCatName;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }
}
