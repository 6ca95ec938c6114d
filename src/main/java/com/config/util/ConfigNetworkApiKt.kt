/*
 * Fetches an IP location record over HTTP, decodes it into ConfigIPLocationModel with the Gson
 * from ConfigManager, and saves the raw JSON through LoginSharedPrefUtil. The decoded model or any
 * failure is then reported to the given callback. One lazily created instance is shared through
 * getInstance.
 */
package com.config.util

import android.app.Activity
import com.config.ConfigIPLocationModel
import com.config.config.ConfigManager
import com.google.gson.Gson
import com.login.util.LoginSharedPrefUtil
import okhttp3.OkHttpClient
import okhttp3.Request

class ConfigNetworkApiKt {

    private val gson: Gson = ConfigManager.getGson()

    fun <T> callIPLocationAPI(activity: Activity, url: String, callback: ConfigNetworkCallback<T>) {
        try {
            // execute() is synchronous and blocks the calling thread, so this must not be called
            // on the Android main thread.
            val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
            if (response.isSuccessful) {
                val responseBody = response.body?.string()
                if (responseBody != null) {

                    val ipLocationModel = gson.fromJson<ConfigIPLocationModel>(
                        responseBody, ConfigIPLocationModel::class.java
                    )

                    LoginSharedPrefUtil.setDataProfileMetadataIP(responseBody)

                    // The cast is unchecked, and an exception thrown inside onSuccess is caught
                    // below and also sent to onError.
                    @Suppress("UNCHECKED_CAST")
                    callback.onSuccess(ipLocationModel as T)

                } else {
                    callback.onError(Exception("Null response body"))
                }
            } else {
                response.close()
                callback.onError(Exception("Unsuccessful network response"))
            }
        } catch (exception: Exception) {
            callback.onError(exception)
        }
    }

    companion object {
        @Volatile
        private var instance: ConfigNetworkApiKt? = null

        @JvmStatic
        fun getInstance(): ConfigNetworkApiKt {
            // Double-checked locking: the @Volatile field plus the second null check inside
            // synchronized ensure that only one instance is created.
            return instance ?: synchronized(this) {
                instance ?: ConfigNetworkApiKt().also { instance = it }
            }
        }
    }
}
