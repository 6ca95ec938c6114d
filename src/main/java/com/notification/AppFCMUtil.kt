/*
 * Keeps one process-wide holder of the device's FCM token, version id and user uuid, and registers
 * them with the notification server. Updates come from initFCMToken, from the public token and
 * user senders, or from the login callback. Each one goes through saveFCMData, which merges the
 * non-null fields into the shared in-memory copy and persists it once a token exists. The private
 * sender then checks shouldSendFCMToken. It calls the endpoint at once if config is loaded, or
 * otherwise when the network monitor reports connectivity. A successful call stores the sent JSON,
 * so identical data is not resent.
 */
package com.notification

import android.content.Context
import android.text.TextUtils
import com.config.config.ConfigManager
import com.config.config.ConfigPreferences
import com.config.util.ConfigUtil
import com.config.util.Logger
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.helper.util.BasePrefUtil
import com.login.LoginSdk
import com.login.util.OnLoginCallback
import java.util.concurrent.atomic.AtomicReference

class AppFCMUtil private constructor(context: Context, val notificationVersion: Int) {
    private val appContext = context.applicationContext
    private val configManager = ConfigManager.getInstance()
    private val loginSdk = LoginSdk.getInstance()
    private val gson: Gson = ConfigManager.getGson()
    /**
     * Used when nothing is stored or the stored JSON cannot be parsed, which gives every field an
     * empty string.
     */
    private val defaultJson = """
        {
            "token": "",
            "application_id": "",
            "version_id": "",
            "user_uuid": ""
        }""".trimIndent()
    /**
     * Shared working copy, seeded from preferences. saveFCMData changes it only through
     * updateAndGet, so concurrent merges do not lose fields.
     */
    private val currentApiData = AtomicReference<AppFCMApiData>()
    
    init {
        // This must run before registerLoginCallback, which reads the stored uuid to decide
        // whether it needs a callback at all.
        currentApiData.set(getApiData())
        
        registerLoginCallback()
    }


    /**
     * Call API to send FCM token to server
     */
    private fun callFCMTokenApi(data:AppFCMApiData) {
        val paramMap = buildApiParamMap(data)

        configManager.getData(
            1,
            "host_notification",
            FCM_TOKEN_ENDPOINT,
            paramMap
        ) { isSuccess, _ ->
            if (isSuccess)
            {
                // Stores the exact JSON that was sent, so shouldSendFCMToken can skip resending
                // identical data; the token itself is what the login calls send as fcm_token.
                ConfigPreferences.setString(appContext, SYNCED_DATA_KEY, gson.toJson(data))
                // A failed call leaves the sync flag and the stored JSON untouched, so the next
                // save tries again.
                ConfigPreferences.setFCMToken(appContext, data.token)
                ConfigPreferences.setSyncFCMToken(appContext, true)
            } else {
                Logger.e("Failed to send FCM token to server")
            }
        }
    }

    /**
     * Register a login callback to send FCM token when user logs in
     */
    private fun registerLoginCallback() {
        // A uuid that is already stored means no login callback is registered. Otherwise a
        // successful login saves only the uuid and keeps the token and version.
        if(!currentApiData.get().user_uuid.isNullOrEmpty())return
        loginSdk.setLoginCallback(object : OnLoginCallback {
            override fun onLoginFailure(e: Exception?) {
                Logger.e("Login failed: ${e?.message}")
            }

            override fun onLoginSuccess() {
                val uuid:String? = LoginSdk.getUserFirebaseId(appContext)
                if(uuid!=null)
                    saveFCMData(null,null,uuid)
            }
        })
    }

    private fun waitForConfigAndCallApi(data:AppFCMApiData) {
        // The listener is keyed by the data's hashCode, which for a data class derives from all
        // four fields. The same key removes it on the first connected, internet-available
        // callback, so each listener triggers one call.
        configManager.getNetworkMonitor().setConnectivityListener(data.hashCode()) { isConnected, isInternetAvailable ->
            if (isConnected && isInternetAvailable) {
                configManager.getNetworkMonitor().removeConnectivityListener(data.hashCode())
                callFCMTokenApi(data)
            }
        }
    }

    /**
     * Build parameter map for the API call
     */
    internal fun buildApiParamMap(apiData: AppFCMApiData): Map<String, String> {
        val paramMap = LinkedHashMap<String, String>()

        // user_uuid is taken from the login SDK at call time rather than from apiData. It is left
        // out when login is incomplete or the id is null.
        if (loginSdk.isUserLoginComplete) {
            val uuid:String? = loginSdk.userFirebaseId
            if(uuid!=null)
                paramMap["user_uuid"] = uuid
        }

        // application_id is also derived here and ignores apiData. For example, package
        // com.example.app in debug gives com.example.app.DebugUser.
        val applicationId = if (configManager.isDebug)
            appContext.packageName + ".DebugUser"
        else
            appContext.packageName

        paramMap["application_id"] = applicationId
        paramMap["version_id"] = apiData.version_id
        paramMap["token"] = apiData.token

        return paramMap
    }

    
    /**
     * Get the complete API data
     */
    fun getApiData(): AppFCMApiData {
        val jsonData = BasePrefUtil.getString(
            appContext,
            API_DATA_KEY,
            defaultJson
        )

        return try {
            // Any parse error falls back to the default record, so callers get the empty-field
            // values instead of an exception.
            gson.fromJson(jsonData, AppFCMApiData::class.java)
        } catch (e: Exception) {
            Logger.e("Error parsing FCM API data: ${e.message}")
            gson.fromJson(defaultJson, AppFCMApiData::class.java)
        }
    }
    
