/*
 * Holds the renewal popup settings read by Gson: whether to show the popup, the days left, a daily
 * popup frequency and the subscription end date.
 */
package com.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionRenewalModel {

    /**
     * These boxed fields stay null when the JSON leaves out their keys, so unboxing
     * getShowRenewalPopUp needs a null check.
     */
    @Expose
    @SerializedName("is_show_renewal_pop_up")
    private Boolean showRenewalPopUp;

    @Expose
    @SerializedName("days_left_in_subscription")
    private Integer daysLeftInSubscription;

    @Expose
    @SerializedName("pop_up_daily_frequency")
    private Integer popUpDailyFrequency;

    @Expose
    @SerializedName("subscription_end_date")
    private String subscriptionEndDate;

    public Boolean getShowRenewalPopUp() {
        return showRenewalPopUp;
    }

    public String getSubscriptionEndDate() {
        return subscriptionEndDate;
    }
}
