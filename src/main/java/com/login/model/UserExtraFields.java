/*
 * Gson maps the three snake_case keys to these string fields, both when the details are written
 * out as JSON and when they are read back. Roll number, roll code and category id are all kept as
 * strings, even when their values are numeric.
 */
package com.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result-app details sent and stored as JSON in the student roll number field.
 */
public class UserExtraFields {

    @SerializedName("roll_number")
    @Expose
    private String rollNumber;
    @SerializedName("roll_code")
    @Expose
    private String rollCode;
    /**
     * A string, unlike the int ids of the user record.
     */
    @SerializedName("result_category_id")
    @Expose
    private String resultCategoryId;

    public String getRollNumber() {
        return rollNumber;
    }

    public void setRollNumber(String rollNumber) {
        this.rollNumber = rollNumber;
    }

    public String getRollCode() {
        return rollCode;
    }

    public void setRollCode(String rollCode) {
        this.rollCode = rollCode;
    }

    public String getResultCategoryId() {
        return resultCategoryId;
    }

    public void setResultCategoryId(String resultCategoryId) {
        this.resultCategoryId = resultCategoryId;
    }
}
