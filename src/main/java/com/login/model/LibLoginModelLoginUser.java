/*
 * Gson maps the server's user JSON onto these fields through the @SerializedName keys. Alternate
 * keys are accepted for uuid and phone_verified, so replies using either name fill the same field.
 * phoneVerified, studentRollNumber and the class, state, city and board ids have getters only, so
 * only a parsed reply fills them. Primitive fields stay 0 when their key is absent, while the
 * boxed phoneVerified and the object fields stay null.
 */
package com.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user record the login server returns (login-register, validate-otp, update-profile) and the
 * copy kept in the login preferences.
 */
public class LibLoginModelLoginUser {

    /**
     * The user's numeric id on the server, stored as auto_id and sent as user_id by the modules.
     */
    @SerializedName("id")
    @Expose
    private int leaderboardId;
    /**
     * Filled from "uuid" or, when the reply uses the other name, from "uid".
     */
    @SerializedName(value = "uuid", alternate = {"uid"})
    @Expose
    private String uuid;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("photo_url")
    @Expose
    private String photoUrl;
    @SerializedName("provider_id")
    @Expose
    private String providerId;
    /**
     * A long, because a ten-digit number such as 9876543210 is larger than the int maximum of
     * 2147483647.
     */
    @SerializedName("phone")
    @Expose
    private long phone;
    /**
     * Boxed, so an absent key leaves null, which is distinct from 0.
     */
    @SerializedName(value = "phone_verified", alternate = {"verified_phone_number"})
    @Expose
    private Long phoneVerified;
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("gender")
    @Expose
    private int gender;
    @SerializedName("student_roll_number")
    @Expose
    private String studentRollNumber;
    /**
     * A nested object, null when the reply has no server_uids.
     */
    @SerializedName("server_uids")
    @Expose
    private ServerUIds serverUIds;
    /**
     * Class, state, city and board ids have no setters, so a value set locally cannot reach them
     * and only parsing fills them.
     */
    @SerializedName("class_id")
    @Expose
    private int classId;
    @SerializedName("state_id")
    @Expose
    private int stateId;
    @SerializedName("city_id")
    @Expose
    private int cityId;
    @SerializedName("board_id")
    @Expose
    private int boardId;

    public int getLeaderboardId() {
        return leaderboardId;
    }

    public void setLeaderboardId(int leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public long getPhone() {
        return phone;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public Long getPhoneVerified() {
        return phoneVerified;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getStudentRollNumber() {
        return studentRollNumber;
    }

    public ServerUIds getServerUIds() {
        return serverUIds;
    }

    public void setServerUIds(ServerUIds serverUIds) {
        this.serverUIds = serverUIds;
    }

    public int getClassId() {
        return classId;
    }

    public int getStateId() {
        return stateId;
    }

    public int getCityId() {
        return cityId;
    }

    public int getBoardId() {
        return boardId;
    }
}
