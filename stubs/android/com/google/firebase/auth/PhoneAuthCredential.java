/*
 * Stand-in for Firebase Authentication's PhoneAuthCredential (firebase-auth is not served here):
 * the session of a sent code and the code typed for it, checked by the backend stand-in.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class PhoneAuthCredential extends AuthCredential {

    private final String sessionInfo;
    private final String smsCode;

    PhoneAuthCredential(String sessionInfo, String smsCode) {
        this.sessionInfo = sessionInfo;
        this.smsCode = smsCode;
    }

    @Override
    public String getProvider() {
        return "phone";
    }

    public String getSmsCode() {
        return smsCode;
    }

    /**
     * The public class has no such method, Firebase checks the code on sign-in; here AuthBackend's
     * reply settles the task, failed or with the verified phone.
     */
    Task<VerifiedPhone> verify() {
        TaskCompletionSource<VerifiedPhone> source = new TaskCompletionSource<>();
        Map<String, String> params = new HashMap<>();
        params.put("session_info", sessionInfo == null ? "" : sessionInfo);
        params.put("code", smsCode == null ? "" : smsCode);
        AuthBackend.post("firebase-auth-verify-phone-number", params, (json, error) -> {
            if (error != null) {
                source.setException(error);
            } else {
                VerifiedPhone phone = new VerifiedPhone();
                phone.localId = json.optString("local_id");
                phone.phoneNumber = json.optString("phone_number");
                source.setResult(phone);
            }
        });
        return source.getTask();
    }

    static class VerifiedPhone {
        String localId;
        String phoneNumber;
    }
}
