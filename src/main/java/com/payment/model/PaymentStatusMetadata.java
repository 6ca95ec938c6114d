/*
 * Groups the title and message texts for the success, pending and fail payment outcomes, each read
 * by Gson from its own JSON key.
 */
package com.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentStatusMetadata {

    @Expose
    @SerializedName("success")
    private PaymentStatusMessage successStatus;

    @Expose
    @SerializedName("pending")
    private PaymentStatusMessage pendingStatus;

    @Expose
    @SerializedName("fail")
    private PaymentStatusMessage failStatus;

}
