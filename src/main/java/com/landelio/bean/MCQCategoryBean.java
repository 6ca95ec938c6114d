/*
 * Plain serializable holder for a sub category as the lists show it. It is built either empty and
 * then filled by setters, or in one step by the four-argument constructor. categoryImage is a
 * drawable resource id where 0 means none, and in that case MCQSelectCatAdapter falls back to
 * imageUrl.
 */
package com.landelio.bean;

import java.io.Serializable;

/**
 * A sub category as the lists show it: id, name and either an image URL or an image resource.
 */
public class MCQCategoryBean implements Serializable {

    private int categoryId;
    private String categoryName;
    private String imageUrl;
    private int categoryImage;

    /**
     * Leaves the id and image at 0 and the strings null until the setters run.
     */
    public MCQCategoryBean() {
    }

    public MCQCategoryBean(int categoryId, String categoryName, String imageUrl, int categoryImage) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.imageUrl = imageUrl;
        this.categoryImage = categoryImage;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(int categoryImage) {
        this.categoryImage = categoryImage;
    }
}
