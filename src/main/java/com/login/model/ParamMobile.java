/*
 * Builds the request body for a mobile number step, made of a mobile_number and app_hash pair. The
 * static get method wraps that pair in a ParamMobile and serializes it to a JSON string through
 * GsonParser.
 */
package com.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.helper.util.GsonParser;

public class ParamMobile {

    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;

    @SerializedName("app_hash")
    @Expose
    private String appHash;


    public ParamMobile() {
    }

    public ParamMobile(String mobileNumber, String appHash) {
        this.mobileNumber = mobileNumber;
        this.appHash = appHash;
    }


    public String getAppHash() {
        return appHash;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }


    public void setAppHash(String appHash) {
        this.appHash = appHash;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Convenience for callers that only need the JSON text; both values pass through as given,
     * with no validation.
     */
    public static String get(String mobileNumber, String appHash) {
        return GsonParser.toJsonAll(new ParamMobile(mobileNumber, appHash), ParamMobile.class);
    }
}
