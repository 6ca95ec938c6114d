package gk.gkcurrentaffairs.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of get-user-rank: the user's rank in a test and how many took it.
 */
public class TestRankBean {

    @SerializedName("user_test_rank")
    @Expose
    private int userTestRank;
    @SerializedName("total_count")
    @Expose
    private int totalCount;

    public int getUserTestRank() {
        return userTestRank;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
