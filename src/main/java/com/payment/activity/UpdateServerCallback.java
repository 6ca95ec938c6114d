package com.payment.activity;

import com.payment.util.PaymentCallback2;

public final class UpdateServerCallback implements PaymentCallback2 {
    public final PaymentOrderCallback parentCallback;

    public UpdateServerCallback(PaymentOrderCallback parentCallback) {
        this.parentCallback = parentCallback;
    }

    @Override
    public final void onSuccess(Object object) {
        // Control goes back to the parent order callback with a null error.
        PaymentOrderCallback.handleErrorResult(parentCallback, null);
    }

}
