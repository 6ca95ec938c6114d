package com.config.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Transport encoding of payloads such as the statistics sent to the backend (Base64 of the UTF-8
 * text); the backend decodes it the same way.
 */
public class EncryptData {

    public static String encode(String data) {
        if (data == null) return null;
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    public static String encodeNoWrap(String data) {
        if (data == null) return null;
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reverses {@link #encode} and {@link #encodeNoWrap}; input that is not Base64 gives null.
     */
    public static String decode(String data) {
        if (data == null) return null;
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
