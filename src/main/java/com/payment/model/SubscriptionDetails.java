/*
 * Holds a subscription's start and end dates as strings and its validity as an int;
 * PaymentTransaction treats a validity of 0 as inactive.
 */
package com.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionDetails {

    @Expose
    @SerializedName("start_date")
    private String startDate;

    @Expose
    @SerializedName("end_date")
    private String endDate;

    @Expose
    @SerializedName("is_valid")
    private int valid;

    public String getEndDate() {
        return endDate;
    }

    public int getValid() {
        return valid;
    }
}
