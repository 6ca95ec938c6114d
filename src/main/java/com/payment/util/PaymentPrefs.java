/*
 * Stores payment user data, feature flags and JSON config in ConfigPreferences. Plain keys are
 * built from the shared prefix. User fields fall back to LoginSdk values until they are set here.
 * Popup flags hold the date of the last display, so they read true only on that same day.
 * saveConfig stores the raw config JSON and copies three of its fields into separate keys. Until
 * it runs, isPmtFeatureDisabled reads its default. The config and the subscribe plan are converted
 * to and from JSON with the Gson from ConfigManager.
 */
package com.payment.util;

import android.content.Context;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.login.LoginSdk;
import com.payment.model.PMTSubscribePlanDataModel;
import com.payment.model.PaymentConfigModel;

abstract public class PaymentPrefs {

    private static String prefix = "_pmt_cred_";
    /**
     * Fallback config JSON used when nothing has been saved. Its lowercased text is also the
     * preference key for the saved config, so editing this literal changes that key and leaves any
     * stored config unread.
     */
    private static String defaultConfig = "{\"disable_all\":1,\"support_subscribe_user\":1,\"daily_popup_enable\":1,\"bottom_sheet_enable\":1,\"home_card_enable\":1,\"pmt_pending_retry_time\":10,\"daily_popup_line\":\"Prices start at \u20b920/Month\",\"Payment_status_metadata\":{\"success\":{\"title\":\"Payment Successful\",\"msg\":\"Your membership has been successfully done.\"},\"fail\":{\"title\":\"Payment Failed\",\"msg\":\"Due to some reason your payment has been failed.\"},\"pending\":{\"title\":\"Payment Pending\",\"msg\":\"Wait for a while payment is pending.\"}}}";
    /**
     * Cache filled by getConfig and reused for the rest of the process.
     */
    private static PaymentConfigModel model;
    private static PMTSubscribePlanDataModel pmtSubscribePlanDataModel;
    /**
     * Its lowercased form is the key for the saved plan JSON, while the read side passes the
     * unlowered value as the default.
     */
    private static String planKey = "";

    public static String getEmail(Context context) {
        return ConfigPreferences.getString(context, prefix + "userEmail", LoginSdk.getInstance().getEmailId());
    }

    public static PaymentConfigModel getConfig(Context context) {
        // Parses only while the cache is empty, and a failed parse leaves it null so the next call
        // tries again. Later saveConfig calls update the stored JSON but not this cached object.
        if (model == null) {
            try {
                String output = ConfigPreferences.getString(context, defaultConfig.toLowerCase(), defaultConfig);
                model = ConfigManager.getGson().fromJson(output, PaymentConfigModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    public static PMTSubscribePlanDataModel getSubscribePlan(Context context) {
        try {
            // Each call re-reads and re-parses the plan, overwriting the static field. If parsing
            // throws, the plan parsed by an earlier call is returned.
            String output = ConfigPreferences.getString(context, planKey.toLowerCase(), planKey);
            pmtSubscribePlanDataModel = ConfigManager.getGson().fromJson(output, PMTSubscribePlanDataModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pmtSubscribePlanDataModel;
    }

    public static String getUserName(Context context) {
        return ConfigPreferences.getString(context, prefix + "userName", LoginSdk.getInstance().getUserName());
    }

    public static String getUserPhone(Context context) {
        return ConfigPreferences.getString(context, prefix + "userPhoneVerified", LoginSdk.getUserPhoneNumber(context));
    }

    public static boolean isDailyPopupShown(Context context, String key) {
        // Shown only if the stored value equals today's formatted date. The default literal never
        // matches a formatted date, so an unset key reads false, and the flag lapses by itself the
        // next day.
        return ConfigPreferences.getString(context, prefix + "DailyPopShown_" + key, "DailyPopShown").equalsIgnoreCase(PaymentUtils.getTodayDate());
    }

    public static boolean isExpiryPopupShown(Context context) {
        return ConfigPreferences.getString(context, prefix + "ExpiryPopShown", "ExpiryPopShown").equalsIgnoreCase(PaymentUtils.getTodayDate());
    }

    public static boolean isPmtFeatureDisabled(Context context) {
        // Defaults to true, so the feature stays off until saveConfig stores a value.
        return ConfigPreferences.getBoolean(context, prefix + "PMTFeatureDisable", true);
    }

    public static boolean isUserSubscribed(Context context) {
        return ConfigPreferences.getBoolean(context, prefix + "isUserSubscribe", false);
    }

    public static void setDailyPopupShown(Context context, String key) {
        ConfigPreferences.setString(context, prefix + "DailyPopShown_" + key, PaymentUtils.getTodayDate());
    }

    public static void setEmail(Context context, String data) {
        ConfigPreferences.setString(context, prefix + "userEmail", data);
    }

    public static void setExpiryPopupShown(Context context) {
        ConfigPreferences.setString(context, prefix + "ExpiryPopShown", PaymentUtils.getTodayDate());
    }

    public static void setPmtFeatureDisabled(Context context, boolean is) {
        ConfigPreferences.putBoolean(context, prefix + "PMTFeatureDisable", is);
    }

    public static void setSupportSubscribeUser(Context context, boolean is) {
        ConfigPreferences.putBoolean(context, prefix + "PMTFeatureDisableSupportSubscribeUser", is);
    }

    public static void saveConfig(Context context, String data) {
        PaymentConfigModel model;
        try {
            // Parsing first means malformed JSON throws before anything is written, leaving the
            // previous config and flags as they were.
            model = ConfigManager.getGson().fromJson(data, PaymentConfigModel.class);
            ConfigPreferences.setString(context, defaultConfig.toLowerCase(), data);
            // Copies config fields into their own keys so readers need not parse the whole JSON.
            setPmtFeatureDisabled(context, model.isDisableAll());
            setSupportSubscribeUser(context, model.isSupportSubscribeUser());
            setPendingRetryTime(context, model.getPendingRetryTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPendingRetryTime(Context context, int sec) {
        ConfigPreferences.setInt(context, prefix + "PMTPendingRetryTime", sec);
    }

    public static void saveSubscribePlan(Context context, PMTSubscribePlanDataModel data) {
        try {
            // Serialises with the same Gson and key that getSubscribePlan reads back.
            ConfigPreferences.setString(context, planKey.toLowerCase(), ConfigManager.getGson().toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUserName(Context context, String data) {
        ConfigPreferences.setString(context, prefix + "userName", data);
    }

    public static void setUserPhone(Context context, String data) {
        ConfigPreferences.setString(context, prefix + "userPhoneVerified", data);
    }

    public static void setUserSubscribed(Context context, boolean is) {
        ConfigPreferences.putBoolean(context, prefix + "isUserSubscribe", is);
    }

}
