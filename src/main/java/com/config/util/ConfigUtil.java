/*
 * Static helpers for the network state, string checks and app identity values: the
 * signing-certificate hash, the SMS Retriever hash and the device id.
 */
package com.config.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.login.util.AppSignatureHelper;

import java.security.MessageDigest;
import java.util.List;

public class ConfigUtil {

    public static boolean isConnected(Context context) {
        // A null context, a missing ConnectivityManager or no active network all count as offline.
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEmptyOrNull(String s) {
        return s == null || TextUtils.isEmpty(s);
    }

    /**
     * Base64 of the SHA-1 of the app's signing certificate (the last one when there are several);
     * null when the package has none.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getSecurityCode(Context context) {
        String sig = null;
        try {
            Signature[] signatures;
            // API 28 and later read the signing-certificate history; older versions read the
            // legacy signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                android.content.pm.SigningInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                signatures = info != null ? info.getSigningCertificateHistory() : null;
            } else {
                signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures == null) return null;
            // Each pass overwrites sig, so only the last certificate's hash is returned.
            for (Signature signature : signatures) {
                // "SHA" selects SHA-1; its 20-byte digest becomes 28 Base64 characters ending in
                // one "=", with NO_WRAP adding no line break.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                sig = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }
        } catch (Exception ignored) {
        }
        // Any exception, such as a missing package or algorithm, leaves sig as it was, which is
        // null if no hash was computed.
        return sig;
    }

    /**
     * The 11-character app hash that the SMS Retriever needs at the end of the OTP message.
     */
    public static String getSMSRetrieverHash(Context context) {
        List<String> hashes = new AppSignatureHelper(context).getAppSignatures();
        // Gives an empty string when AppSignatureHelper finds no signatures; the value is logged
        // at error level either way.
        String hash = hashes.isEmpty() ? "" : hashes.get(0);
        Log.e("SMSRetrieverHash", hash);
        return hash;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
