package com.login.listeners;

/**
 * Told whether the OTP of the verify bottom sheet was accepted.
 */
public interface LibLoginVerifyOTPCallback {
    void onComplete(Boolean isSuccess);

    default void onVerifyOtp(Boolean isSuccess) {
        onComplete(isSuccess);
    }
}
