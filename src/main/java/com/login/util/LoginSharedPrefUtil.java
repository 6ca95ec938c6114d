/*
 * Persists the login SDK's session, user identity and profile settings in one private
 * SharedPreferences file, named after the app package plus ".login.sdk", and reads them back.
 * Every accessor goes through a lazily opened, statically cached preferences instance. The
 * context-free methods open it with the LoginSdk context, the Context overloads open it with the
 * caller's context, and whichever succeeds first fixes the instance for the process. Scalars use
 * typed set/get helpers, while structured data is stored as JSON text written and parsed with the
 * ConfigManager Gson instance. Keys and values pass through encrypt and decrypt, which return
 * their input, so a key wrapped in encrypt matches the same key passed bare.
 */
package com.login.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.config.ConfigIPLocationModel;
import com.config.R;
import com.config.config.ConfigManager;
import com.helper.util.GsonParser;
import com.login.LoginSdk;
import com.login.model.LIBLoginProfileMetadata;
import com.login.model.LibLoginModelLoginUser;
import com.login.model.LibLoginSignUpResponseFastResult;
import com.login.model.LibPrimeActivatedUsers;
import com.login.model.LoginRequestStatus;
import com.login.model.LoginUserDataSelectModel;
import com.login.model.LoginUserDataSelectModelServer;
import com.login.model.ServerUIds;
import com.login.model.UserExtraFields;
import com.login.model.UserProfile;

public class LoginSharedPrefUtil {

    private static final String TAG = "SharedPrefUtil";
    /**
     * Preference key shared by setClassId and getClassId.
     */
    private static final String FAST_RESULT_CLASS_ID = "class_id";
    /**
     * Cached preferences instance. Once set it is reused by every method, so the context passed to
     * later calls no longer matters.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Uses the LoginSdk context when an SDK instance exists. Otherwise it returns whatever was
     * cached earlier, which is null if no Context overload has run yet.
     */
    private static SharedPreferences getDefaultSharedPref() {
        if (LoginSdk.getInstance() != null) {
            return getDefaultSharedPref(LoginSdk.getInstance().getContext());
        } else {
            return sharedPreferences;
        }
    }

