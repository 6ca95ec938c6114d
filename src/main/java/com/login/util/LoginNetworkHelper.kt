/*
 * Sends login-related requests through ConfigManager's getData and turns each string response into
 * a result for the caller's callback. Most methods build a sorted parameter map. On success they
 * parse the body with Gson into a model, cache it raw in LoginSharedPrefUtil, or do both before
 * reporting. getMetadataLoginResult goes through getDataFromJsonDataStore instead, which first
 * checks connectivity and the LoginSdk config manager and then unwraps a json_data string before
 * parsing. Instances come from getInstance, which lazily creates one shared object.
 */
package com.login.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.config.R as AppResources
import com.config.config.ConfigManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.helper.callback.Response
import com.helper.util.BaseUtil
import com.login.LoginSdk
import com.login.model.LIBLoginMetadataResultLogin
import com.login.model.LIBLoginUserDelete
import com.login.model.LibLoginSignUpResponseFastResult
import com.login.model.LoginRequestStatus
import com.login.model.LoginUserDataSelectModelServer

import java.util.HashMap
import java.util.TreeMap

import org.json.JSONException
import org.json.JSONObject

class LoginNetworkHelper {

    private val gson: Gson = ConfigManager.getGson()

    companion object {
        // @Volatile together with the second null check inside synchronized means concurrent first
        // calls create only one instance and see it fully built.
        @Volatile
        private var instance: LoginNetworkHelper? = null
        @JvmStatic
        fun getInstance(): LoginNetworkHelper {
            if (null == instance) {
                synchronized (this) {
                    if (null == instance) {
                        instance = LoginNetworkHelper()
                    }
                }
            }
            return instance!!
        }
    }

    fun addUserData(
        uuid: String,
        json: String,
        callback: LoginNetworkCallback<LibLoginSignUpResponseFastResult>
    ) {
        val map: MutableMap<String, String> = TreeMap()

        map["uuid"] = uuid
        // The roll number data goes as a plain string, so the caller must already have serialized
        // it to JSON.
        map["student_roll_no"] = json

        ConfigManager.getInstance().getData(
            1,
            "host_login_fast_result",
            "add-student-roll-no-data",
            map
        ) { isSuccess: Boolean, response: String? ->
            Log.e("Login", response!!)
            // Success needs both the transport flag and a non-empty body; if Gson returns null,
            // for example for a whitespace-only body, that is reported as an error and not passed
            // on.
            if (isSuccess && !TextUtils.isEmpty(response)) {
                val userUpdateData: LibLoginSignUpResponseFastResult? =
                    ConfigManager.getGson().fromJson(response, object : TypeToken<LibLoginSignUpResponseFastResult>() {}.type)
                if (null != userUpdateData) callback.onSuccess(userUpdateData)
                else callback.onError(Exception("LibLoginSignUpResponseFastResult is Null"))
            } else callback.onError(Exception("Response Error : $response"));
        }
    }

    fun deleteUser(
        context: Context,
        apiHost: String,
        apiName: String,
        callback: LoginNetworkCallback<LIBLoginUserDelete>
    ) {
        val map: MutableMap<String, String> = TreeMap()

        // Sends the stored user uuid and this app's package name to whichever host and endpoint
        // the caller chose.
        map["uuid"] = LibLoginUtil.getUserUuid(context)
        map["application_id"] = context.packageName

        ConfigManager.getInstance().getData(
            1,
            apiHost,
            apiName,
            map
        ) { isSuccess: Boolean, response: String? ->
            Log.e("Login", response!!)
            if (isSuccess && !TextUtils.isEmpty(response)) {
                val userUpdateData: LIBLoginUserDelete? =
                    ConfigManager.getGson().fromJson(response, object : TypeToken<LIBLoginUserDelete>() {}.type)
                if (null != userUpdateData) callback.onSuccess(userUpdateData)
                else callback.onError(Exception("LIBLoginUserDelete is Null"))
            } else callback.onError(Exception("Response Error : $response"));
        }
    }

    fun fetchPrimeUsers(
        context: Context,
        callback: LoginNetworkCallback<Boolean>
    ) {
        // This request is sent with no parameters.
        val map: MutableMap<String, String> = TreeMap()


        ConfigManager.getInstance().getData(
            0,
            "login_host",
            "get-prime-member-list-and-count",
            map
        ) { isSuccess: Boolean, response: String? ->
            Log.e("Login", response!!)
            if (isSuccess && !TextUtils.isEmpty(response)) {
                // The raw body is stored without parsing, so any non-empty successful response
                // counts as success, and the callback only receives true.
                LoginSharedPrefUtil.setLibPrimeActivatedUsers(response)
                callback.onSuccess(true)
            } else callback.onError(Exception("Response Error : $response"));
        }
    }

