/*
 * Starts the login module's screens, each with the extras and flags that screen reads. Both
 * profile-form entry points go through openUserData, which marks the launch as a profile edit and
 * passes the level code, 1 or 2. The result-state details screen needs its callback registered on
 * the LoginSdk singleton before the activity starts.
 */
package com.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.login.LoginSdk;
import com.login.activity.LibLoginResultStateLoginUserDetails;
import com.login.activity.LibLoginUserDataActivity;
import com.login.activity.LibPrimeUsersActivity;

/**
 * Opens the login module's screens.
 */
public class LoginClassUtil {

    /**
     * The class selection after a login (profile form level 1).
     */
    public static void openUserDataSelection(Activity activity) {
        openUserData(activity, 1);
    }

    /**
     * The whole profile form (level 2).
     */
    public static void openUserProfileEdit(Context context) {
        openUserData(context, 2);
    }

    private static void openUserData(Context context, int statusCode) {
        Intent intent = new Intent(context, LibLoginUserDataActivity.class);
        intent.putExtra("isOpenEditProfile", true);
        intent.putExtra("status_code_profile_edit_user_data", statusCode);
        // A Context that is not an Activity has no task to start into, and Android's startActivity
        // throws unless FLAG_ACTIVITY_NEW_TASK is set, so only that case adds it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openPrimeUsersActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LibPrimeUsersActivity.class));
    }

    /**
     * The details step of the result-state login; its outcome reaches callback.
     */
    public static void openLoginResultStateUserDetails(Activity activity, OnLoginCallback callback) {
        // With no LoginSdk instance the callback is not registered, but the screen still opens.
        if (LoginSdk.getInstance() != null) {
            LoginSdk.getInstance().setResultLoginCallback(callback);
        }
        activity.startActivity(new Intent(activity, LibLoginResultStateLoginUserDetails.class));
    }
}
