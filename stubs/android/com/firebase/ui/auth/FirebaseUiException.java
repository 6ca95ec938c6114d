/*
 * Stand-in for FirebaseUI Auth's FirebaseUiException (firebase-ui-auth is not served here).
 */
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {

    public static final int PROVIDER_ERROR = 4;

    private final int errorCode;

    public FirebaseUiException(int code, String message) {
        super(message);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
