/*
 * Holds an order's id, customer name, email, phone and amount under the JSON keys Gson uses; the
 * amount is kept as a string, and only the order id has a getter.
 */
package com.payment.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentOrderRequest {

    @Expose
    @SerializedName("order_id")
    private String orderId;

    @Expose
    @SerializedName("name")
    private String customerName;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("amount")
    private String amount;

    public String getOrderId() {
        return orderId;
    }

}
