package com.config.network;

/**
 * Told by {@link NetworkMonitor} whether the remote config is loaded and whether the network is
 * available, after each connectivity change and after the config has loaded.
 */
public interface ConnectivityListener {
    void onNetworkStateChanged(boolean isConfigLoaded, boolean isNetworkAvailable);
}
