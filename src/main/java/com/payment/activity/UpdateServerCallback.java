package com.payment.activity;

import androidx.appcompat.app.y_2;

import com.payment.util.PaymentCallback2;

public final class UpdateServerCallback implements PaymentCallback2 {
    public final PaymentOrderCallback parentCallback;

    public UpdateServerCallback(PaymentOrderCallback parentCallback) {
        this.parentCallback = parentCallback;
    }

    @Override
    public final void onSuccess(Object object) {
        // The success object is handed to y_2.a, and control goes back to the parent order
        // callback with a null error.
        y_2.a(object);
        PaymentOrderCallback.handleErrorResult(parentCallback, null);
    }

}
