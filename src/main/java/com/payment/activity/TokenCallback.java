package com.payment.activity;

import androidx.appcompat.app.y_2;

import com.payment.util.PMTNetworkApi;
import com.payment.util.PaymentCallback2;

public final class TokenCallback implements PaymentCallback2 {
    public final PMTStartPaymentActivity activity;
    public final PMTNetworkApi api;

    public TokenCallback(PMTStartPaymentActivity activity,
                         PMTNetworkApi api) {
        this.activity = activity;
        this.api = api;
    }

    @Override
    public final void onSuccess(Object object) {
        // The success object is handed to y_2.a. The next step is then started with no action
        // handler.
        y_2.a(object);
        PMTStartPaymentActivity.onTokenReceived(this.activity,
                this.api, null);
    }

}
