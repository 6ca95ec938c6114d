/*
 * A plain Serializable holder filled through its setters, so it can travel in an Intent or Bundle
 * extra. It carries the article's text and links with the user's favourite and read flags.
 */
package gk.gkcurrentaffairs.bean;

import java.io.Serializable;

/**
 * A stored article as shown on the detail pages.
 */
public class HomeBean implements Serializable {

    private int id;
    private String title;
    private String desc;
    private int subCatId;
    /**
     * Held as a string; nothing here parses or checks its form.
     */
    private String date;
    private int viewCount;
    private String applyOnline;
    private String readDetails;
    /**
     * Both flags start false until a setter is called.
     */
    private boolean isFav;
    private boolean isRead;
    /**
     * Has a setter but no getter here.
     */
    private boolean isTrue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getApplyOnline() {
        return applyOnline;
    }

    public void setApplyOnline(String applyOnline) {
        this.applyOnline = applyOnline;
    }

    public String getReadDetails() {
        return readDetails;
    }

    public void setReadDetails(String readDetails) {
        this.readDetails = readDetails;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setTrue(boolean isTrue) {
        this.isTrue = isTrue;
    }
}
