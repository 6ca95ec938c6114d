/*
 * Stand-in for Firebase Authentication's PhoneAuthProvider (firebase-auth is not served here). The
 * code is "sent" by the backend stand-in, which issues and keeps it; the credential made from the
 * typed code is checked there when it is signed in with.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PhoneAuthProvider {

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Map<String, String> params = new HashMap<>();
        params.put("phone_number", options.phoneNumber);
        Handler main = new Handler(Looper.getMainLooper());
        AuthBackend.post("firebase-auth-send-verification-code", params, (json, error) -> main.post(() -> {
            OnVerificationStateChangedCallbacks callbacks = options.callbacks;
            if (error != null) {
                callbacks.onVerificationFailed(error);
            } else {
                callbacks.onCodeSent(json.optString("session_info"), new ForceResendingToken());
            }
        }));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    interface Reply {
        void onReply(JSONObject json, FirebaseException error);
    }
}
