/*
 * Mutable settings that describe a category to the screens of the module. They cover the ids, a
 * query, a host, a title, an image given as a resource or a URL, several behaviour flags, and
 * per-category resource maps. Each setter returns the same instance, and the object is
 * Serializable so it can travel in intents. getClone lets a screen change its own copy without
 * affecting the one it received, though the arrays held in the maps stay shared.
 */
package com.landelio.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What a screen of the MCQ module needs to know about the category it shows. Travels in intents
 * under "cat_property" and inside MCQTestProperty. Setters return this so calls can be chained.
 */
public class MCQCategoryProperty implements Serializable, Cloneable {

    private int catId;
    private int subCatId;
    private String query;
    private String host;
    private String title;
    private int imageResId;
    private String imageUrl;
    /**
     * isLoadUI is the only flag that starts true; every other boolean starts false.
     */
    private boolean isLoadUI = true;
    private boolean isSubCat;
    private boolean isSeeAnswer;
    private boolean isCategoryOffline;
    private boolean isTimer;
    private boolean isUseImageResId;
    private boolean isWebView;
    /**
     * Image resources per category id (int[]); key 6 holds the play option icons.
     */
    private HashMap<Integer, int[]> imageRes;
    /**
     * Titles per category id (String[]); key 6 holds the play option names.
     */
    private HashMap<Integer, String[]> titleRes;

    /**
     * Getters and setters read and write the fields directly, with no checks; a chained setter
     * call such as setCatId(3).setTitle(t) changes this same object.
     */
    public int getCatId() {
        return catId;
    }

    public MCQCategoryProperty setCatId(int catId) {
        this.catId = catId;
        return this;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public MCQCategoryProperty setSubCatId(int subCatId) {
        this.subCatId = subCatId;
        return this;
    }

    public String getQuery() {
        return query;
    }

    public MCQCategoryProperty setQuery(String query) {
        this.query = query;
        return this;
    }

    public String getHost() {
        return host;
    }

    public MCQCategoryProperty setHost(String host) {
        this.host = host;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MCQCategoryProperty setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public MCQCategoryProperty setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public MCQCategoryProperty setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public boolean isLoadUI() {
        return isLoadUI;
    }

    public MCQCategoryProperty setLoadUI(boolean loadUI) {
        isLoadUI = loadUI;
        return this;
    }

    public boolean isSubCat() {
        return isSubCat;
    }

    public MCQCategoryProperty setSubCat(boolean subCat) {
        isSubCat = subCat;
        return this;
    }

    public boolean isSeeAnswer() {
        return isSeeAnswer;
    }

    public MCQCategoryProperty setSeeAnswer(boolean seeAnswer) {
        isSeeAnswer = seeAnswer;
        return this;
    }

    public boolean isCategoryOffline() {
        return isCategoryOffline;
    }

    public MCQCategoryProperty setCategoryOffline(boolean categoryOffline) {
        isCategoryOffline = categoryOffline;
        return this;
    }

    public boolean isTimer() {
        return isTimer;
    }

    public MCQCategoryProperty setTimer(boolean timer) {
        isTimer = timer;
        return this;
    }

    public boolean isUseImageResId() {
        return isUseImageResId;
    }

    public MCQCategoryProperty setUseImageResId(boolean useImageResId) {
        isUseImageResId = useImageResId;
        return this;
    }

    public boolean isWebView() {
        return isWebView;
    }

    public MCQCategoryProperty setWebView(boolean webView) {
        isWebView = webView;
        return this;
    }

    public HashMap<Integer, int[]> getImageRes() {
        return imageRes;
    }

    public MCQCategoryProperty setImageRes(HashMap<Integer, int[]> imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public HashMap<Integer, String[]> getTitleRes() {
        return titleRes;
    }

    public MCQCategoryProperty setTitleRes(HashMap<Integer, String[]> titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    /**
     * A copy of the same class (a subclass stays a subclass) that can be changed without touching
     * this one. The resource maps are copied too.
     */
    @SuppressWarnings("unchecked")
    public MCQCategoryProperty getClone() {
        try {
            // super.clone copies every field shallowly, including the map references, which is why
            // the maps are replaced next.
            MCQCategoryProperty clone = (MCQCategoryProperty) super.clone();
            // HashMap.clone makes a new map whose values are the same int[] and String[] arrays.
            // Adding or removing keys in the copy leaves this object alone, but editing an array's
            // contents shows in both.
            if (imageRes != null) clone.imageRes = (HashMap<Integer, int[]>) imageRes.clone();
            if (titleRes != null) clone.titleRes = (HashMap<Integer, String[]>) titleRes.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot occur while the class implements Cloneable; it is rethrown unchecked so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
