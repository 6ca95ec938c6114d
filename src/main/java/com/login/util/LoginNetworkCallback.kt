/*
 * Network result callback; onError only prints the trace unless overridden.
 */
package com.login.util

interface LoginNetworkCallback<T> {
    fun onSuccess(response: T)
    fun onError(error: Exception) {
        error.printStackTrace()
    }
}
