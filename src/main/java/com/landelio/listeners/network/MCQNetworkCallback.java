/*
 * Generic result callback for network work: onSuccess or onFailure, plus an optional no-op
 * onRetry.
 */
package com.landelio.listeners.network;

import com.helper.callback.NetworkListener;

public interface MCQNetworkCallback<T> {

    void onSuccess(T response);

    void onFailure(Exception e);

    default void onRetry(NetworkListener.Retry retry) {
    }
}
