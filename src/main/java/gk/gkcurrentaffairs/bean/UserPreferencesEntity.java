package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One category the user picked as a preference. The saved preference is a JSON array of these.
 */
public class UserPreferencesEntity {

    @SerializedName("category_id")
    @Expose
    private int categoryId;

    public int getCategoryId() {
        return categoryId;
    }
}
