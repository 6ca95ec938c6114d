/*
 * Gson fills the fields from the JSON keys named in @SerializedName. There are only getters, so
 * the values are not changed after parsing here. A missing key leaves an int field at 0 and a
 * String field null.
 */
package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The article of a content item. An item that carries only its id (no title) is stored as a
 * placeholder whose content is fetched later by id.
 */
public class ArticleBean {

    /**
     * 0 when the key is missing.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * cat_id and sub_cat_id give the category and sub category the article belongs to; both are 0
     * when absent.
     */
    @SerializedName("cat_id")
    @Expose
    private int catId;
    @SerializedName("sub_cat_id")
    @Expose
    private int subCatId;
    /**
     * yyyy-MM-dd
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("view_count")
    @Expose
    private int viewCount;
    /**
     * Kept as the strings received; null when the key is absent.
     */
    @SerializedName("apply_online")
    @Expose
    private String applyOnline;
    @SerializedName("read_details")
    @Expose
    private String readDetails;
    /**
     * File name of the article's PDF, if any.
     */
    @SerializedName("pdf")
    @Expose
    private String pdf;
    @SerializedName("image_thumb")
    @Expose
    private String image_thumb;
    @SerializedName("ads_show")
    @Expose
    private String ads_show;
    /**
     * Read as a number, so a missing key gives 0.
     */
    @SerializedName("is_neg")
    @Expose
    private int is_neg;
    /**
     * Unlike the int ids above, mcq_id is held as a string, as received.
     */
    @SerializedName("mcq_id")
    @Expose
    private String mcq_id;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getCatId() {
        return catId;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public String getDate() {
        return date;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getApplyOnline() {
        return applyOnline;
    }

    public String getReadDetails() {
        return readDetails;
    }

    public String getPdf() {
        return pdf;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public String getAds_show() {
        return ads_show;
    }

    /**
     * Returns the raw number with no conversion to a boolean.
     */
    public int getIs_neg() {
        return is_neg;
    }

    public String getMcq_id() {
        return mcq_id;
    }
}
