/*
 * Part of the Firebase Authentication stand-in (firebase-auth is not served here): the calls the
 * service would make to its own servers go to the backend stand-in instead.
 */
package com.google.firebase.auth;

import android.content.Context;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class AuthBackend {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Posts the form to the endpoint off the main thread and hands the JSON reply, or the error the
     * service would raise, to reply on that thread.
     */
    static void post(String endpoint, Map<String, String> params, PhoneAuthProvider.Reply reply) {
        executor.execute(() -> {
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + endpoint).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                JSONObject json = new JSONObject(read(in));
                if (code < 400) {
                    reply.onReply(json, null);
                } else {
                    reply.onReply(null, toException(code, json.optString("error")));
                }
            } catch (Exception e) {
                // Any failure, such as a malformed URL or no reply, ends here as a plain
                // FirebaseException, while Firebase reports network failures as
                // FirebaseNetworkException.
                reply.onReply(null, new FirebaseException("A network error has occurred: " + e.getMessage()));
            }
        });
    }

    private static FirebaseException toException(int code, String error) {
        if (code == 429) {
            return new FirebaseTooManyRequestsException(error);
        }
        // The backend's error name gets an ERROR_ prefix, so a wrong code gives ERROR_INVALID_CODE
        // rather than Firebase's ERROR_INVALID_VERIFICATION_CODE.
        if ("INVALID_CODE".equals(error) || "INVALID_PHONE_NUMBER".equals(error) || "SESSION_EXPIRED".equals(error)) {
            return new FirebaseAuthInvalidCredentialsException("ERROR_" + error, error);
        }
        return new FirebaseException(error);
    }

    private static Context appContext;

    /**
     * The app's backend is where its config comes from: the system property config.url, else the
     * app's string resource config_url.
     */
    static void setContext(Context context) {
        if (context != null) appContext = context.getApplicationContext();
    }

    private static String baseUrl() {
        String url = System.getProperty("config.url");
        if ((url == null || url.isEmpty()) && appContext != null) {
            int id = appContext.getResources().getIdentifier("config_url", "string", appContext.getPackageName());
            url = id == 0 ? null : appContext.getString(id);
        }
        if (url == null) url = "";
        // Cuts the config URL after its last slash, so a/b/config gives a/b/, beside which
        // endpoints resolve; no URL gives an empty base.
        return url.substring(0, url.lastIndexOf('/') + 1);
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) return "{}";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