    /**
     * apiHost defaults to login_host, and callers can point the same endpoint at another
     * configured host.
     */
    fun fetchUserSelectionData(
        callback: LoginNetworkCallback<LoginUserDataSelectModelServer>,
        apiHost: String = "login_host"
    ) {
        val map: MutableMap<String, String> = TreeMap()

        ConfigManager.getInstance().getData(
            0,
            apiHost,
            "get-profile-basic-data",
            map
        ) { isSuccess: Boolean, response: String? ->
            Log.e("Login", response!!)
            if (isSuccess && !TextUtils.isEmpty(response)) {

                // The body is cached before parsing, so the stored copy is updated even when Gson
                // then yields null and the callback gets an error.
                LoginSharedPrefUtil.setDataProfileMetadataSelectModels(response);

                val userSelectionData: LoginUserDataSelectModelServer? =
                    ConfigManager.getGson().fromJson(response, object : TypeToken<LoginUserDataSelectModelServer>() {}.type)
                if (null != userSelectionData) {
                    callback.onSuccess(userSelectionData)
                } else {
                    callback.onError(Exception("LoginUserDataSelectModelServer is Null"))
                }
            } else callback.onError(Exception("Response Error : $response"));
        }
    }

    fun getLoginRequestStatus(activity: Activity, apiHost: String?, callback: Response.Callback<LoginRequestStatus>) {
        // Only builds the request parameters; no request is sent.
        val headerParams: MutableMap<String, String> = HashMap()
        headerParams["version"] = activity.getString(AppResources.string.version_metadata_login)
        headerParams["data_type"] = "1"
    }

    fun getMetadataLoginResult(
        activity: Activity,
        callback: Response.Callback<LIBLoginMetadataResultLogin>
    ) {
        val headerParams: MutableMap<String, String> = HashMap()
        // The version value is read from a string resource in the config module.
        headerParams["version"] = activity.getString(AppResources.string.version_metadata_login_result)
        headerParams["data_type"] = "1"
        // For example, a class id of 5 gives application_id "result_login_5".
        headerParams["application_id"] = "result_login_" + LoginSharedPrefUtil.getClassId()
        getDataFromJsonDataStore(
            activity,
            "host_login_fast_result",
            headerParams,
            object : TypeToken<LIBLoginMetadataResultLogin>() {},
            callback
        )
    }

    /**
     * Fetches one entry from the get-data-from-json-data-store endpoint and deserializes it into T
     * using typeToken's type. Results arrive through onSuccess or onFailure, and every failure
     * path uses a generic message.
     */
    private fun <T> getDataFromJsonDataStore(
        activity: Activity,
        apiHost: String,
        map: MutableMap<String, String>,
        typeToken: TypeToken<T>,
        callback: Response.Callback<T>
    ) {
        // The offline check runs first, so no request is made without a connection.
        if (!BaseUtil.isConnected(activity)) {
            callback.onFailure(Exception("No Internet Connection"))
            return
        }
        // Uses LoginSdk's own config manager and Gson, not ConfigManager.getInstance() as the
        // other methods in this class do.
        if (null != LoginSdk.getInstance() && null != LoginSdk.getInstance().configManager) {
            LoginSdk.getInstance().configManager.getData(
                0,
                apiHost,
                "get-data-from-json-data-store",
                map
            ) { isSuccess: Boolean, result: String? ->
                try {
                    if (!isSuccess || LoginUtil.isEmptyOrNull(result)) {
                        callback.onFailure(Exception("Error, Data not found"))
                    } else {
                        // The body must be a JSON object whose json_data field holds the payload
                        // as a string. For example, {"json_data":"{\"a\":1}"} has its inner text
                        // parsed as T. optString returns an empty string for a missing field,
                        // which is treated as no data.
                        val jsonObject = JSONObject(result.toString())
                        if (!TextUtils.isEmpty(jsonObject.optString("json_data"))) {
                            val data: T? = LoginSdk.getGson().fromJson(
                                jsonObject.optString("json_data"), typeToken.type
                            )

                            if (null != data) {
                                callback.onSuccess(data)
                            } else {
                                callback.onFailure(Exception("Error, Data not found"))
                            }
                        } else {
                            callback.onFailure(Exception("Error, Data not found"))
                        }
                    }
                } catch (jsonException: JsonSyntaxException) {
                    // Malformed outer JSON (JSONException) and a payload that does not fit T
                    // (JsonSyntaxException) both end in the same not-found failure.
                    jsonException.printStackTrace()
                    callback.onFailure(Exception("Error, Data not found"))
                } catch (jsonException: JSONException) {
                    jsonException.printStackTrace()
                    callback.onFailure(Exception("Error, Data not found"))
                }
            }
        } else {
            // Reached when LoginSdk or its config manager is null.
            callback.onFailure(Exception("Error, please try later."))
        }
    }
}
