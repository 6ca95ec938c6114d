package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A mock test question shipped for offline use (gk-mock-data), with its category and test.
 */
public class LocalMockData extends MockTestBean {

    @SerializedName("cat_id")
    @Expose
    private int catId;
    @SerializedName("mock_test_id")
    @Expose
    private int mockTestId;

    public int getCatId() {
        return catId;
    }

    public int getMockTestId() {
        return mockTestId;
    }
}
