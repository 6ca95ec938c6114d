/*
 * Holds the parsed reply of the dynamic home page: Gson fills each field from the JSON key named
 * in its annotation, and the getters hand the lists and the partner-board switch to the home
 * screen. Only the home list can be replaced after parsing, through its setter.
 */
package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import gk.gkcurrentaffairs.model.HomePageModel;

import java.util.List;

/**
 * Reply of get-dynamic-homepage.
 */
public class HomePageExtraData {

    @SerializedName("olive_board_data")
    @Expose
    private OliveBoardData oliveBoardData;
    @SerializedName("imp_updates")
    @Expose
    private List<ImpCatBean> impCatBeans;
    @SerializedName("home_list")
    @Expose
    private List<HomePageModel> homeList;
    @SerializedName("dynamic_homepage")
    @Expose
    private List<DynamicLanguageModel> dynamicHomepage;
    /**
     * Base for relative tile image paths. A key missing from the reply leaves this field null.
     */
    @SerializedName("image_path")
    @Expose
    private String imagePath;

    public OliveBoardData getOliveBoardData() {
        return oliveBoardData;
    }

    public List<ImpCatBean> getImpCatBeans() {
        return impCatBeans;
    }

    public List<HomePageModel> getHomeList() {
        return homeList;
    }

    /**
     * Replaces the parsed list, so later calls to getHomeList return the new list rather than the
     * one Gson read.
     */
    public void setHomeList(List<HomePageModel> homeList) {
        this.homeList = homeList;
    }

    public List<DynamicLanguageModel> getDynamicHomepage() {
        return dynamicHomepage;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * The partner-board switch of the home page: is_enable 1 turns it on under the given title.
     */
    public static class OliveBoardData {
        /**
         * Stays 0 when the key is missing, which reads as off, since only 1 turns the board on.
         */
        @SerializedName("is_enable")
        @Expose
        private int isEnable;
        @SerializedName("title")
        @Expose
        private String title;

        public int getIsEnable() {
            return isEnable;
        }

        public String getTitle() {
            return title;
        }
    }
}
