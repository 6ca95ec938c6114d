/*
 * Static helpers for the login screens. They turn HTML into text, show centred toasts, resolve
 * image URLs and load them with Picasso, run one shared progress dialog and hide the keyboard.
 * Thin pass-throughs to LoginSharedPrefUtil store and read the signed-in user, the exam choice and
 * Firebase sign-in data. The progress dialog lives in a single static field, so hideProgressDialog
 * must run before showProgressDialog can open another. Exam lookup falls through from the saved
 * selection to the LoginProperty default and then to a string resource.
 */
package com.login.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.config.R;
import com.google.firebase.auth.FirebaseUser;
import com.helper.widget.PopupProgress;
import com.login.LoginSdk;
import com.login.model.LibLoginModelLoginUser;
import com.login.model.LoginProperty;
import com.login.model.UserProfile;

/**
 * <h1>{@link LoginUtil}</h1>
 * This class contains the some utility function
 * <b>Methods</b><p>
 * {@link #fromHtml(String)} <br>
 * {@link #showToastCentre(Context, String)} <br>
 * {@link #getImagePath(String, String)} <br>
 * {@link #showProgressDialog(Context, String)} <br>
 * {@link #showProgressDialog(Context, String, boolean)} <br>
 * {@link #hideProgressDialog()} <br>
 * {@link #hideKeyboard(Activity)} <br>
 * {@link #setUserDetail(LibLoginModelLoginUser)} <br>
 * {@link #setUserDetail(LibLoginModelLoginUser, boolean, boolean)} <br>
 * {@link #getUserDetail()} <br>
 * {@link #getUserId(Context)} <br>
 * {@link #getUserFirebaseId(Context)} <br>
 * {@link #getUserProfile()} <br>
 * {@link #updatePref(String, String)} <br>
 * {@link #getUserExam(Context)} <br>
 * {@link #getUserExam(Context, LoginProperty)} <br>
 * {@link #getDeviceId()} <br>
 * {@link #isEmptyOrNull(String)} <br>
 * {@link #isEmptyOrNullOrNotZero(String)} <br>
 * {@link #loadUserImage(String, ImageView)} <br>
 * {@link #loadUserImage(String, ImageView, boolean)} <br>
 * {@link #loadUserImage(String, ImageView, int)} <br>
 * {@link #loadUserImage(String, ImageView, int, boolean)} <br>
 * {@link #showAlertEmailVerify(Context)}
 */
public class LoginUtil {

    /**
     * A null input yields an empty SpannableString instead of throwing. The two-argument
     * Html.fromHtml needs API level 24 or later.
     */
    public static Spanned fromHtml(String text) {
        if (text == null)
            return new SpannableString("");
        else
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }

    public static void showToastCentre(Context mContext, String message) {
        // A null context or message is ignored silently, so callers may pass either without
        // checking.
        if (mContext == null || message == null) return;

        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static String getImagePath(String baseUrl, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (baseUrl != null && !url.startsWith("file://") && !url.startsWith("http"))
                return baseUrl + url;
            else
                return url;
        } else
            return "";
    }

    /**
     * Holds the one progress dialog shared by every caller. It is non-null from a successful show
     * until hideProgressDialog clears it.
     */
    private static AlertDialog dialog;

    public static void showProgressDialog(Context con, String message) {
        showProgressDialog(con, message, false);
    }

