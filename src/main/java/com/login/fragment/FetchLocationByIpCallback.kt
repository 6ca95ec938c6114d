/*
 * Callback for an IP location lookup: on success it logs the region name at error level, and on
 * either success or error it then runs the optional additional action.
 */
package com.login.fragment

import android.util.Log

import com.config.ConfigIPLocationModel
import com.config.util.ConfigNetworkCallback

class FetchLocationByIpCallback(
    private val additionalAction: (() -> Unit)?,
) : ConfigNetworkCallback<ConfigIPLocationModel>
{
    override fun onError(error: Exception)
    {
        super.onError(error)
        additionalAction?.invoke()
    }

    override fun onSuccess(result: ConfigIPLocationModel)
    {
        Log.e(
            "Location : ",
            result.regionName
        )

        additionalAction?.invoke()
    }
}
