/*
 * Stand-in for FirebaseUI Auth's sign-in screen (firebase-ui-auth is not served here). Google
 * sign-in needs Google's servers, so it ends at once as a failed sign-in.
 */
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

public class KickoffActivity extends Activity {

    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    static final String EXTRA_PROVIDERS = "extra_providers";
    static final String EXTRA_THEME = "extra_theme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new IdpResponse(null,
                new FirebaseUiException(FirebaseUiException.PROVIDER_ERROR, "Google sign-in is not available")).toIntent());
        finish();
    }
}
