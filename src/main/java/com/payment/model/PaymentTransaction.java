/*
 * Describes one payment record read by Gson: the user, the payment id, an integer status and
 * amount, a creation string and optional subscription details. Status text, remarks and two dates
 * are kept alongside and filled through setters. getEndDate and isSubscriptionInactive look into
 * SubscriptionDetails and treat its absence as no end date and an inactive subscription.
 */
package com.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PaymentTransaction {

    @Expose
    @SerializedName("user_uuid")
    private String userUuid;

    @Expose
    @SerializedName("payment_id")
    private String paymentId;

    @Expose
    @SerializedName("transaction_status")
    private int transactionStatus;

    @Expose
    @SerializedName("amount")
    private int amount;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("subscription_details")
    private SubscriptionDetails subscriptionDetails;

    /**
     * These fields have no JSON annotations; they change only through the setters below.
     */
    private String statusMessage;
    private String remarks;
    private Date createdDate = null;
    private Date updatedDate = null;

    public int getAmount() {
        return amount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Returns "" when there are no subscription details; a null end date inside the details is
     * passed through unchanged.
     */
    public String getEndDate() {
        if (this.getSubscriptionDetails() != null) {
            return this.getSubscriptionDetails().getEndDate();
        }
        return "";
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public SubscriptionDetails getSubscriptionDetails() {
        return subscriptionDetails;
    }

    public int getTransactionStatus() {
        return transactionStatus;
    }

    /**
     * A subscription is inactive when its details are missing or is_valid is 0, so is_valid 1 or 2
     * gives false.
     */
    public boolean isSubscriptionInactive() {
        return getSubscriptionDetails() == null || getSubscriptionDetails().getValid() == 0;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
