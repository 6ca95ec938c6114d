/*
 * Gets remote configuration loaded and tells callers when it is ready. An activity-bound helper
 * registers the network monitor on create and unregisters it on destroy. loadConfig and
 * validateApiCall start loading and add connectivity listeners that retry when the network returns
 * and stop once config is loaded. When the security-code flag is set, loading needs an encrypted
 * UUID, so loadConfigFromServer may first fetch remote config through CryptoUtil, whose callback
 * retries the load.
 */
package com.config.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.config.config.ConfigManager;
import com.config.network.ConnectivityListener;

public class ConfigHelper {
    private boolean isEnableNetworkSwitchSingletonCall = true;
    /**
     * Per-instance and never reset, so in singleton mode one helper delivers onConfigLoaded from a
     * network change at most once, across all its listeners.
     */
    private boolean isFirstHitNetworkSwitch = true;
    private InitializationCallback initializationCallback;

    public interface InitializationCallback {
        void initOperations();
    }

    public ConfigHelper() {
        super();
    }

    /**
     * Ties network monitoring to the activity lifecycle; singleton mode is on, as it also is by
     * field default.
     */
    public ConfigHelper(AppCompatActivity activity) {
        setEnableNetworkSwitchSingletonCall(true);
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(LifecycleOwner lifecycleOwner) {
                DefaultLifecycleObserver.super.onCreate(lifecycleOwner);
                ConfigHelper.onStart(activity);
            }

            @Override
            public void onDestroy(LifecycleOwner lifecycleOwner) {
                DefaultLifecycleObserver.super.onDestroy(lifecycleOwner);
                ConfigHelper.onDestroy(activity);
                try {
                    // The observer removes itself after unregistering; any failure here is
                    // rethrown unchecked.
                    activity.getLifecycle().removeObserver(this);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private void initOperations(Context context) {
        loadConfigFromServer(context);
    }

    private void initRemoteConfig(Context context) {
        CryptoUtil.initRemoteConfig(context, new CryptoUtil.onRemoteConfigLoad() {
            @Override
            public void onRemoteConfigLoad() {
                if (ConfigManager.getInstance() != null) {
                    // Stores the encrypted UUID that getEncryptUuid has just saved, then retries
                    // the load; with that value present, loadConfigFromServer reaches loadConfig.
                    ConfigManager.getInstance().setSecurityCodeEnc(CryptoUtil.getUuidEncrypt(context));

                    if (!ConfigManager.getInstance().isConfigLoaded()) {
                        loadConfigFromServer(context);
                    }
                }
            }
        });
    }

    private void loadConfigFromServer(Context context) {
        // When config is already loaded, or the encrypted UUID is missing while the security-code
        // flag is on, loadConfig is skipped and remote config is fetched only if the encrypted
        // UUID is missing; otherwise config is requested directly.
        if ((TextUtils.isEmpty(CryptoUtil.getUuidEncrypt(context)) && ConfigManager.getInstance().isSecurityCodeEnc) || ConfigManager.getInstance().isConfigLoaded()) {
            if (TextUtils.isEmpty(CryptoUtil.getUuidEncrypt(context))) initRemoteConfig(context);
        } else {
            ConfigManager.getInstance().loadConfig();
        }
    }

    public static void onDestroy(Activity activity) {
        if ((activity != null) && (ConfigManager.getInstance() != null)) ConfigManager.getInstance().getNetworkMonitor().unregister(activity);
    }

    public static void onStart(Activity activity) {
        if ((activity != null) && (ConfigManager.getInstance() != null)) ConfigManager.getInstance().getNetworkMonitor().register(activity);
    }

    public ConfigHelper loadConfig(Context context) {
        if (context != null) {
            // A listener is added only while config is missing; it removes itself once config is
            // loaded with network, and it retries loading when the network is present without
            // config.
            if ((ConfigManager.getInstance() != null) && (!ConfigManager.getInstance().isConfigLoaded())) {
                //Add listener for network switch...
                ConfigManager.getInstance().getNetworkMonitor().setConnectivityListener(context.hashCode(), new ConnectivityListener() {
                    @Override
                    public void onNetworkStateChanged(boolean isConfigLoaded, boolean isNetworkAvailable) {
                        if (isConfigLoaded && isNetworkAvailable) {
                            ConfigManager.getInstance().getNetworkMonitor().removeConnectivityListener(context.hashCode());
                        } else if (!isConfigLoaded && isNetworkAvailable) {
                            initOperations(context);
                        }
                    }
                });
            }
        }
        return this;
    }

    public void validateApiCall(Context context, NetworkCall callback) {
        if (context != null) {
            // If config is already loaded, the callback runs at once. Otherwise loading starts,
            // using the caller's InitializationCallback in place of the default when one is set.
            if ((ConfigManager.getInstance() != null) && (ConfigManager.getInstance().isConfigLoaded())) {
                if ((ConfigManager.getInstance() != null) && (ConfigManager.getInstance().isConfigLoaded())) {
                    callback.onConfigLoaded();
                }
            } else {
                if (initializationCallback != null) {
                    initializationCallback.initOperations();
                } else {
                    initOperations(context);
                }
            }

            // Re-checked after the load attempt; if config is still not loaded, a listener
            // delivers onConfigLoaded later when network and config arrive.
            if ((ConfigManager.getInstance() != null) && (!ConfigManager.getInstance().isConfigLoaded())) {
                ConfigManager.getInstance().getNetworkMonitor().setConnectivityListener(context.hashCode(), new ConnectivityListener() {
                    @Override
                    public void onNetworkStateChanged(boolean isConfigLoaded, boolean isNetworkAvailable) {
                        if (isConfigLoaded && isNetworkAvailable) {
                            // Without singleton mode the callback fires on every such change and
                            // the listener stays registered; with it, only the first change fires
                            // and the listener is removed.
                            if (!isEnableNetworkSwitchSingletonCall) callback.onConfigLoaded();
                            else if (isFirstHitNetworkSwitch) {
                                isFirstHitNetworkSwitch = false;
                                callback.onConfigLoaded();
                                ConfigManager.getInstance().getNetworkMonitor().removeConnectivityListener(context.hashCode());
                            }
                        } else if (!isConfigLoaded && isNetworkAvailable) {
                            if (initializationCallback != null) {
                                initializationCallback.initOperations();
                            } else {
                                initOperations(context);
                            }
                        }
                    }
                });
            }
        }
    }

    public ConfigHelper setEnableNetworkSwitchSingletonCall(boolean isEnableNetworkSwitchSingletonCall) {
        this.isEnableNetworkSwitchSingletonCall = isEnableNetworkSwitchSingletonCall;
        return this;
    }

    /**
     * Replaces the default loading step in validateApiCall, both at first and on network retries;
     * loadConfig still uses the default.
     */
    public ConfigHelper setInitializationCallback(InitializationCallback initializationCallback) {
        this.initializationCallback = initializationCallback;
        return this;
    }

    public interface NetworkCall {
        void onConfigLoaded();
    }
}