    /**
     * Get FCM token and send to server
     */
    fun initFCMToken() {
        // A failed token fetch is dropped silently. A success goes through the public sender,
        // which attaches the version and any logged-in user id.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }

            val token = task.result
            sendFCMTokenToServer(token)
        }
    }
    
    /**
     * Save FCM token and related data
     */
    fun saveFCMData(token: String?, versionId: String?,userUuid:String?) {
        // A null argument keeps the current value. For example, saveFCMData(null, null, "u1") sets
        // only the uuid and keeps the token and version.
        val updatedData = currentApiData.updateAndGet { current ->
            current.copy(
                token = token ?: current.token,
                version_id = versionId ?: current.version_id,
                user_uuid = userUuid ?: current.user_uuid
            )
        }
        
        // Save the updated data to preferences
        if(updatedData.token.isNotEmpty()) {
            // Data is persisted and sent only once a token exists. A uuid-only update before any
            // token lives only in memory.
            val jsonData = gson.toJson(updatedData)
            BasePrefUtil.setString(appContext, API_DATA_KEY, jsonData)

            sendFCMTokenToServer(updatedData)
        }
    }
    
    /**
     * Send FCM token to server
     */
    fun sendFCMTokenToServer(token: String?) {
        // A null or empty token is ignored.
        if (TextUtils.isEmpty(token)) {
            return
        }

        var userId: String? = null
        if(LoginSdk.getInstance() != null && !TextUtils.isEmpty(LoginSdk.getInstance().userFirebaseId)){
            userId = LoginSdk.getInstance().userFirebaseId
        }

        // The version comes from the constructor, so 3 is stored as "3". A null userId keeps
        // whatever uuid is already held.
        saveFCMData(token, notificationVersion.toString(), userId)
        
    }

    /**
     * Send FCM token to server
     */
    fun sendFCMTokenUserToServer() {
        if(LoginSdk.getInstance() != null && !TextUtils.isEmpty(LoginSdk.getInstance().userFirebaseId)){
            val userId: String = LoginSdk.getInstance().userFirebaseId
            // Nothing happens when the login SDK has no non-empty id.
            saveFCMData(null, null, userId)
        }

    }
    
    /**
     * Compare the current data with previously sent data
     * If the data has changed, send the new data to the server
     * Else do nothing
     */
    internal fun shouldSendFCMToken(data: AppFCMApiData): Boolean {
        // For example, if the sync flag is true and the stored JSON equals gson.toJson(data) for
        // all four fields, this returns false. A token change or a first-ever sync returns true,
        // but only while the device is connected.
        return (data.token.isNotEmpty() && ConfigUtil.isConnected(appContext) &&
                (!ConfigPreferences.isSyncFCMToken(appContext) || (ConfigPreferences.getString(appContext, SYNCED_DATA_KEY, null) != gson.toJson(data))))
    }

    /**
     * Try to send FCM token if all conditions are met
     */
    private fun sendFCMTokenToServer(data:AppFCMApiData) {
        if(shouldSendFCMToken(data)){
            // When config is not loaded, the call is deferred only until connectivity is reported,
            // and the config state is not checked again.
            if(configManager.isConfigLoaded()){
                callFCMTokenApi(data)
            }
            else{
                waitForConfigAndCallApi(data)
            }
        }
    }

    companion object {
        private const val FCM_TOKEN_ENDPOINT = "save-mobile-fcm-token"
        private const val API_DATA_KEY = "app_fcm_api_data"
        private const val SYNCED_DATA_KEY = "app_fcm_api_data_synced"

        /**
         * Volatile plus the synchronized double check makes all threads see one instance. The
         * no-argument getInstance returns null until the two-argument overload has run once.
         */
        @Volatile
        private var instance: AppFCMUtil? = null
        
        // Returns the singleton instance, or null if it has not been created yet
        @JvmStatic
        fun getInstance(): AppFCMUtil? {
            return instance
        }

        // Get or create the singleton instance
        @JvmStatic
        fun getInstance(context: Context, notificationVersion: Int): AppFCMUtil {
            return instance ?: synchronized(this) {
                // Later calls ignore their context and notificationVersion and return the first
                // instance.
                instance ?: AppFCMUtil(context.applicationContext, notificationVersion).also {
                    instance = it
                }
            }
        }
    }
}
