package com.payment.util;

/**
 * The empty default lets implementers override onUpdate only when they need it.
 */
public interface PaymentCallback {
    default void onUpdate(PaymentCallback callback) {

    }
}
