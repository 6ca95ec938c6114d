/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served
 * here and needs Google's servers. It keeps the signed-in user and the email accounts of this
 * process; phone numbers are verified through the backend stand-in (PhoneAuthProvider), Google
 * credentials are read from their ID token.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    /** email -> password, for accounts made with createUserWithEmailAndPassword */
    private final Map<String, String> passwords = new HashMap<>();
    /** provider key (email, Google subject, phone user id) -> the user kept for it */
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    /**
     * Needs no FirebaseApp, unlike Firebase, where getInstance throws IllegalStateException before
     * the default app is initialized.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Any text with an @ passes, such as "a@", while Firebase rejects malformed addresses with
        // this same code.
        if (email == null || !email.contains("@")) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        }
        // Weak passwords fail with the base FirebaseAuthInvalidCredentialsException here, where
        // Firebase throws its subclass FirebaseAuthWeakPasswordException; the tasks returned are
        // already complete, where Firebase's finish later.
        if (password == null || password.length() < 6) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD", "The password must be 6 characters long or more."));
        }
        // An address in use fails with a plain FirebaseAuthException, where Firebase throws
        // FirebaseAuthUserCollisionException.
        if (passwords.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
        }
        passwords.put(email, password);
        FirebaseUser user = new FirebaseUser(newUid(), email, null, null, null, "password", false);
        users.put("password:" + email, user);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String stored = passwords.get(email);
        // An unknown address fails with a plain FirebaseAuthException, where Firebase throws
        // FirebaseAuthInvalidUserException.
        if (stored == null) {
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
        }
        if (!stored.equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid."));
        }
        return signedIn(users.get("password:" + email));
    }

    /**
     * Phone credentials are checked by the backend stand-in; Google credentials carry their user in
     * the ID token.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            return ((PhoneAuthCredential) credential).verify().continueWith(task -> {
                PhoneAuthCredential.VerifiedPhone phone = task.getResult();
                synchronized (FirebaseAuth.this) {
                    FirebaseUser user = users.get("phone:" + phone.localId);
                    if (user == null) {
                        user = new FirebaseUser(phone.localId, null, null, null, phone.phoneNumber, "phone", false);
                        users.put("phone:" + phone.localId, user);
                    }
                    currentUser = user;
                    return new AuthResult(user);
                }
            });
        }
        if (credential instanceof GoogleAuthCredential) {
            GoogleAuthCredential google = (GoogleAuthCredential) credential;
            GoogleAuthCredential.Claims claims;
            try {
                claims = google.claims();
            } catch (IllegalArgumentException e) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", e.getMessage()));
            }
            synchronized (this) {
                FirebaseUser user = users.get("google.com:" + claims.subject);
                if (user == null) {
                    user = new FirebaseUser(newUid(), claims.email, claims.name, claims.picture, null, "google.com", claims.emailVerified);
                    users.put("google.com:" + claims.subject, user);
                }
                return signedIn(user);
            }
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "Unsupported credential."));
    }

    /**
     * No mail leaves this process; an unknown address fails as the service does.
     */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!passwords.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
        }
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    synchronized void delete(FirebaseUser user) {
        users.values().remove(user);
        if (user.getEmail() != null && "password".equals(user.getProviderId())) {
            passwords.remove(user.getEmail());
        }
        if (currentUser == user) {
            currentUser = null;
        }
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }
}
