package com.payment.util;

import android.util.Log;

/**
 * Result of one payment step: the parsed answer, or the error it failed with.
 */
public interface PaymentCallback2 {

    void onSuccess(Object object);

    /**
     * Logs the error; implementers that show it call this first.
     */
    default void onError(Exception e) {
        Log.e("PaymentProcess", String.valueOf(e.getMessage()), e);
    }
}
