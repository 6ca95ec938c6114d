package com.login.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the login server's user calls. Status 1 means signed up (or code sent), 3 logged in.
 */
public class LoginUserResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private LibLoginModelLoginUser loginUser;
    @SerializedName("user_image_path")
    @Expose
    private String userImagePath;
    @SerializedName("user_preferences")
    @Expose
    private List<UserPreferenceSelectModel> userPreferences;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public LibLoginModelLoginUser getLoginUser() {
        return loginUser;
    }

    public String getUserImagePath() {
        return userImagePath;
    }

    public List<UserPreferenceSelectModel> getUserPreferences() {
        return userPreferences;
    }

    /**
     * The preference list as JSON, the form the exam selection is stored and read in.
     */
    public String getUserPreferencesJson() {
        return new Gson().toJson(userPreferences);
    }
}
