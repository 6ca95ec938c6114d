package com.payment.util;

/**
 * Result of a sign-in or picker step: its value, or the exception it failed with.
 */
public interface ResultCallback<T> {

    void onSuccessCallback(T response);

    void onFailureCallback(Exception ex);
}
