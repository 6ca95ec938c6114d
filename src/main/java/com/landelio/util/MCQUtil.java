/*
 * Static helpers shared by the quiz screens: building category and test property objects,
 * formatting colors and numbers, loading circular profile images, sharing files and text through
 * send intents, opening login, policy and browser pages, and styling windows and toasts. One
 * static progress dialog is shared by showDialog and hideDialog, so a second showDialog before
 * hideDialog is ignored. The number parsing helpers return zero instead of throwing on bad input.
 */
package com.landelio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.adssdk.NativeUnifiedAdsFullViewHolder;
import com.adssdk.NativeUnifiedAdsViewHolder;
import com.helper.util.BaseUtil;
import com.helper.util.FileUtils;
import com.login.LoginSdk;
import com.landelio.MCQSdk;
import com.landelio.R;
import com.landelio.activity.MCQBookmarkViewActivity;
import com.landelio.activity.MCQBrowserActivity;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQLoginCallback;
import gk.gkcurrentaffairs.util.CircleTransform;
import com.landelio.util.ui.PopupProgress;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MCQUtil {

    /**
     * Progress dialog currently shown by showDialog, or null. Because it is static, one instance
     * is shared across all screens.
     */
    private static AlertDialog dialog;

    public static Spanned fromHtml(String s) {
        return BaseUtil.fromHtml(s);
    }

    public static void generateGASub(String catName, String subCatName) {
        Map<String, String> catEvents = new HashMap<>();
        catEvents.put("Main category", catName);
        catEvents.put("Main category", subCatName);
    }

    //get cat host for downloading
    public static String getCatHostForDownloading(String host, int catId) {
        // The per-category host map applies only when the SDK mixes content in a single category.
        // A missing map, a missing entry or an empty host falls back to the host passed in.
        if (MCQSdk.getInstance() != null && MCQSdk.getInstance().isMixContentInSingleCategory()) {
            if (MCQCustomData.getInstance().getCatHostMap() != null) {
                if (!TextUtils.isEmpty(MCQCustomData.getInstance().getCatHostMap().get(catId))) {
                    return MCQCustomData.getInstance().getCatHostMap().get(catId);
                }
            }
        }
        return host;
    }

    public static MCQCategoryProperty getCatProperty(MCQCategoryProperty property, int catId) {
        return getCatProperty(property, catId, null);
    }

    /**
     * The setters act on the getClone result, or on a fresh property when null is passed, rather
     * than on the passed reference. catId is always overwritten, while a null query keeps whatever
     * query the clone already carries.
     */
    public static MCQCategoryProperty getCatProperty(MCQCategoryProperty property, int catId, String query) {
        MCQCategoryProperty newProperty;
        if (property != null) {
            newProperty = property.getClone();
        } else {
            newProperty = new MCQCategoryProperty();
        }
        newProperty.setCatId(catId);
        if (query != null) {
            newProperty.setQuery(query);
        }

        return newProperty;
    }

    public static MCQCategoryProperty getCatProperty(String host, int catId) {
        MCQCategoryProperty property = new MCQCategoryProperty();
        property.setHost(host);
        property.setCatId(catId);

        return property;
    }

    public static int getColor(int resourceId, Context context) {
        return ContextCompat.getColor(context, resourceId);
    }

    /**
     * Returns the color as #RRGGBBAA, moving alpha from the top byte to the end. For example,
     * 0xFF336699 has low 24 bits 336699 and alpha FF, giving "#336699FF".
     */
    public static String getColor(Context context, int color) {
        int colorInt = ContextCompat.getColor(context, color);
        return String.format("#%06X%02X", colorInt & 0xFFFFFF, colorInt >>> 24);
    }

    /**
     * Throws NumberFormatException for any text that is not a plain integer; unlike stringToInt,
     * there is no zero fallback.
     */
    public static int getDateInteger(String createdAt) {
        return Integer.parseInt(createdAt);
    }

    /**
     * numberOfQue is stored through setQuestMarks and timeMin through setTestTime.
     */
    public static MCQMockHomeBean getMockHomeBean(String title, int id, int timeMin, int numberOfQue) {
        MCQMockHomeBean bean = new MCQMockHomeBean();
        bean.setTitle(title);
        bean.setId(id);
        bean.setQuestMarks(numberOfQue);
        bean.setTestTime(timeMin);
        return bean;
    }

    public static String getMockImageUrl() {
        return "https://mcq-host.example/uploads/crudfiles/";
    }

    /**
     * Inflates without a parent, then clears the container and adds the view. The returned holder
     * wraps the container, not the inflated view.
     */
    private static NativeUnifiedAdsViewHolder getNative(RelativeLayout toInflateNative, int layout) {
        View videoAdsContainer = LayoutInflater.from(toInflateNative.getContext()).inflate(layout, null, false);
        toInflateNative.removeAllViews();
        toInflateNative.addView(videoAdsContainer);

        return new NativeUnifiedAdsFullViewHolder(toInflateNative);
    }

    /**
     * Reads a stored policy URL from preferences under the key privacy_policy, using the built-in
     * address when nothing is stored.
     */
    public static String getPrivacyPolicyUrl(Context context) {
        return MCQPreferences.getString(context, "privacy_policy", "https://mcq-host.example/lederboard-privacy-policy");
    }

    /**
     * Builds a query fragment such as cat_id=7 for category 7.
     */
    public static String getQuery(int catId) {
        return "cat_id=" + catId;
    }

    /**
     * Bundles a finished test's counts and flags into one MCQTestProperty through chained setters;
     * score becomes the correct-answer count.
     */
    public static MCQTestProperty getResultProperty(int score, int totalOfQuestion, int numberOfWrongQue, String mockTitle, long resultId,
                                                    boolean isNewUpdate, boolean isPlay, boolean isResultMaintain,
                                                    MCQMockHomeBean mockBean, MCQResultDataBean resultDataBean, MCQCategoryProperty property) {

        return new MCQTestProperty()
                .setCorrectAns(score)
                .setNumberOfQue(totalOfQuestion)
                .setWrongAns(numberOfWrongQue)
                .setTestTitle(mockTitle)
                .setResultId(resultId)
                .setUpdate(isNewUpdate)
                .setPlay(isPlay)
                .setResultMaintain(isResultMaintain)
                .setMockBean(mockBean)
                .setResultDataBean(resultDataBean)
                .setCategoryProperty(property);
    }

    /**
     * isConceptTest is stored as the solution flag.
     */
    public static MCQTestProperty getTestProperty(int testId, String mockTitle, boolean isConceptTest,
                                                  MCQMockHomeBean mockBean, MCQResultDataBean resultDataBean, MCQCategoryProperty property) {
        return new MCQTestProperty()
                .setTestId(testId)
                .setTestTitle(mockTitle)
                .setSolution(isConceptTest)
                .setMockBean(mockBean)
                .setResultDataBean(resultDataBean)
                .setCategoryProperty(property);
    }

    /**
     * Time shrinks by 2 for each level. Level 5 gives (20-5)*2 = 30, level 20 gives 0, and higher
     * levels give negative values.
     */
    public static int getTimeForPlayLevel(int playLevel) {
        return (20 - playLevel) * 2;
    }

    public static String getValidString(double value) {
        return String.valueOf(value);
    }

    public static String getValidString(int value) {
        return String.valueOf(value);
    }

    /**
     * Returns the argument unchanged, so null stays null.
     */
    public static String getValidString(String value) {
        return value;
    }

    /**
     * The field is cleared before dismissing. Even if dismiss throws and the exception is
     * swallowed, the next showDialog can then create a new dialog.
     */
    public static void hideDialog() {
        try {
            AlertDialog current = dialog;
            dialog = null;
            if (current != null && current.isShowing()) {
                current.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public static void initAds(RelativeLayout adContainer, Activity context, String adsId) {

        MCQNetworkApi.setSmartBannerAdsOnView(adContainer, context, adsId);
    }

    public static void intentShare(Context context, Uri uri, String text, boolean isWhatsApp) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(text)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The type comes from the uri's provider, falling back to application/pdf when unknown.
        String type = uri != null ? context.getContentResolver().getType(uri) : null;
        shareIntent.setType(type != null ? type : "application/pdf");
        // NEW_TASK lets the intent start from a context that is not an Activity, such as the
        // application context.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Restricts the send intent to a single app package. If that app is not installed,
        // startActivity throws and the catch below only logs it.
        if (isWhatsApp) {
            shareIntent.setPackage("com.whatsapp");
        }

        try {
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isConnected(Context context) {
        return BaseUtil.isConnected(context);
    }

    /**
     * Any mode other than MODE_NIGHT_YES, including follow-system and unspecified, counts as day
     * mode.
     */
    public static boolean isDayMode() {
        return AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES;
    }

    public static boolean isEmptyOrNull(String s) {
        return s == null || TextUtils.isEmpty(s);
    }

    public static void loadUserImage(Context context, String photoUrl, ImageView imageView) {
        loadUserImage(context, photoUrl, imageView, MCQTemplate.get().getProfileDrawable(), null);
    }

    /**
     * Relative names are resolved before loading. serverFilePath is prefixed when given; otherwise
     * the logged-in user's image base is prefixed when login details are valid; otherwise the name
     * is loaded as is. For example, serverFilePath "img/" and photoUrl "a.jpg" load "img/a.jpg".
     */
    public static void loadUserImage(Context context, String photoUrl, ImageView imageView, int placeHolder, String serverFilePath) {
        if (!MCQUtil.isEmptyOrNull(photoUrl)) {
            if (!photoUrl.startsWith("http://") && !photoUrl.startsWith("https://") && !photoUrl.startsWith("file://")) {
                if (!MCQUtil.isEmptyOrNull(serverFilePath)) {
                    photoUrl = serverFilePath + photoUrl;
                } else if (MCQNetworkApi.isValidLoginDetails()) {
                    photoUrl = LoginSdk.getInstance().getUserImage() + photoUrl;
                }
            }
            if (MCQSdk.getInstance().isEnableDebugMode()) {
                Logger.d("photoUrl = " + photoUrl);
            }
            try {
                // Picasso loads asynchronously into a 240x240 center crop shaped by
                // CircleTransform, showing the placeholder meanwhile. Errors raised while building
                // the request are only logged.
                MCQSdk.getInstance().getPicasso()
                        .load(photoUrl)
                        .resize(240, 240)
                        .centerCrop()
                        .placeholder(placeHolder)
                        .transform(new CircleTransform())
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Null or empty URLs skip loading and show the placeholder directly.
            imageView.setImageResource(placeHolder);
        }
    }

    public static void loadUserImage(Context context, String photoUrl, ImageView imageView, String serverFilePath) {
        loadUserImage(context, photoUrl, imageView, MCQTemplate.get().getProfileDrawable(), serverFilePath);
    }

    public static void loadUserImage(String photoUrl, String serverFilePath, ImageView imageView, int placeHolder) {
        if (!MCQUtil.isEmptyOrNull(photoUrl)) {
            if (!photoUrl.startsWith("http://") && !photoUrl.startsWith("https://")) {
                photoUrl = serverFilePath + photoUrl;
            }
            try {
                MCQSdk.getInstance().getPicasso()
                        .load(photoUrl)
                        .resize(80, 80)
                        .centerCrop()
                        .placeholder(placeHolder)
                        .transform(new CircleTransform())
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imageView.setImageResource(placeHolder);
        }
    }

    public static void openBugReportActivity(Context context, String title, int playLevel) {
        MCQSdk.getInstance().openBugReportActivity(context, title, playLevel);
    }

    public static void openExternalBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        activity.startActivity(intent);
    }

    public static void openLangDialog(Context context, MCQBookmarkViewActivity activity) {

    }

    /**
     * Does nothing when the SDK instance or its login callback is not set, and loginSuccess is
     * then not passed on from here.
     */
    public static void openLoginPage(Activity activity, MCQLoginCallback.LoginSuccessful loginSuccess) {
        if (MCQSdk.getInstance() != null && MCQSdk.getInstance().getLoginCallback() != null) {
            MCQSdk.getInstance().getLoginCallback().openLoginWindow(activity, loginSuccess);
        }
    }

    /**
     * Opens the policy inside MCQBrowserActivity, passing the title and URL under the Title and
     * data extras. If starting it throws, the built-in policy address is opened in an external
     * browser instead, ignoring any URL stored in preferences.
     */
    public static void openPolicy(Activity activity) {
        try {
            Intent intent = new Intent(activity, MCQBrowserActivity.class);
            intent.putExtra("Title", "Leader Board Privacy Policy");
            intent.putExtra("data", getPrivacyPolicyUrl(activity));
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.d(Logger.getClassPath(MCQUtil.class, "openPolicy"), e.toString());

            openExternalBrowser(activity, "https://mcq-host.example/lederboard-privacy-policy");
        }
    }

    /**
     * Strips CRLF pairs and paragraph open and close tags, so a paragraph-wrapped Hi followed by
     * CRLF becomes Hi. Closing tags are removed only when an opening tag is present, and null is
     * returned as null.
     */
    public static String removePadding(String s) {
        if (s != null) {
            if (s.contains("\r\n")) {
                s = s.replaceAll("\r\n", "");
            }
            if (s.contains("<p>")) {
                s = s.replaceAll("<p>", "");
                s = s.replaceAll("</p>", "");
            }
        }
        return s;
    }

    /**
     * Adds the translucent-status and fullscreen flags; any exception from the window is logged
     * and swallowed.
     */
    public static void setFullScreenActivity(Window window) {
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only day mode is handled. setSystemUiVisibility replaces the decor view's existing
     * visibility flags with the light-status-bar flag, which turns status icons dark, and the
     * status bar takes the action bar color. In night mode the window is left untouched.
     */
    public static void setStatusBarColor(Activity activity, boolean isDayMode) {
        if (isDayMode) {
            //set status text dark
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.mcq_ss_color_action_bar));
        }
    }

    public static void setTranslucentStatus(Window window) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(window.getContext(), R.color.mcq_header_status_bar_color));
    }

    /**
     * A null action bar makes this a no-op.
     */
    public static void setupToolBar(ActionBar actionBar, String title) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
    }

    /**
     * The store link in the text ends with id=, and the package name is appended after the body so
     * the link points at this app. Unlike intentShare, a missing receiving app is not caught here.
     */
    public static void share(String menuItemStr, Context context) {
        String shareBody = menuItemStr + "Download " + context.getString(R.string.app_name) + " app. " +
                "\nLink : http://telegram.me/example_store/store/apps/details?id=";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareBody + context.getPackageName());
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    /**
     * Converts the file to a shareable Uri through FileUtils and passes it, with a store link, to
     * intentShare. Any failure, including Uri creation, is only logged.
     */
    public static void shareResultScreenShot(Context context, File result, boolean isWhatsApp) {
        try {
            String playUrl = "http://telegram.me/example_store/store/apps/details?id=" + context.getPackageName();

            String shareText = "\nChick here to open : \n" + playUrl;

            Uri uri = FileUtils.getUriFromFile(context, result);
            intentShare(context, uri, shareText, isWhatsApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while a dialog is held, so repeated calls show one dialog until hideDialog. If
     * creation throws, the field stays null and a later call retries.
     */
    public static void showDialog(Context context, String message) {
        if (dialog == null) {
            try {
                dialog = PopupProgress.newInstance(context, message).show();
            } catch (Exception e) {
                Logger.d(Logger.getClassPath(MCQUtil.class, "showDialog"), e.toString());
            }
        }
    }

    /**
     * Uses a fixed generic message.
     */
    public static void showErrorToastAndFinish(Activity activity, String... classPath) {
        showErrorToastAndFinish("Error, please try later.", activity, classPath);
    }

    /**
     * For showing Error Toast
     * And Finish current Activity
     * pass ClassPath in classPath
     */
    public static void showErrorToastAndFinish(String errorMessage, Activity activity, String... classPath) {
        // Shows a centered toast, logs the class path strings and then finishes the activity.
        MCQUtil.showToastCentre(activity, errorMessage);
        Logger.d(classPath);
        activity.finish();
    }

    public static void showNoData(View root, int resourceId) {
        BaseUtil.showNoData(root, resourceId);
    }

    public static void showToastCentre(Context context, String s) {
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastInternet(Context context) {
        Toast toast = Toast.makeText(context, "No internet connection. ", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Null, empty and unparsable text all yield 0, so callers cannot tell a real 0 from a failed
     * parse.
     */
    public static double stringToDouble(String value) {
        double result = 0;
        try {
            if (!isEmptyOrNull(value)) {
                result = Double.parseDouble(value);
            }
        } catch (NumberFormatException e) {
            Logger.d(Logger.getClassPath(MCQUtil.class, "stringToDouble"), e.toString());
        }

        return result;
    }

    public static float stringToFloat(String value) {
        float result = 0;
        try {
            if (!isEmptyOrNull(value)) {
                result = Float.parseFloat(value);
            }
        } catch (NumberFormatException e) {
            Logger.d(Logger.getClassPath(MCQUtil.class, "stringToFloat"), e.toString());
        }

        return result;
    }

    /**
     * Parses through float and truncates toward zero: "3.9" gives 3 and "-2.7" gives -2. Float
     * precision also shifts large values, e.g. "16777217" gives 16777216.
     */
    public static int stringToInt(String value) {
        return (int) stringToFloat(value);
    }
}
