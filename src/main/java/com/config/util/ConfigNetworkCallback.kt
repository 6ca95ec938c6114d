/*
 * Receives a typed result through onSuccess, and onError prints the stack trace unless overridden.
 */
package com.config.util

interface ConfigNetworkCallback<T> {
    fun onSuccess(json: T)

    fun onError(error: Exception) {
        error.printStackTrace()
    }
}
