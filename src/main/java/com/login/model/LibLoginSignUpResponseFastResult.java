package com.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the result-app server's sign-up and roll-number calls.
 */
public class LibLoginSignUpResponseFastResult {

    @SerializedName("app_user")
    @Expose
    private LoginUser appUser;

    public LoginUser getAppUser() {
        return appUser;
    }
}
