/*
 * Holds one sub category as Gson reads it from the category tree reply, including its own
 * children, so one parsed list can hold a tree of any depth. Unlike most reply beans it has
 * setters, which let callers rebuild or rewire a tree after parsing. It is also Serializable.
 */
package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A sub category as served by get-subcategories-tree (the "data" list, and "exam_target" of
 * get-home-page-extra-data-v2). Its own sub categories come nested under "children".
 */
public class ServerCatListBean implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    /**
     * The id of the parent category. With id, it can link a flat list back into the tree that
     * children nests.
     */
    @SerializedName("parent_id")
    @Expose
    private int parentId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("category_type")
    @Expose
    private int categoryType;
    /**
     * A double, unlike the int ranking on home tiles.
     */
    @SerializedName("ranking")
    @Expose
    private double ranking;
    @SerializedName("other_properties")
    @Expose
    private String otherProperties;
    /**
     * Null when the reply has no children key, and possibly an empty list for a leaf, so callers
     * must check both.
     */
    @SerializedName("children")
    @Expose
    private List<ServerCatListBean> catBeans;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public double getRanking() {
        return ranking;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public List<ServerCatListBean> getCatBeans() {
        return catBeans;
    }

    /**
     * Replaces the child list wholesale. The old list is not merged.
     */
    public void setCatBeans(List<ServerCatListBean> catBeans) {
        this.catBeans = catBeans;
    }
}
