package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One important update, as listed by get-important-update-ids and inside the home page data.
 */
public class ImpCatBean {

    @SerializedName("id")
    @Expose
    private int id;

    public int getId() {
        return id;
    }
}
