/*
 * Generic result callback for database work: onSuccess or onFailure, plus an optional no-op
 * onRetry.
 */
package com.landelio.listeners.database;

import com.helper.callback.NetworkListener;

public interface MCQDbCallback<T> {

    void onSuccess(T response);

    void onFailure(Exception e);

    default void onRetry(NetworkListener.Retry retry) {
    }
}
