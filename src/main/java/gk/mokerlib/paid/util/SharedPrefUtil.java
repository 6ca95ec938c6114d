package gk.mokerlib.paid.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.config.util.CryptoUtil;

import gk.mokerlib.paid.MockerPaidSdk;

/**
 * Every method uses MockerPaidSdk's default preferences. The context argument plays no part in
 * choosing them.
 */
public class SharedPrefUtil {
    private static final String TAG = "SharedPrefUtil";

    /**
     * Clear entire preferences
     *
     * @param context context
     */
    public static void clearPreferences(Context context) {
        SharedPreferences.Editor editor = getDefaultSharedPref(context).edit();
        // Removes every key in that preference file, not only keys written through this class.
        editor.clear();
        editor.apply();
    }

    /**
     * Fetch boolean from shared preference with default value as false
     *
     * @param context context
     * @param key     key to fetch
     * @return boolean
     */
    public static boolean getBoolean(Context context, String key) {
        // Reads the key as given, while setBoolean writes under encrypt(key). The two match only
        // while encrypt returns its input.
        return getDefaultSharedPref(context).getBoolean(key, false);
    }

    private static SharedPreferences getDefaultSharedPref(Context context) {
        return MockerPaidSdk.getInstance().getDefaultSharedPref();
    }

    /**
     * Fetch float from shared preference
     *
     * @param context context
     * @param key     key to fetch
     * @return float
     */
    public static float getFloat(Context context, String key) {
        return getDefaultSharedPref(context).getFloat(encrypt(key), 0);
    }

    public static String getHeaderAuthEnc(Context context) {
        return CryptoUtil.getUuidEncrypt(context);
    }

    /**
     * Fetch integer value from shared preference
     *
     * @param context context
     * @param key     key to fetch
     * @return integer
     */
    public static int getInt(Context context, String key) {
        return getDefaultSharedPref(context).getInt(encrypt(key), 0);
    }

    /**
     * Fetch long value from shared preference
     *
     * @param context context
     * @param key     key to fetch
     * @return long
     */
    public static long getLong(Context context, String key) {
        return getDefaultSharedPref(context).getLong(encrypt(key), 0L);
    }

    /**
     * Fetch string from shared preference with empty default value
     *
     * @param context context
     * @param key     key to fetch
     * @return String
     */
    public static String getString(Context context, String key) {
        // A missing key yields "" passed through decrypt. It never yields null.
        String value = getDefaultSharedPref(context).getString(encrypt(key), "");
        return decrypt(value);
    }

    public static String getUserExams(Context context, int position) {
        String parent_id = null;
        try {
            if (context != null) {
                // The key is passed through encrypt here and again in getString, but only once in
                // saveUserExams. Reads match writes only while encrypt returns its input. Returns
                // null when context is null or an exception occurs, and "" when nothing has been
                // saved.
                parent_id = getString(context, encrypt(AppConstant.SharedPref.EXAM_SELECTION_ID + "_" + position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parent_id;
    }

    public static void saveUserExams(Context context, String parent_id, int position) {

        try {
            if (context != null) {
                String key = AppConstant.SharedPref.EXAM_SELECTION_ID + "_" + position;
                SharedPreferences.Editor editor = getDefaultSharedPref(context).edit();
                editor.putString(encrypt(key), encrypt(parent_id));
                // commit writes synchronously and its boolean result is ignored.
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Save boolean into shared preference
     *
     * @param context      context
     * @param keyToBeSaved key to save
     * @param valueToSave  data value
     */
    public static void setBoolean(Context context, String keyToBeSaved, boolean valueToSave) {
        SharedPreferences.Editor editor = getDefaultSharedPref(context).edit();
        editor.putBoolean(encrypt(keyToBeSaved), valueToSave);
        // apply returns before the disk write finishes. setBoolean and setLong use it, while the
        // other setters use commit.
        editor.apply();
    }

    /**
     * Save float value into shared preference
     *
     * @param context      context
     * @param keyToBeSaved key to save
     * @param valueToSave  data value
     */
    public static void setFloat(Context context, String keyToBeSaved, float valueToSave) {
        SharedPreferences.Editor editor = getDefaultSharedPref(context).edit();
        editor.putFloat(encrypt(keyToBeSaved), valueToSave);
        editor.commit();
    }

    /**
     * set integer value to shared preference
     *
     * @param context      context
     * @param keyToBeSaved key to save
     * @param valueToSave  data value
     */
    public static void setInt(Context context, String keyToBeSaved, int valueToSave) {

        SharedPreferences.Editor editor = getDefaultSharedPref(context).edit();
        editor.putInt(encrypt(keyToBeSaved), valueToSave);
        editor.commit();
    }

    /**
     * Save long value to shared preference
     *
     * @param context      context
     * @param keyToBeSaved key to save
     * @param valueToSave  data value
     */
    public static void setLong(Context context, String keyToBeSaved, long valueToSave) {
        SharedPreferences.Editor editor = getDefaultSharedPref(context).edit();
        editor.putLong(encrypt(keyToBeSaved), valueToSave);
        editor.apply();
    }

    /**
     * Save string value to shared preference
     *
     * @param context      context
     * @param keyToBeSaved key to save
     * @param valueToSave  data value
     */
    public static void setString(Context context, String keyToBeSaved, String valueToSave) {
        SharedPreferences.Editor editor = getDefaultSharedPref(context).edit();
        editor.putString(encrypt(keyToBeSaved), encrypt(valueToSave));
        editor.commit();
    }

    /**
     * Returns its input unchanged, so keys and values are stored exactly as passed. Any change
     * must keep decrypt the inverse of encrypt and be reflected in every reader and writer.
     */
    private static String decrypt(String value) {
        return value;
    }

    private static String encrypt(String value) {
        return value;
    }

}
