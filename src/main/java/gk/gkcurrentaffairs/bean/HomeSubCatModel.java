/*
 * Describes one tile of a home page block as Gson parses it from the reply. Its flags tell the
 * screen how to open the tile, and other fields place it in its block. Apart from the item type,
 * which a caller may overwrite after parsing, no field has a setter.
 */
package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One tile of a home page block (get-dynamic-homepage). Image paths are relative to the home
 * page's image_path unless they are full URLs.
 */
public class HomeSubCatModel {

    @SerializedName("cat_id")
    @Expose
    private int catId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String imageUrl;
    @SerializedName("night_mode_icon")
    @Expose
    private String nightModeIcon;
    @SerializedName("host")
    @Expose
    private String host;
    /**
     * Boolean flags default to false and ints to 0 when their keys are missing from the reply.
     */
    @SerializedName("is_date")
    @Expose
    private boolean isDate;
    @SerializedName("is_sub_cat")
    @Expose
    private boolean isSubCat;
    @SerializedName("is_web_view")
    @Expose
    private boolean isWebView;
    @SerializedName("is_see_answer")
    @Expose
    private boolean isSeeAnswer;
    @SerializedName("item_type")
    @Expose
    private int itemType;
    @SerializedName("ranking")
    @Expose
    private int ranking;
    /**
     * Kept as a raw string, so any structure inside it is left for the caller to parse.
     */
    @SerializedName("other_properties")
    @Expose
    private String otherProperties;
    /**
     * The block this tile belongs to. With ranking, it lets the caller group and order tiles, but
     * this class sorts nothing itself.
     */
    @SerializedName("homepage_block_id")
    @Expose
    private int homepageBlockId;

    public int getCatId() {
        return catId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNightModeIcon() {
        return nightModeIcon;
    }

    public String getHost() {
        return host;
    }

    public boolean isDate() {
        return isDate;
    }

    public boolean isSubCat() {
        return isSubCat;
    }

    public boolean isWebView() {
        return isWebView;
    }

    public boolean isSeeAnswer() {
        return isSeeAnswer;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Lets a caller change the tile's type after Gson has filled it. This is the only field with a
     * setter.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getRanking() {
        return ranking;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public int getHomepageBlockId() {
        return homepageBlockId;
    }
}
