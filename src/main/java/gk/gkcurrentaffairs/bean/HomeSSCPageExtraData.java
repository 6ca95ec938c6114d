/*
 * Carries the parsed extra home page reply. Gson fills the category image path, the ranked
 * exam-target categories and the important update ids from their JSON keys, and the class exposes
 * them only through getters.
 */
package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of get-home-page-extra-data-v2: the ranked exam-target categories and the ids of the
 * important updates.
 */
public class HomeSSCPageExtraData {

    @SerializedName("category_image_path")
    @Expose
    private String categoryImagePath;
    @SerializedName("exam_target")
    @Expose
    private List<ServerCatListBean> catRankBeans;
    @SerializedName("imp_updates")
    @Expose
    private List<ImpCatBean> impCatBeans;

    public String getCategoryImagePath() {
        return categoryImagePath;
    }

    public List<ServerCatListBean> getCatRankBeans() {
        return catRankBeans;
    }

    public List<ImpCatBean> getImpCatBeans() {
        return impCatBeans;
    }
}
