/*
 * Gson model of a payment request as the gateway returns it. Each field is tied to its snake_case
 * JSON key by @SerializedName, and @Expose keeps the field when Gson is built to include only
 * exposed fields. The class has no setters and no constructor taking values, so fields are filled
 * only by deserialization. Callers can read just three of them: amount, request id and webhook.
 * Absent keys leave strings and the payments list null and the boolean flags false.
 */
package com.payment.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentRequestModel {

    /**
     * The JSON key "id" is stored as requestId; getRequestId returns it unchanged.
     */
    @SerializedName("id")
    @Expose
    private String requestId;

    @SerializedName("user")
    @Expose
    private String user;
    @SerializedName("buyer_name")
    @Expose
    private String buyerName;
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("purpose")
    @Expose
    private String purpose;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("send_sms")
    @Expose
    private boolean sendSms;
    @SerializedName("send_email")
    @Expose
    private boolean sendEmail;
    @SerializedName("sms_status")
    @Expose
    private String smsStatus;
    @SerializedName("email_status")
    @Expose
    private String emailStatus;
    @SerializedName("shorturl")
    @Expose
    private String shortUrl;

    @SerializedName("longurl")
    @Expose
    private String longUrl;
    @SerializedName("redirect_url")
    @Expose
    private String redirectUrl;
    @SerializedName("webhook")
    @Expose
    private String webhook;
    @SerializedName("scheduled_at")
    @Expose
    private String scheduledAt;
    @SerializedName("expires_at")
    @Expose
    private String expiresAt;
    @SerializedName("allow_repeated_payments")
    @Expose
    private boolean allowRepeatedPayments;
    @SerializedName("mark_fulfilled")
    @Expose
    private boolean markFulfilled;
    @SerializedName("payments")
    @Expose
    private List<String> payments;

    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("modified_at")
    @Expose
    private String modifiedAt;
    @SerializedName("resource_uri")
    @Expose
    private String resourceUri;

    /**
     * The amount is returned as the text the JSON carried; nothing here parses or checks it as a
     * number.
     */
    public String getAmount() {
        return amount;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Where the gateway reports the outcome of this request's payment to the server.
     */
    public String getWebhook() {
        return webhook;
    }
}
