/*
 * Turns the IP location callback into a single completion action, which runs after a success
 * (logging the region name) or after an error, so startup continues either way.
 */
package com.login.activity

import android.util.Log

import com.config.ConfigIPLocationModel
import com.config.util.ConfigNetworkCallback

class LocationByIpCallback(
    private val onComplete: (() -> Unit)? = null
) : ConfigNetworkCallback<ConfigIPLocationModel> {

    override fun onSuccess(response: ConfigIPLocationModel) {
        Log.e("Location : ", response.regionName)
        onComplete?.invoke()
    }

    override fun onError(error: Exception) {
        super.onError(error)
        onComplete?.invoke()
    }
}
