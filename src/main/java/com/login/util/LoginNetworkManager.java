/*
 * Sends the login SDK's account, profile, OTP, exam-preference and install-referrer requests
 * through the config manager's getData and turns each JSON reply into a callback result plus
 * stored preferences. Most public methods follow one path: check connectivity, build a string map
 * of form fields, check that LoginSdk and its config manager exist, send, then parse the reply
 * with Gson and call onSuccess or onFailure from the network callback. Two static flags keep a
 * second signup or install-referrer sync from starting while one is waiting for its reply, and are
 * cleared once that reply is handled. After a successful send, install-referrer and profile
 * requests save a snapshot of their parameters, so the isXNotChanged methods can later tell
 * whether the current values differ from what was last sent.
 */
package com.login.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.config.R;
import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.config.util.ConfigUtil;
import com.config.util.CryptoUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.Response;
import com.helper.util.BaseUtil;
import com.helper.util.GsonParser;
import com.login.LoginSdk;
import com.login.model.LibLoginModelLoginUser;
import com.login.model.LibLoginSignUpResponseFastResult;
import com.login.model.LoginRequestStatus;
import com.login.model.LoginUserResponse;
import com.login.model.ParamMobile;
import com.login.model.UserPreferenceModel;
import com.util.InstallReferrerKT;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNetworkManager {

    /**
     * Set just before requestLoginSignup sends and cleared at the end of its reply callback. While
     * it is true, further requestLoginSignup calls return at once, without sending and without
     * calling their callback.
     */
    private static boolean isRequestRunning;
    /**
     * Same guard for syncInstallReferrer: set before the request and cleared after its reply is
     * handled, whether or not the reply succeeded.
     */
    private static boolean isRequestRunningInstallReferrer;

    /**
     * The only reply statuses the login, signup and OTP-validation flows accept as success; any
     * other status is reported through onFailure.
     */
    public static final int STATUS_CODE_SIGN_UP = 1;
    public static final int STATUS_CODE_LOGIN = 3;


    /**
     * Posts the current install-referrer parameters to "login_host" and, on a non-empty successful
     * reply, stores them as JSON, so isInstallReferrerMapParamsNotChanged returns true while the
     * values stay the same. While a previous sync is still waiting for its reply, the call does
     * nothing.
     */
    public static void syncInstallReferrer(final Context context) {
        if (isRequestRunningInstallReferrer) {
            return;
        }
        isRequestRunningInstallReferrer = true;
        Map<String, String> map_api = getInstallReferrerMapParams(context);
        // A second map is built from the same sources for saving, so the stored snapshot is a
        // separate object from the map handed to the network call.
        Map<String, String> map_api_save = getInstallReferrerMapParams(context);

        LoginSdk.getInstance().getConfigManager().getData(1, "login_host", "create-update-install-referrers", map_api,
                (isSuccess, responseString) -> {
            LoginUtil.hideProgressDialog();
            if (isSuccess && !LoginUtil.isEmptyOrNull(responseString)) {
                try {
                    // Saved only after success, so a failed sync leaves the previous snapshot in
                    // place and the next comparison still reports a change.
                    saveInstallReferrerMapParams(map_api_save);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reset on every reply, including failures, so the next call can send again.
            isRequestRunningInstallReferrer = false;
        });
    }

    /**
     * Puts the id stored under valueKey into map under key as a decimal string, e.g. 12 becomes
     * "12". Ids of zero or below count as not selected and the key is left out entirely, which is
     * what the class_id fallback callers test with containsKey.
     */
    public static void addValueInMapFromSharedPref(Context context, Map<String, String> map, String key, String valueKey) {
        int classId = LoginSharedPrefUtil.getLoginUserDataSelectModelId(context, valueKey);
        if (classId > 0) {
            map.put(key, classId + "");
        }
    }

    /**
     * Package-level hook that requestLoginSignup's reply callback uses to release the in-flight
     * guard.
     */
    static void setIsRequestRunning(boolean isRequestRunning) {
        LoginNetworkManager.isRequestRunning = isRequestRunning;
    }

    /**
     * Package-level entry to the private snapshot writer, called after a successful profile
     * update.
     */
    static void saveProfileMapParams(Map<String, String> map) {
        saveProfileUpdateMapParams(map);
    }

    /**
     * Package-level entry to sortByRanking, which reorders the given list in place.
     */
    static void sortUserPreferencesByRanking(List<UserPreferenceModel> userPreferences) {
        sortByRanking(userPreferences);
    }

    /**
     * Builds the install-referrer payload from the stored referrer string, its raw JSON and the
     * app's simple UUID. user_uuid is added only when a Firebase id exists, so signing in after a
     * sync adds a key and makes the next comparison report a change.
     */
    @NonNull
    private static Map<String, String> getInstallReferrerMapParams(@NonNull Context context) {
        Map<String, String> map = new HashMap<>();
        String install_referrer = LoginSharedPrefUtil.getString(InstallReferrerKT.getInstance().getTAG());
        String raw_json = LoginSharedPrefUtil.getString(InstallReferrerKT.getInstance().getRawJsonTAG());
        String app_uuid = CryptoUtil.getUuidSimple(context);

        map.put("install_referrer", install_referrer);
        map.put("raw_json", raw_json);
        map.put("app_uuid", app_uuid);

        String user_uuid = LoginSdk.getUserFirebaseId(context);
        if (!TextUtils.isEmpty(user_uuid)) {
            map.put("user_uuid", user_uuid);
        }
        return map;
    }

    /**
     * Delegates to getLoginRequestStatusOld with the same arguments.
     */
    public static void getLoginRequestStatus(Activity activity, String host, Response.Callback<LoginRequestStatus> callback) {
        getLoginRequestStatusOld(activity, host, callback);
    }

    /**
     * Fetches login configuration from the JSON data store. The reply is parsed twice: the outer
     * object carries jsonData, a JSON string that is parsed again into the LoginRequestStatus
     * handed to the caller. When the request fails or returns nothing, the last cached jsonData is
     * parsed instead, so a caller whose request fails after an earlier success still gets a
     * result.
     */
    public static void getLoginRequestStatusOld(final Activity activity, String host, Response.Callback<LoginRequestStatus> callback) {
        if (!BaseUtil.isConnected(activity)) {
            callback.onFailure(new Exception("No Internet Connection"));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("version", activity.getString(R.string.version_metadata_login));
        map.put("data_type", "1");
        // Checked after connectivity, so a missing SDK instance or config manager still ends in an
        // onFailure call.
        if (LoginSdk.getInstance() == null || LoginSdk.getInstance().getConfigManager() == null) {
            callback.onFailure(new Exception("Error, please try later."));
        } else {
            LoginSdk.getInstance().getConfigManager().getData(0, host, "get-data-from-json-data-store", map, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean isSuccess, String result) {
                    try {
                        if (isSuccess && !LoginUtil.isEmptyOrNull(result)) {
                            LoginRequestStatus loginRequestStatus = LoginSdk.getGson().fromJson(result, LoginRequestStatus.class);
                            if (loginRequestStatus != null && loginRequestStatus.getJsonData() != null) {
                                LoginRequestStatus loginRequestStatusFinal = LoginSdk.getGson().fromJson(loginRequestStatus.getJsonData(), LoginRequestStatus.class);
                                if (loginRequestStatusFinal == null) {
                                    callback.onFailure(new Exception("Error, Data not found"));
                                    return;
                                }
                                // The version is stored before the metadata branch, so it is saved
                                // even when neither metadata field is present.
                                LoginSharedPrefUtil.setLibLoginMetadataVersion(loginRequestStatusFinal.getVersion());

                                // Only the metadata set matching the version flag is written. The
                                // other set keeps whatever was stored before, and a null set
                                // writes nothing.
                                if (loginRequestStatusFinal.isLoginVersion2()) {
                                    // sync only v2 metadata
                                    if (loginRequestStatusFinal.getLibLoginProfileMetadataV2() != null) {
                                        LoginSharedPrefUtil.setLibLoginProfileMetadata(loginRequestStatusFinal.getLibLoginProfileMetadataV2());
                                    }
                                } else {
                                    // sync only v1 metadata
                                    if (loginRequestStatusFinal.getLibLoginProfileMetadata() != null) {
                                        LoginSharedPrefUtil.setLibLoginProfileMetadata(loginRequestStatusFinal.getLibLoginProfileMetadata());
                                    }
                                }

                                // The inner jsonData string is cached, not the outer reply; it is
                                // what the failure branch below parses.
                                LoginSharedPrefUtil.setLoginRequestStatusJson(loginRequestStatus.getJsonData());
                                callback.onSuccess(loginRequestStatusFinal);
                            } else {
                                callback.onFailure(new Exception("Error, Data not found"));
                            }
                        } else {
                            // Gson returns null for a null string, so when nothing was cached yet
                            // this ends in the "Data not found" failure. A malformed cache ends in
                            // the JsonSyntaxException handler with the same message.
                            LoginRequestStatus loginRequestStatus = LoginSdk.getGson().fromJson(LoginSharedPrefUtil.getLoginRequestStatusJson(activity), LoginRequestStatus.class);
                            if (loginRequestStatus != null) {
                                callback.onSuccess(loginRequestStatus);
                            } else {
                                callback.onFailure(new Exception("Error, Data not found"));
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        callback.onFailure(new Exception("Error, Data not found"));
                    }
                }
            });
        }
    }

    /**
     * Builds the profile-update fields from the stored user. Numeric fields become strings through
     * + "". class_id prefers the stream selection and falls back to the class selection only when
     * no positive stream id is stored. State, city and board ids are added only when positive.
     */
    @NonNull
    private static Map<String, String> getProfileUpdateMapParams(@NonNull Context context) {
        LibLoginModelLoginUser modelLoginUser = LoginUtil.getUserDetail();
        Map<String, String> map = new HashMap<>();
        map.put("email", modelLoginUser.getEmail());
        map.put("id", modelLoginUser.getLeaderboardId() + "");
        map.put("phone", modelLoginUser.getPhone() + "");
        map.put("dob", modelLoginUser.getDob());
        map.put("gender", modelLoginUser.getGender() + "");
        map.put("device_id", LoginUtil.getDeviceId());
        map.put("player_id", LoginSharedPrefUtil.getString("PLAYER_ID"));
        map.put("application_id", LoginSdk.getInstance().getAppPackageName());
        map.put("name", modelLoginUser.getName());
        map.put("fcm_token", ConfigPreferences.getFCMToken(context));
        addValueInMapFromSharedPref(context, map, "class_id", "lib_login_metadata_data_stream");
        if (!map.containsKey("class_id")) {
            addValueInMapFromSharedPref(context, map, "class_id", "lib_login_metadata_data_class");
        }
        addValueInMapFromSharedPref(context, map, "state_id", "lib_login_metadata_data_state");
        addValueInMapFromSharedPref(context, map, "city_id", "lib_login_metadata_data_city");
        addValueInMapFromSharedPref(context, map, "board_id", "lib_login_metadata_data_board");

        return map;
    }


    /**
     * This method is used to get UserPreferenceModel List for the selected Exam Type.
     *
     * @param activity            Activity
     * @param selectedExamTypeIDs Selected Exam Type Ids
     * @param callback            Response.Callback<List<UserPreferenceModel>>
     */
    public static void getSubCategoriesTree(final Activity activity, String selectedExamTypeIDs, String host, final Response.Callback<List<UserPreferenceModel>> callback) {
        // The same id list goes out as both id and parent_id, with children_level 1. Only a
        // non-empty list counts as success, and it is sorted in place by ranking before it reaches
        // the callback.
        if (!BaseUtil.isConnected(activity)) {
            callback.onFailure(new Exception("No Internet Connection"));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + selectedExamTypeIDs);
        map.put("parent_id", "" + selectedExamTypeIDs);
        map.put("children_level", "1");
        if (LoginSdk.getInstance() == null || LoginSdk.getInstance().getConfigManager() == null) {
            callback.onFailure(new Exception("Error, please try later."));
        } else {
            LoginSdk.getInstance().getConfigManager().getData(0, host, "get-subcategories-with-map-categories", map, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean isSuccess, String result) {
                    try {
                        if (isSuccess && !LoginUtil.isEmptyOrNull(result)) {
                            JSONObject apiResult = new JSONObject(result);
                            // optString returns an empty string instead of throwing when the reply
                            // has no data field.
                            String json = apiResult.optString("data");
                            List<UserPreferenceModel> data = GsonParser.fromJsonAll(json, new TypeToken<List<UserPreferenceModel>>() {
                            });

                            // An empty or null list is reported as "Data not found", so onSuccess
                            // never receives an empty list.
                            if (data != null && data.size() > 0) {
                                sortUserPreferencesByRanking(data);
                                callback.onSuccess(data);
                            } else {
                                callback.onFailure(new Exception("Error, Data not found"));
                            }
                        } else {
                            callback.onFailure(new Exception("Error, Data not found"));
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        callback.onFailure(new Exception("Error, Data not found"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(new Exception("Error, Data not found"));
                    }
                }
            });
        }
    }

    /**
     * Stores the user and any exam selection carried by a successful update or OTP reply.
     */
    static void applyUserResponse(LoginUserResponse model) {
        updateUserDetail(model);
    }

    /**
     * Applies a double-login reply, which only updates the SDK's user id.
     */
    static void applyDoubleLoginUser(LibLoginModelLoginUser model) {
        updateUserDetailsForDoubleLogin(model);
    }

    /**
     * True only when a snapshot was saved and it equals the parameters that would be sent now.
     * HashMap equality ignores key order but needs the same key set, so a newly added user_uuid or
     * a changed referrer string gives false. A missing or empty snapshot also gives false, and a
     * malformed snapshot throws JsonSyntaxException out of this method.
     */
    public static boolean isInstallReferrerMapParamsNotChanged(@NonNull Context context) {
        String mapUpdate = LoginSharedPrefUtil.getString("lib_login_metadata_install_referrer_update_map", "");
        if (TextUtils.isEmpty(mapUpdate)) {
            return false;
        }
        Map<String, String> map = LoginSdk.getGson().fromJson(mapUpdate, new TypeToken<Map<String, String>>() {
        }.getType());
        if (map == null) {
            return false;
        }
        Map<String, String> mapNow = getInstallReferrerMapParams(context);
        return map.equals(mapNow);
    }

    /**
     * Same comparison for the profile-update snapshot written after a successful
     * requestUpdateProfile. The current side is rebuilt from the stored user, the stored
     * selections and the FCM token, so a change to any of them gives false.
     */
    public static boolean isProfileUpdateMapParamsNotChanged(@NonNull Context context) {
        String mapUpdate = LoginSharedPrefUtil.getString("lib_login_metadata_profile_update_map", "");
        if (TextUtils.isEmpty(mapUpdate)) {
            return false;
        }
        Map<String, String> map = LoginSdk.getGson().fromJson(mapUpdate, new TypeToken<Map<String, String>>() {
        }.getType());
        if (map == null) {
            return false;
        }
        Map<String, String> mapNow = getProfileUpdateMapParams(context);
        return map.equals(mapNow);

    }

    /**
     * Posts a mobile login or signup with every field present: each null argument becomes an empty
     * string, so the server always receives all ten keys plus result_category_id. Success needs a
     * successful, non-empty reply that Gson parses to a non-null model. A parse error is passed to
     * the callback unchanged, while most methods here replace it with a fixed message.
     */
    public static void loginSignUpResult(String provider_id, String device_id,
                                         String email, String name,
                                         String phone, String firebase_id, String photoUrl, String is_verified, String device_type, String player_id, final Response.Callback<LibLoginSignUpResponseFastResult> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("provider_id", (provider_id == null) ? "" : provider_id);
        map.put("device_id", (device_id == null) ? "" : device_id);
        map.put("email", (email == null) ? "" : email);
        map.put("name", (name == null) ? "" : name);
        map.put("phone", (phone == null) ? "" : phone);
        map.put("firebase_id", (firebase_id == null) ? "" : firebase_id);
        map.put("photo_url", (photoUrl == null) ? "" : photoUrl);
        map.put("is_verified", (is_verified == null) ? "" : is_verified);
        map.put("device_type", (device_type == null) ? "" : device_type);
        map.put("player_id", (player_id == null) ? "" : player_id);
        map.put("result_category_id", "" + LoginSharedPrefUtil.getClassId());


        LoginSdk.getInstance().getConfigManager().getData(1, "host_login_fast_result", "login-signup-mobile-user", map,
                (isSuccess, responseString) -> {
            if (isSuccess && !TextUtils.isEmpty(responseString)) {
                try {
                    Type type = new TypeToken<LibLoginSignUpResponseFastResult>() {
                    }.getType();
                    LibLoginSignUpResponseFastResult model = ConfigManager.getGson().fromJson(responseString, type);
                    if (model != null) {
                        callback.onSuccess(model);
                    } else {
                        callback.onFailure(new Exception("Invalid Study"));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    callback.onFailure(e);
                }
            } else {
                callback.onFailure(new Exception("No Data"));
            }

        });
    }

    /**
     * Registers the user only when a Firebase id exists but no SDK user id is set yet; in every
     * other case it reports success without sending anything. After a successful signup it marks
     * registration and login complete and calls studyLoginUserUpdate to link the Firebase id with
     * the leaderboard id. That call has no callback, so onSuccess(true) does not wait for it.
     */
    public static void registerFastResultUser(Context context, Response.Callback<Boolean> callback) {
        if (!TextUtils.isEmpty(LoginSdk.getInstance().getUserFirebaseId()) && TextUtils.isEmpty(LoginSdk.getInstance().getUserId())) {

            requestFastResultSignup(context, false, new Response.Callback<LibLoginModelLoginUser>() {
                @Override
                public void onSuccess(LibLoginModelLoginUser user) {

                    LoginSdk.getInstance().setRegComplete(true);
                    LoginSdk.getInstance().setLoginComplete(true);
                    if (user != null) {
                        LoginNetworkManager.studyLoginUserUpdate(LoginSdk.getUserFirebaseId(context), "" + user.getLeaderboardId());
                    }
                    callback.onSuccess(true);
                }

                @Override
                public void onFailure(Exception exception) {
                    // On failure only the registration flag is cleared; the login-complete flag
                    // keeps its earlier value.
                    Log.e("", exception.toString());
                    LoginSdk.getInstance().setRegComplete(false);
                    callback.onFailure(exception);
                }
            });
        } else {
            callback.onSuccess(true);
        }
    }

    /**
     * Signs up against the result-app path with the stored user as a normal, not double, login. On
     * success the user is stored and registration is marked complete.
     */
    public static void requestFastResultSignup(@NonNull Context context, boolean progress,
                                               @NonNull Response.Callback<LibLoginModelLoginUser> callback) {

        requestLoginSignup(context, LoginUtil.getUserDetail(), "login_host",
                "create-user-by-mobile-number-result-app", progress, false, callback);
    }

    /**
     * Overload that uses the given host, the login-register path and no progress dialog.
     */
    public static void requestLoginSignup(@NonNull Context context, String host,
                                          @NonNull Response.Callback<LibLoginModelLoginUser> callback) {
        requestLoginSignup(context, LoginUtil.getUserDetail(), host, "login-register", false, false, callback);
    }

    /**
     * Double-login variant: the reply only sets the SDK user id from the leaderboard id and leaves
     * the stored user unchanged.
     */
    public static void requestLoginSignupWhiteBoardTopCoaching(@NonNull Context context, boolean progress,
                                                               @NonNull Response.Callback<LibLoginModelLoginUser> callback) {
        requestLoginSignup(context, LoginUtil.getUserDetail(), "host_login_study", "login-register", progress, true, callback);
    }

    /**
     * Overload that sends the profile update to "login_host".
     */
    public static void requestUpdateProfile(Context context, LibLoginModelLoginUser loginUser, String localImagePath,
                                            boolean progress, Response.Callback<LibLoginModelLoginUser> callback) {
        requestUpdateProfile(context, loginUser, localImagePath, "login_host", progress, callback);
    }

    /**
     * Sends the same request as sendVerificationCode.
     */
    public static void resendVerificationCode(Activity activity, String phoneNumber, String host, Response.Callback<String> callback) {
        sendVerificationCode(activity, phoneNumber, host, callback);
    }

    /**
     * Stores the snapshot as a Gson JSON object of string pairs, the form
     * isInstallReferrerMapParamsNotChanged reads back.
     */
    private static void saveInstallReferrerMapParams(@NonNull Map<String, String> map) {
        LoginSharedPrefUtil.setString("lib_login_metadata_install_referrer_update_map", ConfigManager.getGson().toJson(map));
    }

    private static void saveProfileUpdateMapParams(@NonNull Map<String, String> map) {
        LoginSharedPrefUtil.setString("lib_login_metadata_profile_update_map", ConfigManager.getGson().toJson(map));
    }

    /**
     * Saves the chosen category ids for the current Firebase user. Success needs a reply whose
     * user-preference list is non-empty, and that list's JSON then replaces the stored exam
     * selection. An empty list is treated as failure and leaves the stored selection as it was.
     */
    public static void saveUserExamSelection(final Activity activity, String selectedIds, String host, final Response.Callback<Boolean> callback) {
        if (!BaseUtil.isConnected(activity)) {
            callback.onFailure(new Exception("No Internet Connection"));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("firebase_id", LoginUtil.getUserFirebaseId(activity));
        map.put("category_ids", selectedIds);

        if (LoginSdk.getInstance() == null || LoginSdk.getInstance().getConfigManager() == null) {
            callback.onFailure(new Exception("Error, please try later."));
        } else {
            LoginSdk.getInstance().getConfigManager().getData(1, host, "save-top-coaching-user-preferences", map, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean isSuccess, String result) {
                    try {
                        if (isSuccess && !LoginUtil.isEmptyOrNull(result)) {
                            LoginUserResponse data = LoginSdk.getGson().fromJson(result, LoginUserResponse.class);
                            if (data != null && data.getUserPreferences() != null && data.getUserPreferences().size() > 0) {
                                LoginSharedPrefUtil.setUserExamSelection(data.getUserPreferencesJson());
                                callback.onSuccess(true);
                            } else {
                                callback.onFailure(new Exception("Error, Data not found"));
                            }
                        } else {
                            callback.onFailure(new Exception("Error, Data not found"));
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        callback.onFailure(new Exception("Error, Data not found"));
                    }
                }
            });
        }
    }

    /**
     * Resolves the user's photo URL against userImgPath through LoginUtil.getImagePath, writes the
     * result back into the same user object and stores that user. A null user stores nothing.
     */
    public static void saveUserSyncData(LibLoginModelLoginUser user, String userImgPath) {
        if (user != null) {
            String photoUrl = LoginUtil.getImagePath(userImgPath, user.getPhotoUrl());
            user.setPhotoUrl(photoUrl);
            LoginSharedPrefUtil.setUserDetail(user, true, true);
        }
    }

    /**
     * Requests an OTP for the phone number; ParamMobile packs the number and the app's SMS
     * retriever hash into the single otp_data field. Status 1 passes the server's message to
     * onSuccess; any other status passes it to onFailure as the exception message.
     */
    public static void sendVerificationCode(final Activity activity, String phoneNumber, String host, final Response.Callback<String> callback) {
        if (!BaseUtil.isConnected(activity)) {
            callback.onFailure(new Exception("No Internet Connection"));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("otp_data", ParamMobile.get(phoneNumber, ConfigUtil.getSMSRetrieverHash(activity)));
        if (LoginSdk.getInstance() == null || LoginSdk.getInstance().getConfigManager() == null) {
            callback.onFailure(new Exception("Error, please try later."));
        } else {
            LoginSdk.getInstance().getConfigManager().getData(1, host, "generate-otp-for-login-v2", map, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean isSuccess, String result) {
                    if (isSuccess && !LoginUtil.isEmptyOrNull(result)) {
                        try {
                            LoginUserResponse data = LoginSdk.getGson().fromJson(result, LoginUserResponse.class);
                            if (data != null) {
                                if (data.getStatus() == 1) {
                                    callback.onSuccess(data.getMessage());
                                } else {
                                    callback.onFailure(new Exception(data.getMessage()));
                                }
                            } else {
                                callback.onFailure(new Exception("Error, Data not found"));
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            callback.onFailure(new Exception("Error, Data not found"));
                        }
                    } else {
                        callback.onFailure(new Exception("Error, Data not found"));
                    }
                }
            });
        }
    }

    /**
     * Sorts in place in ascending order of ranking; for example, rankings 3, 1, 2 come out as 1,
     * 2, 3. Collections.sort is stable, so entries with equal rankings keep the order the server
     * sent.
     */
    private static void sortByRanking(List<UserPreferenceModel> list) {
        Collections.sort(list, new Comparator<UserPreferenceModel>() {
            @Override
            public int compare(UserPreferenceModel first, UserPreferenceModel second) {
                Integer int1 = Integer.valueOf(first.getRanking());
                Integer int2 = Integer.valueOf(second.getRanking());
                return int1.compareTo(int2);
            }
        });
    }


    /**
     * Posts a link between a Firebase id, sent as uuid, and a login id, sent as server_uid, under
     * a fixed server name. There is no callback: the reply is parsed but changes no state, and a
     * parse error is only printed.
     */
    public static void studyLoginUserUpdate(String fbid, String login_id) {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", fbid);
        map.put("server", "top_coaching_login_id");
        map.put("server_uid", login_id + "");
        LoginSdk.getInstance().getConfigManager().getData(1, "host_fastresult",
                "add-server-uid", map, (isSuccess, responseString) -> {
            if (isSuccess && !ConfigUtil.isEmptyOrNull(responseString)) {
                try {
                    LoginUserResponse data = ConfigManager.getGson().fromJson(responseString, LoginUserResponse.class);
                    if (data != null && data.getStatus() != STATUS_CODE_LOGIN) {
                        switch (data.getStatus()) {
                            case 0:
                                break;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Updates only the name for the current Firebase user.
     */
    public static void updatePersonalDetail(final Activity activity, String name, String host, final Response.Callback<String> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("firebase_id", LoginUtil.getUserFirebaseId(activity));
        map.put("name", name);
        updatePersonalDetail(activity, map, host, callback);
    }

    /**
     * this method is used to update name/rollNo/result category to database
     */
    public static void updatePersonalDetail(final Activity activity, String name, String rollNo, String resultCategoryId, String host, final Response.Callback<String> callback) {
        // The Firebase id is sent under both firebase_id and uuid. The category and roll number
        // are added only when non-empty, so empty values are not sent at all.
        Map<String, String> map = new HashMap<>();
        map.put("firebase_id", LoginUtil.getUserFirebaseId(activity));
        map.put("uuid", LoginUtil.getUserFirebaseId(activity));
        map.put("name", name);

        if (!TextUtils.isEmpty(resultCategoryId)) {
            map.put("result_category_id", resultCategoryId);
        }
        if (!TextUtils.isEmpty(rollNo)) {
            map.put("roll_number", rollNo);
        }
        updatePersonalDetail(activity, map, host, callback);
    }

    /**
     * this method is used to update email/state to database
     */
    public static void updatePersonalDetail(final Activity activity, String email, int state, String host, final Response.Callback<String> callback) {
        // State is sent as a decimal string, e.g. 5 becomes "5".
        Map<String, String> map = new HashMap<>();
        map.put("firebase_id", LoginUtil.getUserFirebaseId(activity));
        map.put("email", email);
        map.put("state", state + "");
        updatePersonalDetail(activity, map, host, callback);
    }

    /**
     * Shared sender for the updatePersonalDetail overloads. Status 1 stores the returned user and
     * any exam selection through applyUserResponse before calling onSuccess, so a callback that
     * reads the stored user already sees the update. Other statuses fail with the server's
     * message.
     */
    public static void updatePersonalDetail(final Activity activity, Map<String, String> map, String host, final Response.Callback<String> callback) {
        if (!BaseUtil.isConnected(activity)) {
            callback.onFailure(new Exception("No Internet Connection"));
            return;
        }
        if (LoginSdk.getInstance() == null || LoginSdk.getInstance().getConfigManager() == null) {
            callback.onFailure(new Exception("Error, please try later."));
        } else {
            LoginSdk.getInstance().getConfigManager().getData(1, host, "update-profile-for-otp-login", map, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean isSuccess, String result) {
                    if (isSuccess && !LoginUtil.isEmptyOrNull(result)) {
                        try {
                            LoginUserResponse data = LoginSdk.getGson().fromJson(result, LoginUserResponse.class);
                            if (data != null) {
                                if (data.getStatus() == 1) {
                                    applyUserResponse(data);
                                    callback.onSuccess(data.getMessage());
                                } else {
                                    callback.onFailure(new Exception(data.getMessage()));
                                }
                            } else {
                                callback.onFailure(new Exception("Error, Data not found"));
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            callback.onFailure(new Exception("Error, Data not found"));
                        }
                    } else {
                        callback.onFailure(new Exception("Error, Data not found"));
                    }
                }
            });
        }
    }

    /**
     * Resolves the photo URL against the reply's image path and stores the user. The stored exam
     * selection is replaced only when the reply carries a non-empty preference list, so an empty
     * or missing list keeps the earlier selection.
     */
    private static void updateUserDetail(LoginUserResponse model) {
        if (model != null) {
            String photoUrl = LoginUtil.getImagePath(model.getUserImagePath(), model.getLoginUser().getPhotoUrl());
            model.getLoginUser().setPhotoUrl(photoUrl);
            LoginSharedPrefUtil.setUserDetail(model.getLoginUser(), true, true);

            if (model.getUserPreferences() != null && model.getUserPreferences().size() > 0) {
                //Store user exam selection data to shared pref
                LoginSharedPrefUtil.setUserExamSelection(model.getUserPreferencesJson());
            }
        }
    }

    /**
     * Only the SDK user id changes, set to the leaderboard id as a string; nothing is written to
     * the stored user.
     */
    private static void updateUserDetailsForDoubleLogin(LibLoginModelLoginUser model) {
        if (model != null) {
            LoginSdk.getInstance().setUserId("" + model.getLeaderboardId());
        }
    }

    /**
     * Validates the OTP and sends the chosen category ids in the same request. Either accepted
     * status first marks the mobile number as verified and then stores the returned user and
     * selection through applyUserResponse.
     */
    public static void verifyOtpCode(final Activity activity, String phoneNumber, String otpCode, String selectedExamIds, String host, final Response.Callback<String> callback) {
        if (!BaseUtil.isConnected(activity)) {
            callback.onFailure(new Exception("No Internet Connection"));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone_verified", phoneNumber);
        map.put("user_submitted_otp", otpCode);
        map.put("category_ids", selectedExamIds);
        map.put("firebase_id", LoginUtil.getUserFirebaseId(activity));
        // Uses the same device_type constant that requestLoginSignup sends.
        map.put("device_type", "1");


        if (LoginSdk.getInstance() == null || LoginSdk.getInstance().getConfigManager() == null) {
            callback.onFailure(new Exception("Error, please try later."));
        } else {
            LoginSdk.getInstance().getConfigManager().getData(1, host, "validate-otp-for-login-v2", map, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean isSuccess, String result) {
                    if (isSuccess && !LoginUtil.isEmptyOrNull(result)) {
                        try {
                            LoginUserResponse data = LoginSdk.getGson().fromJson(result, LoginUserResponse.class);
                            if (data != null) {
                                if (data.getStatus() == STATUS_CODE_LOGIN || data.getStatus() == STATUS_CODE_SIGN_UP) {
                                    LoginSdk.getInstance().setMobileVerify(true);
                                    applyUserResponse(data);
                                    callback.onSuccess(data.getMessage());
                                } else {
                                    callback.onFailure(new Exception(data.getMessage()));
                                }
                            } else {
                                callback.onFailure(new Exception("Error, Data not found"));
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            callback.onFailure(new Exception("Error, Data not found"));
                        }
                    } else {
                        callback.onFailure(new Exception("Error, Data not found"));
                    }
                }
            });
        }
    }

    /**
     * Validates the OTP for the current Firebase user on the update-phone-verified path, without
     * sending category ids.
     */
    public static void verifyOtpCodeOnly(final Activity activity, String phoneNumber, String otpCode, String host, final Response.Callback<String> callback) {
        if (!BaseUtil.isConnected(activity)) {
            callback.onFailure(new Exception("No Internet Connection"));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone_verified", phoneNumber);
        map.put("user_submitted_otp", otpCode);
        map.put("firebase_id", LoginUtil.getUserFirebaseId(activity));

        if (LoginSdk.getInstance() == null || LoginSdk.getInstance().getConfigManager() == null) {
            callback.onFailure(new Exception("Error, please try later."));
        } else {
            LoginSdk.getInstance().getConfigManager().getData(1, host,
                    "update-phone-verified", map, (isSuccess, responseString) -> {
                if (!isSuccess || LoginUtil.isEmptyOrNull(responseString)) {
                    callback.onFailure(new Exception("Error, Data not found"));
                } else {
                    try {
                        LoginUserResponse data = LoginSdk.getGson().fromJson(responseString, LoginUserResponse.class);
                        if (data != null) {
                            // Accepts the same statuses as verifyOtpCode but stores neither the
                            // user's fields nor the exam selection: the verification flag changes,
                            // and the server's record of the user is kept.
                            if (data.getStatus() == STATUS_CODE_LOGIN || data.getStatus() == STATUS_CODE_SIGN_UP) {
                                LoginSdk.getInstance().setMobileVerify(true);
                                // The returned user is stored through setLoginUserRaw, so unlike
                                // applyUserResponse no photo URL is resolved and no exam selection
                                // is stored.
                                LoginSharedPrefUtil.setLoginUserRaw(data.getLoginUser());
                                callback.onSuccess(data.getMessage());
                            } else {
                                callback.onFailure(new Exception(data.getMessage()));
                            }
                        } else {
                            callback.onFailure(new Exception("Error, Data not found"));
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        callback.onFailure(new Exception("Error, Data not found"));
                    }
                }
            });
        }
    }

    /**
     * Overload for the default host and the login-register path, with a choice of progress dialog.
     */
    public static void requestLoginSignup(@NonNull Context context, boolean progress,
                                          @NonNull Response.Callback<LibLoginModelLoginUser> callback) {
        requestLoginSignup(context, LoginUtil.getUserDetail(), "login_host", "login-register", progress, false, callback);
    }

    /**
     * Core signup and login sender. While an earlier call is in flight it does nothing and never
     * calls the callback. Class, state, city and board ids come from stored selections in the same
     * way as in the profile map. Success needs status STATUS_CODE_LOGIN or STATUS_CODE_SIGN_UP.
     * The callback then receives LoginUtil.getUserDetail(), the stored user, which after a double
     * login is still the previously stored user and not the one in the reply.
     */
    public static void requestLoginSignup(@NonNull Context context, LibLoginModelLoginUser loginUser,
                                          String host, String path, boolean progress, boolean isDoubleLogin, @NonNull Response.Callback<LibLoginModelLoginUser> callback) {
        if(!isRequestRunning) {
            Map<String, String> map = new HashMap<>();
            map.put("email", loginUser.getEmail());
            map.put("firebase_id", loginUser.getUuid());
            map.put("name", loginUser.getName());
            map.put("photo_url", loginUser.getPhotoUrl());
            map.put("provider_id", loginUser.getProviderId());
            map.put("device_id", LoginUtil.getDeviceId());
            map.put("device_type", "1");
            map.put("player_id", LoginSharedPrefUtil.getString("PLAYER_ID"));
            map.put("application_id", LoginSdk.getInstance().getAppPackageName());
            map.put("fcm_token", ConfigPreferences.getFCMToken(context));

            addValueInMapFromSharedPref(context, map, "class_id", "lib_login_metadata_data_stream");
            if (!map.containsKey("class_id")) {
                addValueInMapFromSharedPref(context, map, "class_id", "lib_login_metadata_data_class");
            }
            addValueInMapFromSharedPref(context, map, "state_id", "lib_login_metadata_data_state");
            addValueInMapFromSharedPref(context, map, "city_id", "lib_login_metadata_data_city");
            addValueInMapFromSharedPref(context, map, "board_id", "lib_login_metadata_data_board");

            if (LoginSdk.getInstance() == null || LoginSdk.getInstance().getConfigManager() == null) {
                // The guard is also released here, because this early return never reaches the
                // reply callback that normally clears it.
                isRequestRunning = false;
                LoginUtil.hideProgressDialog();
                if (callback != null) {
                    callback.onFailure(new Exception("Account Sync failed."));
                }
                return;
            }
            // The dialog is shown only after the SDK checks pass, and the reply callback hides it
            // first, on every outcome.
            if (progress && context != null) {
                LoginUtil.showProgressDialog(context, "Completing Registration Process...");
            }
            // Set just before sending, so the guard covers the time a reply is outstanding.
            isRequestRunning = true;
            LoginSdk.getInstance().getConfigManager().getData(1, host, path, map,
                    new ConfigManager.OnNetworkCall() {
                        @Override
                        public void onComplete(boolean isSuccess, String responseString) {
                            LoginUtil.hideProgressDialog();
                            if (!isSuccess || LoginUtil.isEmptyOrNull(responseString)) {
                                if (callback != null) {
                                    callback.onFailure(new Exception("Account Sync failed."));
                                }
                            } else {
                                try {
                                    LoginUserResponse loginRes = LoginSdk.getGson().fromJson(responseString, LoginUserResponse.class);
                                    if (loginRes == null || (loginRes.getStatus() != STATUS_CODE_LOGIN &&
                                            loginRes.getStatus() != STATUS_CODE_SIGN_UP)) {
                                        if (callback != null) {
                                            callback.onFailure(new Exception("Account Sync failed."));
                                        }
                                    } else {
                                        // A normal login stores the user with its resolved photo
                                        // URL, marks registration complete, records the FCM token
                                        // as synced and starts an install-referrer sync. A double
                                        // login only updates the SDK user id.
                                        if (!isDoubleLogin) {
                                            LoginNetworkManager.saveUserSyncData(loginRes.getLoginUser(), loginRes.getUserImagePath());
                                            LoginSdk.getInstance().setRegComplete(true);
                                            // The token was sent in this request's fcm_token
                                            // field, so it is marked synced only when a non-empty
                                            // token exists.
                                            if (!TextUtils.isEmpty(ConfigPreferences.getFCMToken(context))) {
                                                ConfigPreferences.setSyncFCMToken(context, true);
                                            }
                                            InstallReferrerKT.getInstance().sync(context);
                                        } else {
                                            LoginNetworkManager.applyDoubleLoginUser(loginRes.getLoginUser());
                                        }
                                        if (callback != null) {
                                            callback.onSuccess(LoginUtil.getUserDetail());
                                        }
                                    }
                                } catch (JsonSyntaxException ex) {
                                    ex.printStackTrace();
                                    if (callback != null) {
                                        callback.onFailure(new Exception("Account Sync failed."));
                                    }
                                }
                            }
                            // Runs after every branch above, including the parse-error handler,
                            // and releases the guard for the next call.
                            setIsRequestRunning(false);
                        }
                    });
        }
    }

    /**
     * Sends the profile fields and adds the local image as a multipart "image" part when a file
     * can be found. A path starting with "file" is parsed as a URI and resolved through
     * FilePath.getPath; any other path is used directly. A file that does not exist is left out,
     * and the update goes out as plain fields. Without a config manager the callback fails at
     * once.
     */
    public static void requestUpdateProfile(Context context, LibLoginModelLoginUser loginUser, String localImagePath, String host,
                                            boolean progress, Response.Callback<LibLoginModelLoginUser> callback) {
        Map<String, String> map = null;
        File file = null;
        MultipartBody.Part multipartBody = null;
        if (!LoginUtil.isEmptyOrNull(localImagePath)) {
            if (localImagePath.startsWith("file")) {
                String file_path = FilePath.getPath(context, Uri.parse(localImagePath));
                if (file_path != null) {
                    file = new File(file_path);
                }
            } else {
                file = new File(localImagePath);
            }
            if (file != null && file.exists()) {
                RequestBody requestFile =
                        RequestBody.create(file, MediaType.parse("multipart/form-data"));
                // MultipartBody.Part is used to send also the actual file name
                multipartBody =
                        MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            }
        }
        if (LoginSdk.getInstance().getConfigManager() != null) {
            if (progress) {
                LoginUtil.showProgressDialog(context, "Updating Your Info.....");
            }
            map = getProfileUpdateMapParams(context);
            // A second, separate copy of the parameters is kept for the snapshot written after a
            // successful reply.
            Map<String, String> mapTemp = getProfileUpdateMapParams(context);

            //add name to request
            RequestBody require_name = RequestBody.create(loginUser.getName(), MediaType.parse("text/plain"));
            ConfigManager.OnNetworkCall onNetworkCall = new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean isSuccess, String result) {
                    LoginUtil.hideProgressDialog();
                    if (!isSuccess || LoginUtil.isEmptyOrNull(result)) {
                        if (callback != null) {
                            callback.onFailure(new Exception("Error in syncing Data. Please try again."));
                        }
                    } else {
                        try {
                            // The snapshot is written before the reply is parsed, so a successful
                            // but unparsable reply still records these parameters as sent.
                            saveProfileMapParams(mapTemp);
                            LoginUserResponse loginRes = LoginSdk.getGson().fromJson(result, LoginUserResponse.class);
                            if (loginRes == null) {
                                if (callback != null) {
                                    callback.onFailure(new Exception("Error in syncing Data. Please try again."));
                                }
                            } else {
                                // The server's record of the user is kept as it answered.
                                LoginSharedPrefUtil.setLoginUserRaw(loginRes.getLoginUser());
                                if (loginRes.getLoginUser() != null && !LoginUtil.isEmptyOrNull(loginRes.getLoginUser().getPhotoUrl())) {
                                    // The stored photoUrl joins the reply's image path directly to
                                    // the photo name, with no separator added: "img/" and "a.jpg"
                                    // give "img/a.jpg", but "img" and "a.jpg" give "imga.jpg".
                                    LoginSharedPrefUtil.setString("photoUrl", loginRes.getUserImagePath() + loginRes.getLoginUser().getPhotoUrl());
                                }
                                if (!TextUtils.isEmpty(ConfigPreferences.getFCMToken(context))) {
                                    ConfigPreferences.setSyncFCMToken(context, true);
                                }
                                if (callback != null) {
                                    callback.onSuccess(LoginUtil.getUserDetail());
                                }
                            }
                        } catch (JsonSyntaxException ex) {
                            ex.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(new Exception("Error in syncing Data. Please try again."));
                            }
                        }
                    }
                }
            };

            // The multipart form of getData is used only when an image part was built; otherwise
            // the same endpoint receives only the field map.
            if (multipartBody != null) {
                LoginSdk.getInstance().getConfigManager().getData(3, host,
                        "update-user-profile-v2", map, require_name, multipartBody, onNetworkCall);
            } else {
                LoginSdk.getInstance().getConfigManager().getData(1, host,
                        "update-user-profile-v2", map, onNetworkCall);
            }
        } else {
            LoginUtil.hideProgressDialog();
            if (callback != null) {
                callback.onFailure(new Exception("Error in syncing Data. Please try again."));
            }
        }
    }

}
