package com.landelio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user's rank in one test among everyone who sent a result for it.
 */
public class MCQTestRankBean {

    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("user_test_rank")
    private int userTestRank;
    @SerializedName("total_count")
    private int totalCount;

    public String getStatus() {
        return status == null ? "" : status;
    }

    public String getMessage() {
        return message;
    }

    public int getUserTestRank() {
        return userTestRank;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
