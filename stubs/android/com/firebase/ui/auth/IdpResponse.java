/*
 * Stand-in for FirebaseUI Auth's IdpResponse (firebase-ui-auth is not served here): the signed-in
 * account's email, or the error, carried in the sign-in screen's result intent.
 */
package com.firebase.ui.auth;

import android.content.Intent;

/**
 * Only an email and an error are held here, whereas FirebaseUI's IdpResponse also carries the
 * provider type, tokens and the signed-in user's details.
 */
public class IdpResponse {

    private static final String EXTRA_EMAIL = "extra_idp_response_email";
    private static final String EXTRA_ERROR_CODE = "extra_idp_response_error_code";
    private static final String EXTRA_ERROR_MESSAGE = "extra_idp_response_error_message";

    private final String email;
    private final FirebaseUiException error;

    public IdpResponse(String email, FirebaseUiException error) {
        this.email = email;
        this.error = error;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !(resultIntent.hasExtra(EXTRA_EMAIL) || resultIntent.hasExtra(EXTRA_ERROR_CODE))) {
            return null;
        }
        FirebaseUiException error = resultIntent.hasExtra(EXTRA_ERROR_CODE)
                ? new FirebaseUiException(resultIntent.getIntExtra(EXTRA_ERROR_CODE, 0), resultIntent.getStringExtra(EXTRA_ERROR_MESSAGE))
                : null;
        return new IdpResponse(resultIntent.getStringExtra(EXTRA_EMAIL), error);
    }

    public Intent toIntent() {
        Intent intent = new Intent().putExtra(EXTRA_EMAIL, email);
        if (error != null) {
            intent.putExtra(EXTRA_ERROR_CODE, error.getErrorCode()).putExtra(EXTRA_ERROR_MESSAGE, error.getMessage());
        }
        return intent;
    }

    public String getEmail() {
        return email;
    }

    public FirebaseUiException getError() {
        return error;
    }
}
