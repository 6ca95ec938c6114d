package com.login;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Play services' phone-number hint (the SignInClient of play-services-auth 21.4.0),
 * which has no Play services under Robolectric and fails: it hands out the picker's PendingIntent
 * as a device does, so the screen launches the picker and waits for its result.
 */
@Implements(className = "com.google.android.gms.internal.auth-api.zbat", isInAndroidSdk = false)
public class ShadowSignInClientPhoneHint {

    @Implementation
    protected Task<PendingIntent> getPhoneNumberHintIntent(GetPhoneNumberHintIntentRequest request) {
        return Tasks.forResult(PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("com.google.android.gms.auth.api.identity.PHONE_NUMBER_HINT"), PendingIntent.FLAG_IMMUTABLE));
    }
}
