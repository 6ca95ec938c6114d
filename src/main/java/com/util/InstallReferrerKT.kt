/*
 * Fetches the Play install referrer, stores it in shared preferences and asks LoginNetworkManager
 * to sync it with the server. sync is the entry point: when both stored values are non-empty it
 * goes straight to the server check. Otherwise fetchInstallReferrerJson opens an
 * InstallReferrerClient, createInstallReferrerJson turns the details into JSON, and the callback
 * saves the JSON and the referrer string before syncing. One shared instance comes from
 * getInstance, and the two stored preference values decide which path later sync calls take.
 */
package com.util

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.login.util.LoginNetworkManager
import com.login.util.LoginSharedPrefUtil
import java.net.URLDecoder
import org.json.JSONObject

class InstallReferrerKT {

    /**
     * Serves both as the log tag and as the preference key for the bare referrer string;
     * rawJsonTAG becomes "InstallReferrer_raw_json" and keys the full JSON.
     */
    val TAG = "InstallReferrer"
    val rawJsonTAG = "${TAG}_raw_json"

    companion object {
        @Volatile
        private var instance: InstallReferrerKT? = null

        @JvmStatic
        fun getInstance(): InstallReferrerKT {
            // Double-checked locking: the fast path reads the @Volatile field without a lock, and
            // the second null check inside synchronized stops two threads from each creating an
            // instance.
            return instance ?: synchronized(this) {
                instance ?: InstallReferrerKT().also { instance = it }
            }
        }
    }

    /**
     * Creates a JSON string from the referrer details
     */
    internal fun createInstallReferrerJson(referrerDetails: ReferrerDetails): String {
        val json = JSONObject()
        // A null referrer or version is stored as "" so the key is always present; an empty
        // referrer later makes isInstallReferrerSaved return false, so the next sync fetches
        // again.
        json.put("installReferrer", referrerDetails.installReferrer ?: "")
        json.put("referrerClickTimestampSeconds", referrerDetails.referrerClickTimestampSeconds)
        json.put("installBeginTimestampSeconds", referrerDetails.installBeginTimestampSeconds)
        json.put("referrerClickTimestampServerSeconds", referrerDetails.referrerClickTimestampServerSeconds)
        json.put("installBeginTimestampServerSeconds", referrerDetails.installBeginTimestampServerSeconds)
        json.put("installVersion", referrerDetails.installVersion ?: "")
        json.put("googlePlayInstantParam", referrerDetails.googlePlayInstantParam)
        // Local wall-clock milliseconds at the time the JSON is built, not a value reported by
        // Play.
        json.put("timestamp", System.currentTimeMillis())
        return json.toString()
    }

