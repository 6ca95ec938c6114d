package com.login.util;

/**
 * Result of a login started through LoginSdk.
 */
public interface OnLoginCallback {
    void onLoginSuccess();

    void onLoginFailure(Exception e);

    default void onLoginSkipped() {
    }
}
