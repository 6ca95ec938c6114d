/*
 * Reports a loaded list, a failure, a refresh state, and optionally a retry hook for network
 * loads.
 */
package com.landelio.listeners;

import com.helper.callback.NetworkListener;

import java.util.ArrayList;

public interface MCQNetworkListListener<T> {

    void onSuccess(ArrayList<T> list);

    void onFailure(Exception e);

    void onDataRefresh(boolean isRefresh);

    default void onRetry(NetworkListener.Retry retry) {
    }
}
