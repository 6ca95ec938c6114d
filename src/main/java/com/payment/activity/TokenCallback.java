package com.payment.activity;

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
        // The token itself stays with the api, which sends it with the next steps. The next step
        // is started with no action handler.
        PMTStartPaymentActivity.onTokenReceived(this.activity,
                this.api, null);
    }

}
