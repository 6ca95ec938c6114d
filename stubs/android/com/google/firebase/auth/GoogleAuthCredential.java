/*
 * Stand-in for Firebase Authentication's Google credential (firebase-auth is not served here). A
 * Google ID token is a JWT; its payload (base64url JSON) names the account.
 */
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleAuthCredential extends AuthCredential {

    private final String idToken;

    GoogleAuthCredential(String idToken) {
        this.idToken = idToken;
    }

    @Override
    public String getProvider() {
        return "google.com";
    }

    Claims claims() {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        if (parts.length < 2) {
            throw new IllegalArgumentException("The ID token is not a JWT.");
        }
        try {
            // Only the payload is decoded; the signature, issuer and expiry go unchecked, whereas
            // Firebase has its server verify the token at sign-in.
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(payload);
            Claims claims = new Claims();
            claims.subject = json.getString("sub");
            claims.email = json.optString("email", null);
            claims.name = json.optString("name", null);
            claims.picture = json.optString("picture", null);
            claims.emailVerified = json.optBoolean("email_verified", true);
            return claims;
        } catch (JSONException | IllegalArgumentException e) {
            throw new IllegalArgumentException("The ID token payload is not valid: " + e.getMessage());
        }
    }

    static class Claims {
        String subject;
        String email;
        String name;
        String picture;
        boolean emailVerified;
    }
}
