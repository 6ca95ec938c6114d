package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A mock test shipped for offline use (gk-mock-list), with the category it belongs to.
 */
public class LocalMockList extends MockBean {

    @SerializedName("cat_id")
    @Expose
    private int catId;

    public int getCatId() {
        return catId;
    }
}
