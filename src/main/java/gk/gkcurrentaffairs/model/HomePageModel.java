/*
 * Gson model of one home-page block. Rank, item type and sub-categories have setters, so the app
 * can reorder or edit a block in place before the list is cached again. The two flags are read
 * from the server or set by the app, and are written back out with the block.
 */
package gk.gkcurrentaffairs.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import gk.gkcurrentaffairs.bean.HomeSubCatModel;

import java.util.List;

/**
 * One block of the home page (get-dynamic-homepage "home_list"), ordered by rank. The block list is
 * cached as JSON, so the two position flags travel with it.
 */
public class HomePageModel {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("rank")
    @Expose
    private int rank;
    @SerializedName("item_type")
    @Expose
    private int itemType;
    @SerializedName("sub_category")
    @Expose
    private List<HomeSubCatModel> subCategory;
    /**
     * Per the server's field name, this marks a block whose position may not be changed;
     * isBlockedChangePos reads it.
     */
    @SerializedName("is_blocked_change_pos")
    @Expose
    private boolean isBlockedChangePos;
    @SerializedName("is_change_position")
    @Expose
    private boolean isChangePosition;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Changing the rank changes where the block falls in the rank order once the list is sorted
     * again.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<HomeSubCatModel> getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(List<HomeSubCatModel> subCategory) {
        this.subCategory = subCategory;
    }

    public boolean isBlockedChangePos() {
        return isBlockedChangePos;
    }

    public void setBlockedChangePos(boolean blockedChangePos) {
        isBlockedChangePos = blockedChangePos;
    }

    public void setChangePosition(boolean changePosition) {
        isChangePosition = changePosition;
    }
}
