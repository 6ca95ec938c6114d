/*
 * Wraps the config manager's network call and turns its result into ApiResponse callbacks. A false
 * success flag or an empty body becomes onFailure with a "No Data" exception, and retries are
 * passed through. Exceptions thrown while starting the call are also reported through onFailure.
 */
package com.alrelor.network;

import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.config.util.ConfigUtil;
import com.helper.callback.NetworkListener;
import com.alrelor.YTPlayer;

import java.util.Map;

public class ApiCall {

    public static void request(String host, String getUrl, Map<String, String> map, ApiResponse callback) {
        // A null or empty host falls back to the "host_video_other" key.
        if (TextUtils.isEmpty(host)) {
            host = "host_video_other";
        }
        try {
            YTPlayer.getInstance().getConfigManager().getData(0, host, getUrl, map, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean success, String result) {
                    if (!success || ConfigUtil.isEmptyOrNull(result)) {
                        callback.onFailure(new Exception("No Data"));
                    } else {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onRetry(NetworkListener.Retry retry, Throwable t) {
                    callback.onRetry(retry);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    public interface ApiResponse {
        /**
         * No-op default, so callers need only implement onSuccess and onFailure.
         */
        default void onRetry(NetworkListener.Retry retry) {
        }

        void onSuccess(String response);

        void onFailure(Exception e);
    }

}
