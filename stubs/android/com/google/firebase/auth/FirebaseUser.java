/*
 * Stand-in for Firebase Authentication's FirebaseUser (firebase-auth is not served here): the
 * signed-in user that the FirebaseAuth stand-in keeps.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private final String displayName;
    private final String photoUrl;
    private final String phoneNumber;
    private final String providerId;
    private final boolean emailVerified;

    FirebaseUser(String uid, String email, String displayName, String photoUrl, String phoneNumber,
                 String providerId, boolean emailVerified) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.phoneNumber = phoneNumber;
        this.providerId = providerId;
        this.emailVerified = emailVerified;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    String getProviderId() {
        return providerId;
    }

    /**
     * No mail leaves this process, so the address stays unverified.
     */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        FirebaseAuth.getInstance().delete(this);
        // Already successful on return; Firebase's task completes only once its server has deleted
        // the account, and can fail when a recent sign-in is required.
        return Tasks.forResult(null);
    }
}