    /**
     * Opens the file only while nothing is cached and a context is given, so a null context
     * returns the cache unchanged, possibly null.
     */
    private static SharedPreferences getDefaultSharedPref(Context context) {
        if (sharedPreferences == null && context != null) {
            sharedPreferences = context.getSharedPreferences(context.getPackageName() + ".login.sdk", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    private static String encrypt(String data) {
        // Pass-through: values are currently stored as plain text
        return data;
    }

    private static String decrypt(String data) {
        // Pass-through: values are currently stored as plain text
        return data;
    }


    /**
     * Does nothing when the preferences are unavailable or the key is null or empty. commit writes
     * synchronously, so the value is on disk when this returns.
     */
    public static void setString(String key, String value) {
        if (getDefaultSharedPref() != null && !LoginUtil.isEmptyOrNull(key)) {
            SharedPreferences.Editor editor = getDefaultSharedPref().edit();
            if (editor != null) {
                editor.putString(encrypt(key), encrypt(value));
                editor.commit();
            }
        }
    }

    /**
     * Falls back to def when the preferences are unavailable; the preferences also return def when
     * the key is absent.
     */
    public static String getString(String key, String def) {
        if (getDefaultSharedPref() != null) {
            return decrypt(getDefaultSharedPref().getString(encrypt(key), def));
        } else {
            return decrypt(def);
        }
    }


    /**
     * Returns an empty string for an absent key, which the JSON readers below treat as "nothing
     * stored".
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * Same guards as setString: an unavailable store or an empty key makes this a no-op.
     */
    public static void setBoolean(String key, boolean status) {
        if (getDefaultSharedPref() != null && !LoginUtil.isEmptyOrNull(key)) {
            SharedPreferences.Editor editor = getDefaultSharedPref().edit();
            if (editor != null) {
                editor.putBoolean(encrypt(key), status);
                editor.commit();
            }
        }
    }


    /**
     * Returns false both for an absent key and when no preferences are available.
     */
    public static boolean getBoolean(String key) {
        if (getDefaultSharedPref() != null) {

            return getDefaultSharedPref().getBoolean(key, false);
        } else {
            return false;
        }
    }

    public static void setInt(String key, int value) {
        if (getDefaultSharedPref() != null && !LoginUtil.isEmptyOrNull(key)) {
            SharedPreferences.Editor editor = getDefaultSharedPref().edit();
            if (editor != null) {
                editor.putInt(encrypt(key), value);
                editor.commit();
            }
        }
    }

    /**
     * Returns 0 when the key is absent or no preferences are available, which callers treat as the
     * default count or id.
     */
    public static int getInt(String key) {
        if (getDefaultSharedPref() != null) {

            return getDefaultSharedPref().getInt(encrypt(key), 0);
        } else {
            return 0;
        }
    }

    /**
     * Assumes the preferences are already open: there is no null guard, so this throws if neither
     * the SDK nor a Context overload has opened them.
     */
    public static int getIntDef(String key, int def) {
        return getDefaultSharedPref().getInt(encrypt(key), def);
    }

    /**
     * Like getIntDef, this runs without a null check and assumes the preferences are open.
     */
    public static void setLong(String key, long value) {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.putLong(encrypt(key), value);
        editor.commit();
    }

    /**
     * Returns 0 for an absent key.
     */
    public static long getLong(String key) {
        return getDefaultSharedPref().getLong(encrypt(key), 0);
    }

    /**
     * Runs without a null check, like setLong.
     */
    public static void setFloat(String key, float value) {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.putFloat(encrypt(key), value);
        editor.commit();
    }

    public static float getFloat(String key) {
        return getDefaultSharedPref().getFloat(encrypt(key), 0);
    }

    /**
     * Reads the current count and writes it back plus one, so an absent key goes from 0 to 1, and
     * a count of 2 becomes 3.
     */
    public static void increaseFeatureDownloadCount(String featureName) {
        setInt(featureName, getFeatureDownloadCount(featureName) + 1);
    }

    /**
     * The feature name itself is the preference key, so it shares the key space with every other
     * setting here.
     */
    public static int getFeatureDownloadCount(String featureName) {
        return getInt(featureName);
    }

    public static void setClassId(int classId) {
        setInt(FAST_RESULT_CLASS_ID, classId);
    }

    public static int getClassId() {
        return getInt(FAST_RESULT_CLASS_ID);
    }

    /**
     * Removes every key in the login preferences file, including the user identity and the cached
     * JSON models.
     */
    public static void clearPreferences() {
        SharedPreferences.Editor editor = getDefaultSharedPref().edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Stored under the same student_roll_number key that setUserDetail fills from the login user.
     */
    public static void setStudentRollNumber(String studentRollNumber) {
        setString(encrypt("student_roll_number"), studentRollNumber);
    }

    /**
     * Parses the stored roll number text as UserExtraFields JSON through GsonParser, opening the
     * preferences with the given context if needed.
     */
    public static UserExtraFields getStudentRollNumberData(Context mContext) {
        return GsonParser.fromJsonAll(getString(mContext, encrypt("student_roll_number"), ""), UserExtraFields.class);
    }

    /**
     * Falls back to the login_default_exam string resource when nothing is stored.
     */
    public static String getStudentRollNumber(Context mContext) {
        return getString(mContext, encrypt("student_roll_number"), mContext.getString(R.string.login_default_exam));
    }

    public static String getTopCoachingLoginId(Context mContext) {
        return getString(mContext, encrypt("top_coaching_login_id"), "");
    }

    /**
     * Stored under login_user_exam; getUserExamSelection returns the default exam resource until
     * this is called.
     */
    public static void setUserExamSelection(String user_exam) {
        setString(encrypt("login_user_exam"), user_exam);
    }

    public static String getUserExamSelection(Context mContext) {
        return getString(mContext, encrypt("login_user_exam"), mContext.getString(R.string.login_default_exam));
    }

    /**
     * Does nothing without an SDK instance. Otherwise it sets the SDK's login and registration
     * flags first, then writes the user both as separate keys and as one JSON object under
     * lib_login_metadata_data_user.
     */
    public static void setUserDetail(LibLoginModelLoginUser libLoginModelUser, boolean isLoginComplete, boolean isRegComplete) {
        if (LoginSdk.getInstance() != null) {

            LoginSdk.getInstance().setLoginComplete(isLoginComplete);
            LoginSdk.getInstance().setRegComplete(isRegComplete);
            setUserDetail(libLoginModelUser);
            setLoginUserRaw(libLoginModelUser);
        }
    }

    /**
     * Writes the user's fields as separate keys in a single editor and commits once, so either all
     * of them or none are applied together. Nothing happens for a null user or an unavailable
     * store.
     */
    public static void setUserDetail(LibLoginModelLoginUser libLoginModelUser) {
        SharedPreferences.Editor editor;
        if (getDefaultSharedPref() != null && libLoginModelUser != null) {
            editor = getDefaultSharedPref().edit();
            if (editor != null) {
                // A leaderboard id of 0 or less leaves any earlier auto_id in place.
                if (libLoginModelUser.getLeaderboardId() > 0) {
                    editor.putString(encrypt("auto_id"), encrypt("" + libLoginModelUser.getLeaderboardId()));
                }
                if (!TextUtils.isEmpty(libLoginModelUser.getUuid())) {
                    editor.putString(encrypt("userUid"), encrypt(libLoginModelUser.getUuid()));
                }

                // The top coaching login id is also stored as the user id.
                if ((libLoginModelUser.getServerUIds() != null) && !TextUtils.isEmpty(libLoginModelUser.getServerUIds().getTopCoachingLoginId())) {
                    editor.putString(encrypt("top_coaching_login_id"), encrypt(libLoginModelUser.getServerUIds().getTopCoachingLoginId()));
                    // This put comes after the leaderboard put in the same editor, so it wins:
                    // with leaderboard id 42 and top coaching id "abc", auto_id ends up as "abc".
                    editor.putString(encrypt("auto_id"), encrypt(libLoginModelUser.getServerUIds().getTopCoachingLoginId()));
                }

                // Name and email are written on every call, even when null or empty, replacing
                // earlier values.
                editor.putString(encrypt("userName"), encrypt(libLoginModelUser.getName()));
                editor.putString(encrypt("userEmail"), encrypt(libLoginModelUser.getEmail()));
                // Only a positive phoneVerified value is stored, and it also marks the SDK as
                // mobile-verified. A null or zero value leaves both the key and the flag
                // unchanged.
                if (libLoginModelUser.getPhoneVerified() != null && libLoginModelUser.getPhoneVerified() > 0) {
                    editor.putString(encrypt("userPhoneVerified"), encrypt(libLoginModelUser.getPhoneVerified().toString()));
                    LoginSdk.getInstance().setMobileVerify(true);
                }

                editor.putString(encrypt("user_date_of_birth"), encrypt(libLoginModelUser.getDob()));
                // Gender is stored as an int and read back with a default of 0.
                editor.putInt(encrypt("user_gender"), libLoginModelUser.getGender());
                editor.putString(encrypt("photoUrl"), encrypt(libLoginModelUser.getPhotoUrl()));
                editor.putString(encrypt("login_provider"), encrypt(libLoginModelUser.getProviderId()));
                editor.putString(encrypt("student_roll_number"), encrypt(libLoginModelUser.getStudentRollNumber()));

                editor.commit();
            }
        }
    }

    /**
     * Builds ServerUIds only for a non-empty id, so getUserDetail returns null ServerUIds when no
     * top coaching id is stored.
     */
    private static ServerUIds getServerUIds(String topCoachingLoginId) {
        if (!TextUtils.isEmpty(topCoachingLoginId)) {
            return new ServerUIds(topCoachingLoginId);
        }
        return null;
    }

    /**
     * Always returns a user object. When the preferences are unavailable its fields keep the
     * defaults of a fresh LibLoginModelLoginUser, and absent keys come back as empty strings or 0.
     */
    public static LibLoginModelLoginUser getUserDetail() {
        SharedPreferences sharedPreferences;
        LibLoginModelLoginUser libLoginModelUser = new LibLoginModelLoginUser();
        if (getDefaultSharedPref() != null) {
            sharedPreferences = getDefaultSharedPref();

            String uid = sharedPreferences.getString(encrypt("auto_id"), "");
            if (!TextUtils.isEmpty(uid)) {
                // An absent auto_id leaves the leaderboard id unset. A value that is not a valid
                // int is logged and skipped, also leaving it unset.
                try {
                    libLoginModelUser.setLeaderboardId(Integer.parseInt(uid));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            libLoginModelUser.setName(decrypt(sharedPreferences.getString(encrypt("userName"), "")));
            libLoginModelUser.setEmail(decrypt(sharedPreferences.getString(encrypt("userEmail"), "")));

            // The stored userPhoneVerified text is parsed as a long. An empty value skips it, and
            // a parse failure is logged with the phone left unset.
            String phone = sharedPreferences.getString(encrypt("userPhoneVerified"), "");
            if (!TextUtils.isEmpty(phone)) {
                try {
                    libLoginModelUser.setPhone(Long.parseLong(phone));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            libLoginModelUser.setDob(decrypt(sharedPreferences.getString(encrypt("user_date_of_birth"), "")));
            libLoginModelUser.setGender(sharedPreferences.getInt(encrypt("user_gender"), 0));
            libLoginModelUser.setPhotoUrl(decrypt(sharedPreferences.getString(encrypt("photoUrl"), "")));
            libLoginModelUser.setProviderId(decrypt(sharedPreferences.getString(encrypt("login_provider"), "")));

            libLoginModelUser.setUuid(decrypt(sharedPreferences.getString(encrypt("userUid"), "")));
            libLoginModelUser.setServerUIds(getServerUIds((decrypt(sharedPreferences.getString(encrypt("top_coaching_login_id"), "")))));

            return libLoginModelUser;
        }
        return libLoginModelUser;
    }


    /**
     * Writes a UserProfile into the same keys that the LibLoginModelLoginUser overload uses, so
     * the two overloads overwrite each other.
     */
    public static void setUserDetail(UserProfile userProfile) {
        SharedPreferences.Editor editor;
        if (getDefaultSharedPref() != null && (userProfile != null)) {
            editor = getDefaultSharedPref().edit();
            if (editor != null) {
                // A user id of "0", in any case, or an empty id is ignored, so an existing auto_id
                // survives.
                if (!TextUtils.isEmpty(userProfile.getUserId()) && !userProfile.getUserId().equalsIgnoreCase("0")) {
                    editor.putString(encrypt("auto_id"), encrypt("" + userProfile.getUserId()));
                }
                if (!TextUtils.isEmpty(userProfile.getUserFirebaseId())) {
                    editor.putString(encrypt("userUid"), encrypt(userProfile.getUserFirebaseId()));
                }
                editor.putString(encrypt("userName"), encrypt(userProfile.getUserName()));
                editor.putString(encrypt("userEmail"), encrypt(userProfile.getEmailId()));
                // The mobile number goes into userPhoneVerified, the key that getUserPhoneNumber
                // reads.
                editor.putString(encrypt("userPhoneVerified"), encrypt(userProfile.getMobile()));
                editor.putString(encrypt("photoUrl"), encrypt(userProfile.getUserImage()));

                editor.commit();
            }
        }
    }


    /**
     * Rebuilds a UserProfile from the stored keys; login counts as complete exactly when auto_id
     * is non-empty.
     */
    public static UserProfile getUserProfile() {
        SharedPreferences sharedPreferences;
        if (getDefaultSharedPref() != null) {
            sharedPreferences = getDefaultSharedPref();
            return UserProfile.Builder()
                    .setLoginComplete(!(TextUtils.isEmpty(decrypt(sharedPreferences.getString(encrypt("auto_id"), "")))))
                    .setUserId(decrypt(sharedPreferences.getString(encrypt("auto_id"), "")))
                    .setUserFirebaseId(decrypt(sharedPreferences.getString(encrypt("userUid"), "")))
                    .setUserName(decrypt(sharedPreferences.getString(encrypt("userName"), "")))
                    .setEmailId(decrypt(sharedPreferences.getString(encrypt("userEmail"), "")))
                    .setMobile(decrypt(sharedPreferences.getString(encrypt("userPhoneVerified"), "")))
                    .setUserImage(decrypt(sharedPreferences.getString(encrypt("photoUrl"), "")));
        }
        // Without preferences, an empty builder is returned rather than null.
        return UserProfile.Builder();
    }

    /**
     * Stored as an int under result_category_id and read back as 0 when absent.
     */
    public static void setResultCategoryId(int id) {
        setInt(encrypt("result_category_id"), id);
    }

    public static int getResultCategoryId() {
        return getInt(encrypt("result_category_id"));
    }

    /**
     * Same effect as clearPreferences, through a chained edit, clear and commit.
     */
    public static void deleteAllLoginSharedPreferences() {
        getDefaultSharedPref().edit().clear().commit();
    }

    /**
     * These id getters return an empty string when nothing is stored, and they can open the
     * preferences with the given context.
     */
    public static String getUserFirebaseId(Context mContext) {
        return getString(mContext, encrypt("userUid"));
    }

    public static String getUserId(Context mContext) {
        return getString(mContext, encrypt("auto_id"));
    }

    public static String getUserPhoneNumber(Context mContext) {
        return getString(mContext, encrypt("userPhoneVerified"));
    }

    /**
     * Checks only that the key exists; the stored value itself is not read.
     */
    public static boolean containKeyWithNotNullValue(String key) {
        return getDefaultSharedPref().contains(key);
    }

    /**
     * The listener is removed from the cached preferences instance, the same one that
     * registerOnSharedPreferenceChangeListener attached it to.
     */
    public static void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getDefaultSharedPref().unregisterOnSharedPreferenceChangeListener(listener);

    }

    public static void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getDefaultSharedPref().registerOnSharedPreferenceChangeListener(listener);
    }

    public static String getString(Context mContext, String key) {
        return getString(mContext, key, "");
    }

    /**
     * Opens or reuses the cached preferences with mContext, which lets callers read before
     * LoginSdk has been initialised.
     */
    public static String getString(Context mContext, String key, String def) {
        if (getDefaultSharedPref(mContext) != null) {
            return decrypt(getDefaultSharedPref(mContext).getString(encrypt(key), def));
        } else {
            return decrypt(def);
        }
    }

    /**
     * Reads the profile field list, using the built-in default when none is stored; the default's
     * field weights sum to 100. Each field is marked filled when a preference with its key exists.
     * The result is then passed to handleStreamCaseForValidClass. Any exception, such as malformed
     * JSON or a missing field list, is logged and returns null.
     */
    public static LIBLoginProfileMetadata getLibLoginProfileMetadata(Context mContext) {
        try {
            String rawValue = getString(mContext, "lib_login_metadata_data_profile_metadata", DEFAULT_DATA_PROFILE_METADATA);
            if (!TextUtils.isEmpty(rawValue)) {
                LIBLoginProfileMetadata libLoginProfileMetadata = ConfigManager.getGson().fromJson(rawValue, LIBLoginProfileMetadata.class);
                // A field counts as filled whenever its key is present in these preferences,
                // whatever the stored value.
                for (int i = 0; i < libLoginProfileMetadata.getUser_fields().size(); i++) {
                    libLoginProfileMetadata.getUser_fields().get(i).setFilled(containKeyWithNotNullValue(libLoginProfileMetadata.getUser_fields().get(i).getKey()));
                }
                LibLoginUtil.Companion.handleStreamCaseForValidClass(libLoginProfileMetadata, mContext);

                return libLoginProfileMetadata;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * A null argument leaves the stored metadata unchanged. Serialization failures are logged.
     */
    public static void setLibLoginProfileMetadata(LIBLoginProfileMetadata libLoginProfileMetadata) {
        try {
            if (libLoginProfileMetadata != null) {
                setString("lib_login_metadata_data_profile_metadata", ConfigManager.getGson().toJson(libLoginProfileMetadata));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Profile metadata used when none has been stored yet.
     */

    private static String DEFAULT_DATA_PROFILE_METADATA =
            "{\"is_sticky_home_page_profile_status\":true,\"user_fields\":[" +
                    "{\"title\":\"Name\",\"key\":\"lib_login_metadata_data_name\",\"weight\":15,\"rank\":1},"
                    +
                    "{\"title\":\"Email\",\"key\":\"lib_login_metadata_data_email\",\"weight\":25,\"rank\":2},"
                    +
                    "{\"title\":\"Mobile Number\",\"key\":\"lib_login_metadata_data_mobile_number\",\"weight\":20,\"rank\":3},"
                    +
                    "{\"title\":\"Class\",\"key\":\"lib_login_metadata_data_class\",\"weight\":10,\"rank\":4},"
                    +
                    "{\"title\":\"Stream\",\"key\":\"lib_login_metadata_data_stream\",\"weight\":10,\"rank\":5},"
                    +
                    "{\"title\":\"State\",\"key\":\"lib_login_metadata_data_state\",\"weight\":7.5,\"rank\":6},"
                    +
                    "{\"title\":\"City\",\"key\":\"lib_login_metadata_data_city\",\"weight\":5,\"rank\":7},"
                    +
                    "{\"title\":\"Gender\",\"key\":\"lib_login_metadata_data_gender\",\"weight\":5,\"rank\":8},"
                    +
                    "{\"title\":\"Date of Birth\",\"key\":\"lib_login_metadata_data_dob\",\"weight\":2.5,\"rank\":9}"
                    +
                    "]}";


    /***
     * @param mContext context used to read preferences and the default resource
     * @return stored login request status json, or the default one
     */
    public static String getLoginRequestStatusJson(Context mContext) {
        // Falls back to the login_default_request_json resource when no status has been saved.
        return getString(mContext, encrypt("login_process_json"), mContext.getString(R.string.login_default_request_json));
    }

    /***
     * @param mContext context used to read preferences and the default resource
     * @return login request status parsed from the stored json
     */
    public static LoginRequestStatus getLoginRequestStatusJsonModel(Context mContext) {
        // Unlike the JSON readers below, this catches nothing, so a parse failure in the stored
        // text reaches the caller.
        return LoginSdk.getGson().fromJson(getLoginRequestStatusJson(mContext), LoginRequestStatus.class);
    }

    /**
     * Saved under login_process_json, which getLoginRequestStatusJson reads.
     */
    public static void setLoginRequestStatusJson(String login_process_json) {
        setString(encrypt("login_process_json"), login_process_json);
    }


    /**
     * Flag stored next to the IP location JSON that setDataProfileMetadataIP saves.
     */
    public static void setLocationByIP(boolean isLocationByIP) {
        try {
            setBoolean("lib_login_metadata_data_profile_metadata_ip_call", isLocationByIP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the flag is unset or the read throws.
     */
    public static boolean isLocationByIP() {
        try {
            return getBoolean("lib_login_metadata_data_profile_metadata_ip_call");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The config string is stored as given; getDataProfileMetadataIP parses it later.
     */
    public static void setDataProfileMetadataIP(String configString) {
        try {
            setString("lib_login_metadata_data_profile_metadata_ip", configString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as raw text; getDataProfileMetadataSelectModels parses it into
     * LoginUserDataSelectModelServer.
     */
    public static void setDataProfileMetadataSelectModels(String configString) {
        try {
            setString("lib_login_metadata_data_profile_metadata_select_models", configString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or the stored text fails to parse.
     */
    public static ConfigIPLocationModel getDataProfileMetadataIP() {
        try {
            String rawValue = getString("lib_login_metadata_data_profile_metadata_ip");
            if (!TextUtils.isEmpty(rawValue)) {
                return ConfigManager.getGson().fromJson(rawValue, ConfigIPLocationModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when nothing is stored or parsing fails, so callers must handle null.
     */
    public static LoginUserDataSelectModelServer getDataProfileMetadataSelectModels() {
        try {
            String rawValue = getString("lib_login_metadata_data_profile_metadata_select_models");
            if (!TextUtils.isEmpty(rawValue)) {
                return ConfigManager.getGson().fromJson(rawValue, LoginUserDataSelectModelServer.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The caller's key is used directly, so each select field keeps its own JSON entry.
     */
    public static LoginUserDataSelectModel getLoginUserDataSelectModel(Context mContext, String key) {
        try {
            String rawValue = getString(mContext, key);
            if (!TextUtils.isEmpty(rawValue)) {
                return ConfigManager.getGson().fromJson(rawValue, LoginUserDataSelectModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null model leaves the stored entry unchanged.
     */
    public static void setLoginUserDataSelectModel(String key, LoginUserDataSelectModel loginUserDataSelectModel) {
        try {
            if (loginUserDataSelectModel != null) {
                String json = ConfigManager.getGson().toJson(loginUserDataSelectModel);
                setString(key, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when the key is absent or unparsable.
     */
    public static String getLoginUserDataSelectModelTitle(Context mContext, String key) {
        String title = "";
        try {
            String rawValue = getString(mContext, key);
            if (!TextUtils.isEmpty(rawValue)) {
                LoginUserDataSelectModel loginUserDataSelectModel = ConfigManager.getGson().fromJson(rawValue, LoginUserDataSelectModel.class);
                if (loginUserDataSelectModel != null) {
                    title = loginUserDataSelectModel.getTitle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * Returns 0 when the key is absent or unparsable, the same value an unset getInt gives.
     */
    public static int getLoginUserDataSelectModelId(Context mContext, String key) {
        int id = 0;
        try {
            String rawValue = getString(mContext, key);
            if (!TextUtils.isEmpty(rawValue)) {
                LoginUserDataSelectModel loginUserDataSelectModel = ConfigManager.getGson().fromJson(rawValue, LoginUserDataSelectModel.class);
                if (loginUserDataSelectModel != null) {
                    id = loginUserDataSelectModel.getId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Stores the whole login user as JSON, keeping fields that the separate keys in setUserDetail
     * leave out.
     */
    public static void setLoginUserRaw(LibLoginModelLoginUser libLoginModelLoginUser) {
        try {
            if (libLoginModelLoginUser != null) {
                setString("lib_login_metadata_data_user", ConfigManager.getGson().toJson(libLoginModelLoginUser));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an absent or unparsable entry, even when the separate user keys are
     * present.
     */
    public static LibLoginModelLoginUser getLoginUserRaw(Context mContext) {
        try {
            String rawValue = getString(mContext, "lib_login_metadata_data_user");
            if (!TextUtils.isEmpty(rawValue)) {
                return ConfigManager.getGson().fromJson(rawValue, LibLoginModelLoginUser.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Parses the stored prime activated users JSON, returning null when it is absent or malformed.
     */
    public static LibPrimeActivatedUsers getLibPrimeActivatedUsers(Context mContext) {
        try {
            String rawValue = getString(mContext, "lib_login_metadata_data_prime_activated_users", "");
            if (!TextUtils.isEmpty(rawValue)) {
                return ConfigManager.getGson().fromJson(rawValue, LibPrimeActivatedUsers.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empty text is ignored, so earlier data cannot be cleared through this method.
     */
    public static void setLibPrimeActivatedUsers(String jsonText) {
        try {
            if (!TextUtils.isEmpty(jsonText)) {
                setString("lib_login_metadata_data_prime_activated_users", jsonText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no version has been stored.
     */
    public static int getLibLoginMetadataVersion() {
        try {
            return getInt("lib_login_metadata_metadata_version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * True only when the stored version is exactly 2; an unset version reads as 0 and gives false.
     */
    public static boolean isLibLoginMetadataVersion2() {
        return getLibLoginMetadataVersion() == 2;
    }

    public static void setLibLoginMetadataVersion(int version) {
        try {
            setInt("lib_login_metadata_metadata_version", version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The PDF and MCQ limits below each use their own key and read back as 0 when unset.
     */
    public static void setPDFDownloadPrime(int filteredValue) {
        setInt("lib_login_metadata_pdf_download_prime", filteredValue);
    }

    public static int getPDFDownloadPrime() {
        return getInt("lib_login_metadata_pdf_download_prime");
    }

    public static void setPDFDownloadLogin(int filteredValue) {
        setInt("lib_login_metadata_pdf_download_login", filteredValue);
    }

    public static int getPDFDownloadLogin() {
        return getInt("lib_login_metadata_pdf_download_login");
    }

    public static void setMCQDownloadPrime(int filteredValue) {
        setInt("lib_login_metadata_mcq_download_prime", filteredValue);
    }

    public static int getMCQDownloadPrime() {
        return getInt("lib_login_metadata_mcq_download_prime");
    }

    public static void setMCQDownloadLogin(int filteredValue) {
        setInt("lib_login_metadata_mcq_download_login", filteredValue);
    }

    public static int getMCQDownloadLogin() {
        return getInt("lib_login_metadata_mcq_download_login");
    }


    /**
     * A null response is serialized by Gson to the JSON text "null", which
     * getRawModelLoginUserFastResult then parses back to null.
     */
    public static void saveRawModelLoginUserFastResult(LibLoginSignUpResponseFastResult libLoginSignUpResponseFastResult) {
        try {
            setString("lib_login_metadata_data_user_fast_result", ConfigManager.getGson().toJson(libLoginSignUpResponseFastResult));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored or parsing fails.
     */
    public static LibLoginSignUpResponseFastResult getRawModelLoginUserFastResult() {
        try {
            String rawValue = getString("lib_login_metadata_data_user_fast_result");
            if (!TextUtils.isEmpty(rawValue)) {
                return ConfigManager.getGson().fromJson(rawValue, LibLoginSignUpResponseFastResult.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
