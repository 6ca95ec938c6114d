/*
 * Models a logged-in user as Gson reads it from and writes it to JSON: identity and token strings,
 * profile and address details, points, a result category, permissions and server ids. Most members
 * are plain accessors. The phone number, however, is kept only as a long in phone_verified, and
 * getMobile and setMobile convert between that long and text. getResultCategoryIdJson repackages
 * the single category id as a one-element JSON list built from UserPreferenceSelectModel.
 */
package com.login.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.helper.util.GsonParser;

import java.util.ArrayList;
import java.util.List;

public class LoginUser {

    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Deserialization accepts either the uid or the uuid key, and serialization always writes uid.
     */
    @Expose
    @SerializedName(alternate = {"uuid"}, value = "uid")
    private String uid;

    @SerializedName("state")
    @Expose
    private int state;
    @SerializedName("user_role")
    @Expose
    private String userRole;
    @SerializedName("photo_url")
    @Expose
    private String photoUrl;
    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;
    @SerializedName("device_token")
    @Expose
    private String deviceToken;
    @SerializedName("fcm_token")
    @Expose
    private String fcmToken;
    @SerializedName("provider_id")
    @Expose
    private String providerId;
    @SerializedName("provider_uid")
    @Expose
    private String providerUid;
    @SerializedName("email_verified")
    @Expose
    private int emailVerified;
    /**
     * Holds the phone number itself as a long, read from phone_verified or verified_phone_number;
     * 0 means no number, which getMobile turns into an empty string.
     */
    @Expose
    @SerializedName(alternate = {"verified_phone_number"}, value = "phone_verified")
    private long phone_verified;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("student_roll_number")
    @Expose
    private String studentRollNumber;
    @SerializedName("user_points")
    @Expose
    private int userPoints;
    /**
     * This single id is the only input to getResultCategoryIdJson.
     */
    @SerializedName("result_category_id")
    @Expose
    private int resultCategoryId;
    @SerializedName("exam")
    @Expose
    private String exam;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("last_login")
    @Expose
    private String lastLogin;
    @SerializedName("deleted_at")
    @Expose
    private String deletedAt;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("gender")
    @Expose
    private int gender;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("postal")
    @Expose
    private String postal;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("about_me")
    @Expose
    private String about_me;
    /**
     * Starts as null and stays null when the JSON has no permissions key, so callers of
     * getPermissions then get null rather than an empty list.
     */
    @SerializedName("permissions")
    @Expose
    private List<String> permissions = null;
    @SerializedName("server_uids")
    @Expose
    private ServerUIds serverUIds;

    /**
     * Carries no Gson annotations, and neither getMobile nor setMobile reads or writes it; both go
     * through phone_verified instead.
     */
    private String mobile;





    public String getAbout_me() {
        return about_me;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public int getEmailVerified() {
        return emailVerified;
    }

    public String getExam() {
        return exam;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Builds the number from phone_verified rather than the mobile field. Any positive value
     * becomes its decimal digits, e.g. 9876543210 gives "9876543210", while 0 or a negative value
     * gives "". A leading zero cannot survive the long, so a number entered as 0987 reads back as
     * "987".
     */
    public String getMobile() {
        if (getPhone_verified() > 0) {
            return String.valueOf(getPhone_verified());
        } else {
            return "";
        }
    }

    public String getName() {
        return name;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public long getPhone_verified() {
        return phone_verified;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPostal() {
        return postal;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderUid() {
        return providerUid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getResultCategoryId() {
        return resultCategoryId;
    }

    /**
     * Wraps resultCategoryId in a new UserPreferenceSelectModel, puts it alone in a list and
     * serializes that list through GsonParser.toJsonAll. The anonymous TypeToken subclass carries
     * the List<UserPreferenceSelectModel> generic type that erasure would otherwise drop. The
     * result always describes exactly one element, even when the id is still the default 0.
     */
    public String getResultCategoryIdJson() {
        List<UserPreferenceSelectModel> list = new ArrayList<>();
        UserPreferenceSelectModel model = new UserPreferenceSelectModel();
        model.setId(getResultCategoryId());
        list.add(model);
        return GsonParser.toJsonAll(list, new TypeToken<List<UserPreferenceSelectModel>>() {
        });
    }

    public ServerUIds getServerUIds() {
        return serverUIds;
    }

    public int getState() {
        return state;
    }

    public String getStudentRollNumber() {
        return studentRollNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getUserPoints() {
        return userPoints;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(int emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Parses the text into phone_verified and leaves the mobile field untouched. Null or empty
     * input changes nothing. Text that Long.parseLong rejects, such as "98-76" or a number past
     * the long range, throws NumberFormatException; it is caught and printed, so the previous
     * phone value stays. A string like "+919876543210" parses and stores 919876543210.
     */
    public void setMobile(String mobile) {
        try {
            if (!TextUtils.isEmpty(mobile)) {
                this.setPhone_verified(Long.parseLong(mobile));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * Stores any long without a range check, including 0 or negatives, and getMobile then treats
     * any value up to 0 as no number.
     */
    public void setPhone_verified(long phone_verified) {
        this.phone_verified = phone_verified;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setProviderUid(String providerUid) {
        this.providerUid = providerUid;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setResultCategoryId(int resultCategoryId) {
        this.resultCategoryId = resultCategoryId;
    }

    public void setServerUIds(ServerUIds serverUIds) {
        this.serverUIds = serverUIds;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStudentRollNumber(String studentRollNumber) {
        this.studentRollNumber = studentRollNumber;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserPoints(int userPoints) {
        this.userPoints = userPoints;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

}
