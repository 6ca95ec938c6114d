/*
 * Builds and keeps per-install identifiers in shared preferences: a random UUID, that UUID joined
 * with its MD5 hex, and an encrypted hex form of the joined value. The encryption key comes from
 * remote config or, before one is stored, from getDefaultUniqueKey. initRemoteConfig fetches
 * remote values, stores a network rate limit and the key, derives the encrypted UUID and then
 * calls back. ConfigHelper uses that callback to continue loading config.
 */
package com.config.util;

import android.content.Context;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.util.SecureHexDecoderKT;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /**
     * Shared-preference keys for the stored key and the three identifier forms.
     */
    public static final String UNIQUE_KEY = "unique_key";
    public static final String UNIQUE_UUID = "unique_uuid";
    public static final String UNIQUE_UUID_ENCRYPT = "unique_uuid_encrypt";
    public static final String UNIQUE_UUID_MD5 = "unique_uuid_md5";


    //region UUID, UUID Encrypt, Default Unique Key, Unique Key process with encrypt and md5 operations
    static void applyUniqueKey(Context context, String authKey) {
        // The only caller shown has already checked that authKey is not empty.
        setUniqueKey(context, authKey);
    }

    public static String getDefaultUniqueKey() {
        // Used only when no key has been stored under UNIQUE_KEY.
        return SecureHexDecoderKT.Companion.getDecodedString();
    }

    /**
     * Returns nothing: it computes the encrypted identifier and stores it, leaving the stored
     * value unchanged on any caught exception.
     */
    public static void getEncryptUuid(Context context) {
        if (context != null) {
            if ((!TextUtils.isEmpty(getUniqueKey(context))) && (!TextUtils.isEmpty(getUuid(context)))) {
                String uuidEncrypt = "";

                try {
                    // Mode 1 passed to init is Cipher.ENCRYPT_MODE. The key is the stored key's
                    // bytes in the platform charset, and the input is the UTF-8 bytes of the
                    // joined UUID. The output is stored as uppercase hex, two characters per byte.
                    Cipher cipher = Cipher.getInstance("ARC4/ECB/NoPadding");
                    SecretKeySpec keySpec = new SecretKeySpec(getUniqueKey(context).getBytes(), "AES");
                    cipher.init(1, keySpec);
                    byte[] doFinal = cipher.doFinal(getUuid(context).getBytes("UTF-8"));
                    uuidEncrypt = toHexString(doFinal);
                    setUuidEncrypt(context, uuidEncrypt);
                } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private static String getUniqueKey(Context context) {
        return ConfigPreferences.getSharedPreference(context).getString(UNIQUE_KEY, getDefaultUniqueKey());
    }

    private static String getUuid(Context context) {
        // Example result: a 36-character UUID, a colon and 32 hex digits from the 16-byte MD5, 69
        // characters in all. If the MD5 comes back empty, the plain UUID is returned but not
        // stored, so it is rebuilt on the next call.
        String uuid = ConfigPreferences.getSharedPreference(context).getString(UNIQUE_UUID_MD5, null);
        if (TextUtils.isEmpty(uuid) && context != null) {
            String uuidSimple = getUuidSimple(context);
            String uuidMd5 = md5(uuidSimple);
            uuid = uuidSimple;
            if (!TextUtils.isEmpty(uuidMd5)) {
                uuid = uuidSimple + ":" + uuidMd5;
                ConfigPreferences.getSharedPreference(context).edit().putString(UNIQUE_UUID_MD5, uuid).commit();
            }
        }

        return uuid;
    }

    public static String getUuidEncrypt(Context context) {
        return ConfigPreferences.getSharedPreference(context).getString(UNIQUE_UUID_ENCRYPT, null);
    }

    public static String getUuidSimple(Context context) {
        String uuid = ConfigPreferences.getSharedPreference(context).getString(UNIQUE_UUID, null);
        // Generated once and written with commit, which writes synchronously, so every later read
        // sees the same value.
        if (TextUtils.isEmpty(uuid) && context != null) {
            uuid = UUID.randomUUID().toString();
            ConfigPreferences.getSharedPreference(context).edit().putString(UNIQUE_UUID, uuid).commit();
        }
        return uuid;
    }

    public static void initRemoteConfig(Context context, onRemoteConfigLoad onRemoteConfigLoad) {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote values are cached for at least 3600 seconds, one hour, between fetches.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            if (context != null && mFirebaseRemoteConfig != null) {
                                String authKey = mFirebaseRemoteConfig.getString("auth_key");
                                // The limit key is the package name with dots turned into
                                // underscores; for example, package a.b.c reads
                                // a_b_c_network_limit.
                                String networkLimit = mFirebaseRemoteConfig.getString(context.getPackageName().replaceAll("\\.", "_") + "_network_limit");

                                if (!TextUtils.isEmpty(networkLimit)) {
                                    ConfigPreferences.setString(context, "network_rate_limit", networkLimit);
                                    //Apply limit for networks
                                    ConfigManager.getInstance().getNetworkLimitProperty(true);
                                }

                                // The success callback fires only when an auth key arrived; a
                                // successful fetch without one calls neither onRemoteConfigLoad
                                // nor onError.
                                if (!TextUtils.isEmpty(authKey)) {
                                    applyUniqueKey(context, authKey);
                                    getEncryptUuid(context);
                                    if (onRemoteConfigLoad != null) onRemoteConfigLoad.onRemoteConfigLoad();
                                }
                            }

                        } else {
                            // Only a failed fetch reaches onError.
                            if (onRemoteConfigLoad != null) onRemoteConfigLoad.onError(new Exception("initRemoteConfig : loading failed"));
                        }
                    }
                });
    }
    //endregion

    //region private methods
    private static String md5(String s) {
        // Returns an empty string if MD5 is unavailable, which getUuid treats as no hash; the
        // input bytes use the platform default charset.
        String hashtext = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            /* Digest computation */
            byte[] messageDigest = null;
            md.update(s.getBytes());
            messageDigest = md.digest();

            return toHexString(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hashtext;
    }

    private static void setUniqueKey(Context context, String authKey) {
        // An empty key and a null context are ignored, so a stored key is never cleared here.
        if ((!TextUtils.isEmpty(authKey)) && (context != null))
            ConfigPreferences.getSharedPreference(context).edit().putString(UNIQUE_KEY, authKey).commit();
    }

    private static void setUuidEncrypt(Context context, String uuidEncrypt) {
        ConfigPreferences.getSharedPreference(context).edit().putString(UNIQUE_UUID_ENCRYPT, uuidEncrypt).commit();
    }

    private static String toHexString(byte[] bytes) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking makes the byte unsigned: byte -1 becomes 255 and gives F and F, while 0x0A
            // gives 0 and A.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v / 16];
            hexChars[j * 2 + 1] = hexArray[v % 16];
        }
        return new String(hexChars);
    }
    //endregion

    public interface onRemoteConfigLoad {
        /**
         * onError has an empty default, so implementers need only handle success.
         */
        void onRemoteConfigLoad();

        default void onError(Exception e) {
        }
    }
}
