package com.landelio.listeners;

/**
 * A callback that can also carry a message with its result.
 */
public interface MCQResponseCallback<T> extends MCQCallback<T> {

    void onResponseCallback(T response, String message);
}
