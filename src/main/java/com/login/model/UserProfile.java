/*
 * A plain holder of the stored user's fields, filled by chaining setters from Builder(). Nothing
 * is validated, and unset fields stay null or false. Builder() is a static factory that returns a
 * new, empty profile rather than a separate builder type, so the chain builds the profile itself.
 */
package com.login.model;

/**
 * The stored user as the login screens read it. Builder() starts an empty one; each setter returns
 * it for chaining.
 */
public class UserProfile {

    private boolean isLoginComplete;
    private String userId;
    private String userFirebaseId;
    private String userName;
    private String emailId;
    private String mobile;
    private String userImage;

    /**
     * Each call gives a new instance, so callers never share one.
     */
    public static UserProfile Builder() {
        return new UserProfile();
    }

    public boolean isLoginComplete() {
        return isLoginComplete;
    }

    /**
     * Returns this, so a chain such as Builder().setLoginComplete(true).setUserId(id) ends with
     * the filled profile.
     */
    public UserProfile setLoginComplete(boolean loginComplete) {
        isLoginComplete = loginComplete;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public UserProfile setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserFirebaseId() {
        return userFirebaseId;
    }

    public UserProfile setUserFirebaseId(String userFirebaseId) {
        this.userFirebaseId = userFirebaseId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public UserProfile setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getEmailId() {
        return emailId;
    }

    public UserProfile setEmailId(String emailId) {
        this.emailId = emailId;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public UserProfile setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getUserImage() {
        return userImage;
    }

    public UserProfile setUserImage(String userImage) {
        this.userImage = userImage;
        return this;
    }
}
