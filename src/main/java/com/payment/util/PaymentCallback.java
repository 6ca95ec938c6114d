package com.payment.util;

import android.app.Activity;

import com.payment.model.PaymentError;
import com.payment.model.PaymentOrderRequest;

/**
 * The payment gateway's side of a purchase (ConfigManager.getPmtInstamojoPaymentCallback()). The
 * empty default lets implementers override onUpdate only when they need it.
 */
public interface PaymentCallback {
    default void onUpdate(PaymentCallback callback) {

    }

    /**
     * Takes the payment of the order. A completed payment is reported with its payment id; one
     * that did not complete with a PaymentError. Without a gateway no payment is taken.
     */
    default void startPayment(Activity activity, PaymentRequestModel request, PaymentOrderRequest order,
                              PaymentCallback2 callback) {
        callback.onError(new PaymentError("No payment gateway. Please try later."));
    }
}
