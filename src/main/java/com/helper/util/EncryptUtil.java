package com.helper.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text coding of payloads carried in links (flags as android.util.Base64, e.g. URL_SAFE).
 */
public class EncryptUtil {

    public static String encode(String data, int flags) {
        if (data == null) return null;
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), flags);
    }

    /**
     * Null for null or text that is not Base64.
     */
    public static String decode(String data, int flags) {
        if (data == null) return null;
        try {
            return new String(Base64.decode(data, flags), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            Logger.e("EncryptUtil", e.toString());
            return null;
        }
    }
}
