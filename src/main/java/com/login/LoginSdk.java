package com.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.config.util.ConfigHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.login.activity.LibLoginMobileVerifyActivity;
import com.login.activity.LibLoginResultLoginActivity;
import com.login.activity.LibLoginResultStateLogin;
import com.login.activity.LoginActivity;
import com.login.model.LibLoginModelLoginUser;
import com.login.model.LoginProperty;
import com.login.util.LoginClassUtil;
import com.login.util.LoginSharedPrefUtil;
import com.login.util.OnLoginCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the login module. The host builds it once with getInstance(Context, ConfigManager);
 * everything else reads getInstance() (null until then) or the public field instance. The user and
 * the login flags live in the login preferences (LoginSharedPrefUtil).
 */
public class LoginSdk {

    public static LoginSdk instance;

    private static final Gson gson = new Gson();
    private static String userImageUrl = "";
    private static boolean fastResultUserIdSync = false;

    private static final String KEY_LOGIN_COMPLETE = "isLoginComplete";
    private static final String KEY_REG_COMPLETE = "isRegComplete";
    private static final String KEY_MOBILE_VERIFY = "isMobileVerify";

    private final Context context;
    private final ConfigManager configManager;
    private Picasso picasso;
    private FirebaseAuth firebaseAuth;
    private boolean isEnableMobileAuthentication;
    private boolean isEnableMobileAuthSuggestions;
    private int designType = 0;
    private ConfigHelper.InitializationCallback configInitializationCallback;
    private OnLoginCallback loginCallbackSingleton;
    private OnLoginCallback resultLoginCallback;
    private final List<OnLoginCallback> onLoginCallbackArrayList = new ArrayList<>();

    private LoginSdk(Context context, ConfigManager configManager) {
        this.context = context.getApplicationContext();
        this.configManager = configManager;
    }

    public static LoginSdk getInstance() {
        return instance;
    }

    /**
     * Builds the SDK on the first call; later calls return the same instance.
     */
    public static LoginSdk getInstance(Context context, ConfigManager configManager) {
        if (instance == null) {
            instance = new LoginSdk(context, configManager);
        }
        return instance;
    }

    public static Gson getGson() {
        return gson;
    }

    public static String getUserFirebaseId(Context context) {
        return LoginSharedPrefUtil.getUserFirebaseId(context);
    }

    public static String getUserPhoneNumber(Context context) {
        return LoginSharedPrefUtil.getUserPhoneNumber(context);
    }

    /**
     * Base url that a relative user photo path is resolved against.
     */
    public static String getUserImageUrl() {
        return userImageUrl;
    }

    public static boolean isFastResultUserIdSync() {
        return fastResultUserIdSync;
    }

    /**
     * Opens the mobile verification screen (login metadata version 2).
     */
    public static void openMobileLoginV2(Activity activity) {
        activity.startActivity(new Intent(activity, LibLoginMobileVerifyActivity.class));
    }

    public LoginSdk setEnableFeatures(boolean isEnableMobileAuthentication, boolean isEnableMobileAuthSuggestions) {
        this.isEnableMobileAuthentication = isEnableMobileAuthentication;
        this.isEnableMobileAuthSuggestions = isEnableMobileAuthSuggestions;
        return this;
    }

    /**
     * The host's callback: it hears every login result for the life of the process.
     */
    public LoginSdk setLoginCallbackSingleton(OnLoginCallback callback) {
        this.loginCallbackSingleton = callback;
        return this;
    }

    public LoginSdk setUserImageUrl(String url) {
        userImageUrl = url;
        return this;
    }

    /**
     * A caller's callback for the next login result only.
     */
    public LoginSdk setLoginCallback(OnLoginCallback callback) {
        if (callback != null) {
            onLoginCallbackArrayList.add(callback);
        }
        return this;
    }

    /**
     * Reports a login result: the waiting callbacks hear it once and are dropped, the singleton
     * callback hears every result.
     */
    public void updateOnLoginCallbackArrayList(boolean isLoginSuccess, Exception e) {
        List<OnLoginCallback> callbacks = new ArrayList<>(onLoginCallbackArrayList);
        onLoginCallbackArrayList.clear();
        if (loginCallbackSingleton != null) {
            callbacks.add(loginCallbackSingleton);
        }
        for (OnLoginCallback callback : callbacks) {
            if (isLoginSuccess) {
                callback.onLoginSuccess();
            } else {
                callback.onLoginFailure(e);
            }
        }
    }

    public OnLoginCallback getResultLoginCallback() {
        return resultLoginCallback;
    }

    public LoginSdk setResultLoginCallback(OnLoginCallback resultLoginCallback) {
        this.resultLoginCallback = resultLoginCallback;
        return this;
    }

    /**
     * Result of the result-app and result-state logins: 1 logged in, 2 failed, 3 skipped.
     */
    public void notifyResultLoginCallback(int status, Exception e) {
        if (resultLoginCallback == null) {
            return;
        }
        if (status == 1) {
            resultLoginCallback.onLoginSuccess();
        } else if (status == 2) {
            resultLoginCallback.onLoginFailure(e);
        } else {
            resultLoginCallback.onLoginSkipped();
        }
    }

