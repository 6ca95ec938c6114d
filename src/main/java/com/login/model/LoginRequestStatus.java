/*
 * Holds the login configuration that Gson maps from a JSON response: flags for login type, splash
 * and skip, a version number, the terms and privacy links, an SMS resend time, a raw json_data
 * string, a default exam and two profile metadata objects. Each field is filled from its
 * @SerializedName key and read back through plain getters and setters. Two helpers turn the
 * numeric skip and version fields into booleans.
 */
package com.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequestStatus {

    /**
     * Integer fields missing from the JSON keep the Java default of 0, so every int flag here
     * reads as 0 when absent.
     */
    @SerializedName("login_type")
    @Expose
    private int loginType;
    @SerializedName("login_splash")
    @Expose
    private int loginSplash;
    @SerializedName("login_skip")
    @Expose
    private int loginSkip;
    @SerializedName("version")
    @Expose
    private int version;
    @SerializedName("login_url_terms")
    @Expose
    private String urlTerms;
    @SerializedName("login_url_privacy_policy")
    @Expose
    private String urlPrivacyPolicy;
    @SerializedName("sms_resend_time")
    @Expose
    private int smsResendTime;
    @SerializedName("json_data")
    @Expose
    private String jsonData;
    @SerializedName("default_exam")
    @Expose
    private String defaultExam;

    @SerializedName("lib_login_metadata_data_profile_metadata")
    @Expose
    private LIBLoginProfileMetadata libLoginProfileMetadata;

    /**
     * Same type as the field above but read from its own key with the _2 suffix; the two are
     * filled and returned independently of each other.
     */
    @SerializedName("lib_login_metadata_data_profile_metadata_2")
    @Expose
    private LIBLoginProfileMetadata libLoginProfileMetadataV2;

    public String getDefaultExam() {
        return defaultExam;
    }

    public void setDefaultExam(String defaultExam) {
        this.defaultExam = defaultExam;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public LIBLoginProfileMetadata getLibLoginProfileMetadata() {
        return libLoginProfileMetadata;
    }

    public void setLibLoginProfileMetadata(LIBLoginProfileMetadata libLoginProfileMetadata) {
        this.libLoginProfileMetadata = libLoginProfileMetadata;
    }

    public LIBLoginProfileMetadata getLibLoginProfileMetadataV2() {
        return libLoginProfileMetadataV2;
    }

    public void setLibLoginProfileMetadataV2(LIBLoginProfileMetadata libLoginProfileMetadataV2) {
        this.libLoginProfileMetadataV2 = libLoginProfileMetadataV2;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginSplash() {
        return loginSplash;
    }

    public void setLoginSplash(int loginSplash) {
        this.loginSplash = loginSplash;
    }

    public int getLoginSkip() {
        return loginSkip;
    }

    public void setLoginSkip(int loginSkip) {
        this.loginSkip = loginSkip;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrlTerms() {
        return urlTerms;
    }

    public void setUrlTerms(String urlTerms) {
        this.urlTerms = urlTerms;
    }

    public String getUrlPrivacyPolicy() {
        return urlPrivacyPolicy;
    }

    public void setUrlPrivacyPolicy(String urlPrivacyPolicy) {
        this.urlPrivacyPolicy = urlPrivacyPolicy;
    }


    public int getSmsResendTime() {
        return smsResendTime;
    }

    public void setSmsResendTime(int smsResendTime) {
        this.smsResendTime = smsResendTime;
    }


    /**
     * True only when version is exactly 2; for example 1, 3 or an absent value (0) all give false.
     */
    public boolean isLoginVersion2() {
        return (this.version == 2);
    }

    /**
     * Skip counts as enabled only for the value 1; 0, an absent value or 2 all return false.
     */
    public boolean isSkipEnable() {
        return (this.loginSkip == 1);
    }
}
