package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One content item as served by the content endpoints (get-content-by-id,
 * get-previous-content-by-cat-id, ...): {"article": {...}}.
 */
public class ServerBean {

    @SerializedName("article")
    @Expose
    private ArticleBean articleBean;

    public ArticleBean getArticleBean() {
        return articleBean;
    }
}
