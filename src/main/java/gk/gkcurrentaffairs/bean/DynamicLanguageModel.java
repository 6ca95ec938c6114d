package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import gk.gkcurrentaffairs.model.HomePageModel;

import java.util.List;

/**
 * The home page blocks of one language ("english" or "hindi") inside get-dynamic-homepage.
 */
public class DynamicLanguageModel {

    @SerializedName("package_id")
    @Expose
    private String packageId;
    @SerializedName("home_list")
    @Expose
    private List<HomePageModel> homeList;

    public String getPackageId() {
        return packageId;
    }

    public List<HomePageModel> getHomeList() {
        return homeList;
    }
}