    public static void showProgressDialog(Context con, String message, boolean overlay) {
        // While a dialog is held, further calls are ignored, even when they pass a different
        // message.
        if (dialog == null && con != null) {
            try {
                // If creation throws, the field stays null, so a later call can try again.
                dialog = PopupProgress.newInstance(con, message).setCancelable(false)
                        .show(overlay);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void hideProgressDialog() {

        try {
            // The reference is cleared whenever one is held, so showProgressDialog can open a
            // new one afterwards.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;

        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Find the currently focused view, so we can grab the correct window
        // token from it.
        View view = activity.getCurrentFocus();

        // Without a focused text field, keep the soft input hidden for this window
        if (imm != null && view != null && view.getWindowToken() != null &&
                EditText.class.isAssignableFrom(view.getClass())) {
            // The type check accepts EditText and its subclasses; any other focused view, or no
            // focus at all, takes the branch below.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            // This mode is stored on the window, so it keeps affecting that window after this call
            // returns.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * The user accessors below only delegate to LoginSharedPrefUtil; storage keys and defaults are
     * decided there.
     */
    public static void setUserDetail(LibLoginModelLoginUser userDetail) {
        LoginSharedPrefUtil.setUserDetail(userDetail);
    }

    /**
     * Both flags are passed through unchanged to LoginSharedPrefUtil.
     */
    public static void setUserDetail(LibLoginModelLoginUser userDetail, boolean openDialog, boolean isExpire) {
        LoginSharedPrefUtil.setUserDetail(userDetail, openDialog, isExpire);
    }

    public static LibLoginModelLoginUser getUserDetail() {
        return LoginSharedPrefUtil.getUserDetail();
    }

    public static String getUserId(Context context) {
        return LoginSharedPrefUtil.getUserId(context);
    }

    public static String getUserFirebaseId(Context context) {
        return LoginSharedPrefUtil.getUserFirebaseId(context);
    }

    public static UserProfile getUserProfile() {
        return LoginSharedPrefUtil.getUserProfile();
    }

    /**
     * Writes string values only; LoginSharedPrefUtil.setString decides the preference file.
     */
    public static void updatePref(String key, String value) {
        LoginSharedPrefUtil.setString(key, value);
    }

    public static String getUserExam(Context context) {
        // Uses a freshly constructed LoginProperty, so the middle fallback is whatever default
        // exam that constructor leaves.
        return getUserExam(context, new LoginProperty());
    }

    /**
     * Precedence is the saved selection, then property.getDefaultExam(), then login_default_exam.
     * The property must be non-null because it is dereferenced whenever no selection is saved.
     */
    public static String getUserExam(Context context, LoginProperty property) {
        String userExamSelection = LoginSharedPrefUtil.getUserExamSelection(context);
        if (!TextUtils.isEmpty(userExamSelection)) {
            return userExamSelection;

        } else if (!TextUtils.isEmpty(property.getDefaultExam())) {
            return property.getDefaultExam();

        } else {
            return context.getString(R.string.login_default_exam);
        }
    }

    public static String getDeviceId() {
        // Needs LoginSdk to be initialised with a context, since its content resolver is used to
        // read ANDROID_ID.
        return Settings.Secure.getString(LoginSdk.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private static String getEmptyData(String data) {
        return isEmptyOrNull(data) ? "" : data;
    }

    public static boolean isEmptyOrNull(String data) {
        // The string "null" counts as empty in any letter case, so "NULL" gives true. Whitespace
        // such as " " gives false, because TextUtils.isEmpty checks only the length.
        return (data == null || TextUtils.isEmpty(data) || data.equalsIgnoreCase("null"));
    }

    public static boolean isEmptyOrNullOrNotZero(String data) {
        // Also returns true for exactly "0" in any case. For example "0" gives true, while "00"
        // and " 0" give false.
        return (data == null || TextUtils.isEmpty(data) || data.equalsIgnoreCase("null") ||
                data.equalsIgnoreCase("0"));
    }

    public static void loadUserImage(String url, ImageView imageView) {
        // The three shorter overloads all funnel into the four-argument version. They default to
        // ic_login_profile_place_holder and isRound false.
        loadUserImage(url, imageView, R.drawable.ic_login_profile_place_holder);
    }

    public static void loadUserImage(String url, ImageView imageView, boolean isRound) {
        loadUserImage(url, imageView, R.drawable.ic_login_profile_place_holder, isRound);
    }

    public static void loadUserImage(String url, ImageView imageView, int placeHolderRes) {
        loadUserImage(url, imageView, placeHolderRes, false);
    }

    /**
     * With isRound true the image gets RoundedTransformation(16, 16); with false, including every
     * default overload, it is cropped to a circle. The image is resized to 240x240 and
     * centre-cropped before the transform. An empty or "null" url skips Picasso and shows the
     * placeholder directly.
     */
    public static void loadUserImage(String url, ImageView imageView, int placeHolderRes, boolean isRound) {
        if (!isEmptyOrNull(url)) {
            String path;
            if (!url.startsWith("http://") && !url.startsWith("https://") &&
                    !url.startsWith("file://")) {
                path = LoginSdk.getUserImageUrl() + url;
            } else {
                path = url;
            }
            LoginSdk.getInstance().getPicasso()
                    .load(path)
                    .resize(240, 240)
                    .centerCrop()
                    .placeholder(placeHolderRes)
                    .transform(isRound ? new RoundedTransformation(16, 16) : new CircleTransform())
                    .into(imageView);

        } else {
            imageView.setImageResource(placeHolderRes);
        }
    }

    public static void saveData(FirebaseUser user, String email, String providerName) {
        // The user must be non-null. Its own email wins, and the passed email is stored only when
        // Firebase reports none.
        LoginSharedPrefUtil.setString("userEmail", !TextUtils.isEmpty(user.getEmail()) ? user.getEmail() : email);
        LoginSharedPrefUtil.setString("userUid", user.getUid());
        LoginSharedPrefUtil.setString("userName", user.getDisplayName());
        LoginSharedPrefUtil.setString("userPhoneVerified", user.getPhoneNumber());
        LoginSharedPrefUtil.setString("login_provider", providerName);
        // Email verification is stored as an int, 1 or 0, not a boolean.
        LoginSharedPrefUtil.setInt("userEmail_verified", user.isEmailVerified() ? 1 : 0);

        if (user.getPhotoUrl() != null) {
            // The photo URL is written only when one exists, so a previously saved photoUrl is
            // left in place when the new user has none.
            LoginSharedPrefUtil.setString("photoUrl", user.getPhotoUrl().toString());
        }

        // The login-complete flag is set only after every preference above has been written.
        LoginSdk.getInstance().setLoginComplete(true);
    }

    public static void showAlertEmailVerify(Context con) {
        // A null context is ignored. The single OK button only dismisses the alert, and nothing is
        // reported back.
        if (con == null) return;

        AlertDialog.Builder adb = new AlertDialog.Builder(con, R.style.DialogTheme);
        adb.setTitle("Email Verification")
                .setMessage("Please verify the Email by click the link sended to your Email ID.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = adb.create();
        alertDialog.show();
    }
}