    /**
     * Fetches the referrer details and converts them to a JSON string
     */
    private fun fetchInstallReferrerJson(context: Context, callback: (String?, Exception?) -> Unit) {
        // A new client is built per fetch; every branch in onInstallReferrerSetupFinished calls
        // endConnection before invoking the callback, so the binding is released whether reading
        // succeeds or fails.
        val gilReferrerClient = InstallReferrerClient.newBuilder(context).build()
        gilReferrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        try {
                            // Reading the details can throw; the catch below ends the connection
                            // and passes the exception to the callback instead.
                            val referrerDetails = gilReferrerClient.installReferrer
                            val jsonString = createInstallReferrerJson(referrerDetails)
                            gilReferrerClient.endConnection()
                            callback(jsonString, null)
                        } catch (e: Exception) {
                            gilReferrerClient.endConnection()
                            callback(null, e)
                        }
                    }
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                        gilReferrerClient.endConnection()
                        callback(null, Exception("Install Referrer API not available on this device"))
                    }
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                        gilReferrerClient.endConnection()
                        callback(null, Exception("Install Referrer service unavailable"))
                    }
                    else -> {
                        gilReferrerClient.endConnection()
                        callback(null, Exception("Install Referrer setup failed with code: $responseCode"))
                    }
                }
            }

            // Reports the loss as an error without calling endConnection.
            override fun onInstallReferrerServiceDisconnected() {
                callback(null, Exception("Install Referrer service disconnected"))
            }
        })
    }

    /**
     * Checks if the install referrer and raw JSON strings are saved in SharedPreferences.
     * @return True if both are not empty, false otherwise.
     */
    private fun isInstallReferrerSaved(): Boolean {
        val referrerBlank = TextUtils.isEmpty(LoginSharedPrefUtil.getString(TAG))
        val rawJsonBlank = TextUtils.isEmpty(LoginSharedPrefUtil.getString(rawJsonTAG))
        // True only when both keys hold non-empty text; TextUtils.isEmpty counts null as empty, so
        // a missing key also means not saved.
        return !referrerBlank && !rawJsonBlank
    }

    /**
     * Parses the referrer string into key-value pairs.
     * @param referrerString The raw referrer string (e.g., "utm_source=google&utm_medium=cpc").
     * @return A map of parsed parameters; if parsing fails, it holds a "parseError" entry.
     */
    private fun parseReferrerString(referrerString: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        if (referrerString.isBlank()) return params

        try {
            // Example: "utm_source=google&utm_medium=cpc%20ad" gives {utm_source=google,
            // utm_medium=cpc ad}; a pair without "=" such as "flag" is skipped, "a=b=c" maps a to
            // "b=c" because of limit 2, and a repeated key keeps its last value.
            referrerString.split("&").forEach { pair ->
                val keyValue = pair.split("=", limit = 2)
                if (keyValue.size == 2) {
                    params[URLDecoder.decode(keyValue[0], "UTF-8")] =
                        URLDecoder.decode(keyValue[1], "UTF-8")
                }
            }
        } catch (e: Exception) {
            // A malformed escape such as "%zz" makes URLDecoder throw; pairs decoded before it
            // stay in the map alongside this entry.
            params["parseError"] = e.message ?: "Unknown parsing error"
        }

        return params
    }

    /**
     * Syncs the install referrer map with the server if parameters have changed.
     * @param context The application context.
     */
    private fun syncInstallReferrerServer(context: android.content.Context?) {
        if (context == null) {
            Log.d(TAG, "syncInstallReferrerServer: Context is null, returning.")
            return
        }

        Log.d(TAG, "syncInstallReferrerServer: Checking if install referrer params changed.")
        // Returns early when the network manager reports the stored parameters as unchanged, so no
        // request is sent.
        if (LoginNetworkManager.isInstallReferrerMapParamsNotChanged(context)) {
            Log.d(TAG, "syncInstallReferrerServer: Install referrer params not changed, returning.")
            return
        }

        Log.d(TAG, "syncInstallReferrerServer: Syncing install referrer with server.")
        LoginNetworkManager.syncInstallReferrer(context)
        Log.d(TAG, "syncInstallReferrerServer: Syncing completed.")
    }

     /**
     * Gets parsed referrer parameters as a structured JSON object
     */
    fun createDetailedInstallReferrerJson(referrerDetails: ReferrerDetails): String {
        val rawReferrer = referrerDetails.installReferrer ?: ""
        val parsedParams = parseReferrerString(rawReferrer)
        val json = JSONObject()
        json.put("rawReferrer", rawReferrer)
        // The parsed map becomes a nested object; a blank referrer gives an empty object rather
        // than null.
        json.put("parsedParameters", JSONObject(parsedParams))
        json.put("referrerClickTimestampSeconds", referrerDetails.referrerClickTimestampSeconds)
        json.put("installBeginTimestampSeconds", referrerDetails.installBeginTimestampSeconds)
        json.put("referrerClickTimestampServerSeconds", referrerDetails.referrerClickTimestampServerSeconds)
        json.put("installBeginTimestampServerSeconds", referrerDetails.installBeginTimestampServerSeconds)
        json.put("installVersion", referrerDetails.installVersion ?: "")
        json.put("googlePlayInstantParam", referrerDetails.googlePlayInstantParam)
        json.put("timestamp", System.currentTimeMillis())
        return json.toString()
    }


    /**
     * Public method to sync install referrer with the server.
     * Checks if referrer is saved and syncs with server, otherwise fetches and saves it.
     * @param context The application context.
     */
    fun sync(context: Context?) {
        if (context == null) {
            Log.d(TAG, "context is null")
            return
        }

        // Once both values are stored, the referrer is never fetched again; only the server sync
        // runs.
        if (isInstallReferrerSaved()) {
            Log.d(TAG, "Install referrer already saved, syncing with server.")
            syncInstallReferrerServer(context)
            return
        }

        Log.d(TAG, "Fetching install referrer JSON.")
        // The callback runs later, when the client connects, so sync returns before anything is
        // saved.
        fetchInstallReferrerJson(context) { jsonString, error ->
            if (jsonString != null) {
                Log.d(TAG, "Successfully fetched install referrer JSON.")
                try {
                    Log.e(TAG, "Success: $jsonString" )
                    // The raw JSON is saved before the referrer; if the referrer is empty,
                    // isInstallReferrerSaved still returns false and the fetch repeats on the next
                    // call.
                    LoginSharedPrefUtil.setString(rawJsonTAG, jsonString)
                    // Re-parses the string just built to pull out installReferrer; optString
                    // yields "" if the key were absent.
                    val jsonObject = JSONObject(jsonString)
                    val referrer = jsonObject.optString("installReferrer")
                    LoginSharedPrefUtil.setString(TAG, referrer)
                    syncInstallReferrerServer(context)
                    Log.d(TAG, "Saved install referrer and raw JSON, synced with server.")
                } catch (e: Exception) {
                    // Any failure here, including during the server sync, is logged and swallowed,
                    // so values saved before the failure remain stored.
                    Log.e(TAG, "Error parsing JSON: ${e.message}")
                }
            } else {
                Log.e(TAG, "Failed to fetch install referrer JSON.")
                Log.e(TAG, "Error: ${error?.message}")
            }
            Log.d(TAG, "Install referrer sync process finished.")
        }
    }


}
