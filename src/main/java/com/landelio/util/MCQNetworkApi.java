package com.landelio.util;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.adssdk.AdsSDK;
import com.config.config.ConfigManager;
import com.helper.callback.NetworkListener;
import com.landelio.MCQSdk;
import com.login.LoginSdk;

import java.util.Map;

/**
 * Every backend call of the module goes through the config manager, which resolves the host key
 * ("gk_main_host", "leaderboard_host", ...) to a URL. Type 0 reads, type 1 posts.
 */
public class MCQNetworkApi {

    public static void callApi(int type, String hostKey, String endpoint, Map<String, String> params, ConfigManager.OnNetworkCall callback) {
        ConfigManager configManager = getConfigManager();
        if (configManager == null) {
            callback.onComplete(false, null);
            return;
        }
        configManager.getData(type, hostKey, endpoint, params, callback);
    }

    /**
     * Same as the plain call, but a failed request is sent again up to retryCount times while
     * isRetry is set and the activity is still running.
     */
    public static void callApi(Activity activity, int type, String hostKey, String endpoint, Map<String, String> params, boolean isRetry, int retryCount, ConfigManager.OnNetworkCall callback) {
        callApi(type, hostKey, endpoint, params, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                if (!status && isRetry && retryCount > 0 && activity != null && !activity.isFinishing()) {
                    callApi(activity, type, hostKey, endpoint, params, true, retryCount - 1, callback);
                } else {
                    callback.onComplete(status, response);
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry retry, Throwable throwable) {
                callback.onRetry(retry, throwable);
            }
        });
    }

    private static ConfigManager getConfigManager() {
        if (MCQSdk.getInstance().getConfigManager() != null) {
            return MCQSdk.getInstance().getConfigManager();
        }
        return ConfigManager.getInstance();
    }

    /**
     * True when login is supported here: the host app gave a login callback and the login SDK
     * exists. It says nothing about whether the user is logged in.
     */
    public static boolean isValidLoginDetails() {
        return !MCQSdk.getInstance().isDisableLoginSupport() && LoginSdk.getInstance() != null;
    }

    public static void setSmartBannerAdsOnView(RelativeLayout adContainer, Activity activity, String adsId) {
        if (adContainer != null && activity != null && AdsSDK.getInstance() != null && AdsSDK.isAdsEnable(activity)) {
            AdsSDK.getInstance().setAdoptiveBannerAdsOnView(adContainer, activity, adsId);
        }
    }
}