    /**
     * Opens the result-app login (roll number form); its outcome reaches callback.
     */
    public void openLoginResult(Activity activity, OnLoginCallback callback) {
        setResultLoginCallback(callback);
        activity.startActivity(new Intent(activity, LibLoginResultLoginActivity.class));
    }

    /**
     * Opens the result-state login and then its details screen; the outcome reaches callback.
     */
    public void openLoginResultState(Activity activity, LoginProperty property, OnLoginCallback callback) {
        setResultLoginCallback(callback);
        Intent intent = new Intent(activity, LibLoginResultStateLogin.class);
        if (property != null) {
            intent.putExtra("extra_property", property);
        }
        activity.startActivity(intent);
    }

    public void openLogin(Activity activity) {
        openLoginPage(activity, false);
    }

    /**
     * Opens the login page. A registered user asking for the profile gets the profile editor.
     */
    public void openLogin(Context context, boolean isShowViewLogin, boolean isOpenEditProfile) {
        if (isOpenEditProfile && isRegComplete()) {
            LoginClassUtil.openUserProfileEdit(context);
            return;
        }
        Intent intent = getLoginIntent(context, isShowViewLogin, isOpenEditProfile);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openLoginPage(Activity activity, boolean isOpenEditProfile) {
        openLogin(activity, false, isOpenEditProfile);
    }

    public void openLoginPageCallBack(Activity activity, boolean isOpenEditProfile, int requestCode) {
        activity.startActivityForResult(getLoginIntent(activity, false, isOpenEditProfile), requestCode);
    }

    private Intent getLoginIntent(Context context, boolean isShowViewLogin, boolean isOpenEditProfile) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isShowViewLogin", isShowViewLogin);
        intent.putExtra("isOpenEditProfile", isOpenEditProfile);
        return intent;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public Context getContext() {
        return context;
    }

    public String getAppPackageName() {
        return context.getPackageName();
    }

    public Picasso getPicasso() {
        if (picasso == null) {
            picasso = new Picasso.Builder(context).build();
        }
        return picasso;
    }

    public FirebaseAuth getFirebaseAuth() {
        if (firebaseAuth == null) {
            firebaseAuth = FirebaseAuth.getInstance();
        }
        return firebaseAuth;
    }

    /**
     * Screen design: 0 default, 1 self study (ConfigBaseTemplate).
     */
    public int getDesignType() {
        return designType;
    }

    /**
     * Null: ConfigHelper then loads the config its own way.
     */
    public ConfigHelper.InitializationCallback getConfigInitializationCallback() {
        return configInitializationCallback;
    }

    /**
     * Takes the auth service again, after a sign-in or a deleted user.
     */
    public void reInitFirebaseUser() {
        firebaseAuth = FirebaseAuth.getInstance();
    }

    public String getUserId() {
        return LoginSharedPrefUtil.getString("auto_id");
    }

    public void setUserId(String userId) {
        LoginSharedPrefUtil.setString("auto_id", userId);
    }

    public String getUserFirebaseId() {
        return LoginSharedPrefUtil.getString("userUid");
    }

    public String getUserName() {
        return LoginSharedPrefUtil.getString("userName");
    }

    public String getUserImage() {
        return LoginSharedPrefUtil.getString("photoUrl");
    }

    public String getEmailId() {
        return LoginSharedPrefUtil.getString("userEmail");
    }

    public boolean isLoginComplete() {
        return LoginSharedPrefUtil.getBoolean(KEY_LOGIN_COMPLETE);
    }

    public void setLoginComplete(boolean loginComplete) {
        LoginSharedPrefUtil.setBoolean(KEY_LOGIN_COMPLETE, loginComplete);
    }

    public boolean isRegComplete() {
        return LoginSharedPrefUtil.getBoolean(KEY_REG_COMPLETE);
    }

    public void setRegComplete(boolean regComplete) {
        LoginSharedPrefUtil.setBoolean(KEY_REG_COMPLETE, regComplete);
    }

    /**
     * Logged in on the device and registered on the server.
     */
    public boolean isUserLoginComplete() {
        return isLoginComplete() && isRegComplete();
    }

    public boolean isMobileVerify() {
        return LoginSharedPrefUtil.getBoolean(KEY_MOBILE_VERIFY);
    }

    public void setMobileVerify(boolean mobileVerify) {
        LoginSharedPrefUtil.setBoolean(KEY_MOBILE_VERIFY, mobileVerify);
    }

    /**
     * Prime means a logged-in user whose record on the server (as its latest answer gave it) has
     * the second contact the prime dialog asks for: the verified mobile number, or the email for
     * users who logged in with a mobile OTP.
     */
    public boolean isUserPrime(Context context) {
        if (!isUserLoginComplete()) {
            return false;
        }
        LibLoginModelLoginUser user = LoginSharedPrefUtil.getLoginUserRaw(context);
        if (user == null) {
            return false;
        }
        if ("mobile_otp".equalsIgnoreCase(user.getProviderId())) {
            return !TextUtils.isEmpty(user.getEmail());
        }
        return user.getPhoneVerified() != null && user.getPhoneVerified() > 0;
    }

    public boolean isEmailLogin() {
        return true;
    }

    public boolean isGoogleLogin() {
        return true;
    }

    public boolean isEnableMobileAuthentication() {
        return isEnableMobileAuthentication;
    }

    public boolean isEnableMobileAuthSuggestions() {
        return isEnableMobileAuthSuggestions;
    }
}
