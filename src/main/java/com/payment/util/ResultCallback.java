package com.payment.util;

/**
 * The response is an untyped Object, so each caller casts it to the type it expects.
 */
public interface ResultCallback {

    void onSuccessCallback(Object response);

    void onFailureCallback(Exception ex);
}
