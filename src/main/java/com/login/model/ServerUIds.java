package com.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's ids on the other servers of the program.
 */
public class ServerUIds {

    @SerializedName("top_coaching_login_id")
    @Expose
    private String topCoachingLoginId;

    public ServerUIds(String topCoachingLoginId) {
        this.topCoachingLoginId = topCoachingLoginId;
    }

    public String getTopCoachingLoginId() {
        return topCoachingLoginId;
    }
}
