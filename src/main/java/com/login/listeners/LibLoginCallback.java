package com.login.listeners;

/**
 * Outcome of a login step: the status and, when there is one, its value.
 */
public interface LibLoginCallback<T> {
    void onComplete(boolean status, T result);
}
