/*
 * Static helpers shared across the app's screens: connectivity checks and centred toasts,
 * null-safe view visibility and no-data layouts, image loading through the application's Picasso
 * instance, and checks that switch behaviour by the running app's package name. Category and
 * notification payloads become Intents whose target activity is picked from a type constant by
 * getCatClass, with extras added per target. Network helpers send requests through the
 * application's ConfigManager, parse the JSON answer with Gson, write results to the database
 * inside background TaskRunner jobs and report back through the callback interfaces declared near
 * the end. Home page data is parsed, ranked and cached in preferences off the main thread before
 * the caller's callback runs. Two pieces of static state are shared: one progress dialog, which
 * showDialog creates only while none is held and hideDialog clears, and a capped list of recently
 * downloaded articles.
 */
package gk.gkcurrentaffairs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adssdk.NativeUnifiedAdsFullViewHolder;
import com.adssdk.NativeUnifiedAdsViewHolder;
import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.config.util.ConfigUtil;
import com.config.util.EncryptData;
import com.droidhelios.swipedrag.SwipeDragHelper;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.NetworkListener;
import com.helper.task.TaskRunner;
import com.helper.util.BaseDatabaseHelper;
import com.helper.util.BaseUtil;
import com.helper.util.DayNightPreference;
import com.helper.util.GsonParser;
import com.helper.widget.PopupProgress;
import com.login.LoginSdk;
import com.login.util.LoginUtil;
import com.landelio.activity.MCQMockCategoryActivity;
import com.landelio.activity.MCQMockHeaderCategoryActivity;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.listeners.MCQTest;
import com.notification.ConfigNotificationUtil;
import com.squareup.picasso.Picasso;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.activity.BrowserActivity;
import gk.gkcurrentaffairs.activity.CalenderActivity;
import gk.gkcurrentaffairs.activity.CategoryActivity;
import gk.gkcurrentaffairs.activity.CategoryHeaderActivity;
import gk.gkcurrentaffairs.activity.CategoryListActivity;
import gk.gkcurrentaffairs.activity.DescActivity;
import gk.gkcurrentaffairs.activity.HomeActivity;
import gk.gkcurrentaffairs.activity.ImpCategoryActivity;
import gk.gkcurrentaffairs.activity.NewsPaperActivity;
import gk.gkcurrentaffairs.activity.NotesMCQActivity;
import gk.gkcurrentaffairs.activity.NotesMcqOnlyActivity;
import gk.gkcurrentaffairs.activity.NotesMcqPdfActivity;
import gk.gkcurrentaffairs.activity.PDFListActivity;
import gk.gkcurrentaffairs.activity.SplashActivity;
import gk.gkcurrentaffairs.activity.SubCatActivity;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.bean.DynamicLanguageModel;
import gk.gkcurrentaffairs.bean.HomeBean;
import gk.gkcurrentaffairs.bean.HomePageExtraData;
import gk.gkcurrentaffairs.bean.HomeSubCatModel;
import gk.gkcurrentaffairs.bean.ImpCatBean;
import gk.gkcurrentaffairs.bean.MockHomeBean;
import gk.gkcurrentaffairs.bean.MockTestBean;
import gk.gkcurrentaffairs.bean.ServerBean;
import gk.gkcurrentaffairs.bean.ServerCatListBean;
import gk.gkcurrentaffairs.bean.StatusBean;
import gk.gkcurrentaffairs.bean.SubjectModel;
import gk.gkcurrentaffairs.editorial.PointsActivity;
import gk.gkcurrentaffairs.editorial.TranslatorActivity;
import gk.gkcurrentaffairs.editorial.WordsActivity;
import gk.gkcurrentaffairs.model.HomePageModel;
import gk.gkcurrentaffairs.model.PropertyModel;
import gk.gkcurrentaffairs.ncert.activity.ClassesActivity;
import gk.gkcurrentaffairs.setting.SettingPreference;
import gk.gkcurrentaffairs.stats.article.ArticleStatsCreator;
import gk.mokerlib.paid.bean.AdvanceMCQProperty;
import gk.mokerlib.paid.util.AdMCQHomePageType;
import gk.mokerlib.paid.util.DynamicUrlGenerate;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportUtil {
    /**
     * Package names compared with Context.getPackageName() by the is... checks and by the switch
     * in getHomeTitleArray; a package that matches none of them gets the default behaviour
     * everywhere.
     */
    private static final String APPLICATION_ID_HINDI_GK = "gk.india.hindi";
    private static final String APPLICATION_ID_DEFENCE = "nda.cds.defenceexams";
    public static final String APPLICATION_ID_ENGLISH_GK = "gk.currentaffairs.india";
    private static final String APPLICATION_ID_ENGLISH_VOCAB = "englishvocabulary.dailyeditorial";
    private static final String APPLICATION_ID_SSC = "sscexam.com";
    public static final String APPLICATION_ID_NDA_EXAM = "com.ndaexam";
    private static final String APPLICATION_ID_RRB = "rrb.railwayexam";
    private static final String APPLICATION_ID_TEACHING = "ctet.uptet.mptet";
    private static final String APPLICATION_ID_BANKING = "ibps.bankexam";
    private static final String APPLICATION_ID_BANKING_NEW = "bankexam.ibps";
    private static final String APPLICATION_ID_SSC_OLD = "ssc.cgl.chsl.mts";
    public static final String APPLICATION_ID_CTET_EXAM = "com.ctetexam";
    /**
     * Indexed by the pos argument of openCategory when the target is ClassesActivity, so that pos
     * must be 0 or 1 there or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private static String[] NCERT_TYPE = {"NCERT Books", "NCERT Solution English"};
    /**
     * The one progress popup held at a time, shared by showDialog(String, Context) and hideDialog;
     * while it is non-null, showDialog creates nothing new.
     */
    private static AlertDialog dialog;

    public static boolean isConnected(Context context) {
        return ConfigUtil.isConnected(context);
    }

    public static void showToastCentre(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * True for null or a zero-length string; a string of spaces counts as not empty.
     */
    public static boolean isEmptyOrNull(String s) {
        return s == null || TextUtils.isEmpty(s);
    }

    public static boolean isNotConnected(Context context) {
        return !ConfigUtil.isConnected(context);
    }

    /**
     * Same centred short toast as showToastCentre, with a fixed no-connection message.
     */
    public static void showToastInternet(Context context) {
        Toast toast = Toast.makeText(context, "No internet connection. ", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void loadImage(ImageView imageView, String url, String baseUrl) {
        if (AppApplication.getInstance() != null && AppApplication.getInstance().getPicasso() != null && !isEmptyOrNull(url) && !isEmptyOrNull(baseUrl) && imageView != null) {
            AppApplication.getInstance().getPicasso().load(baseUrl + url).into(imageView);
        }
    }

    /**
     * Same rules as the two-string overload, with placeholderRes shown while the image loads.
     */
    public static void loadImage(ImageView imageView, String url, String baseUrl, int placeholderRes) {
        if (AppApplication.getInstance() != null && AppApplication.getInstance().getPicasso() != null && !isEmptyOrNull(url) && !isEmptyOrNull(baseUrl) && imageView != null) {
            AppApplication.getInstance().getPicasso().load(baseUrl + url).placeholder(placeholderRes).into(imageView);
        }
    }

    /**
     * When Picasso, url or imageView is missing, Picasso is set up again on the application. The
     * load is then retried only when url and imageView are present.
     */
    public static void loadImage(ImageView imageView, String url, int placeholderRes) {
        // Unlike the two overloads above, url is loaded as given, with no base prefix.
        if (AppApplication.getInstance() != null && AppApplication.getInstance().getPicasso() != null && !isEmptyOrNull(url) && imageView != null) {
            AppApplication.getInstance().getPicasso().load(url).placeholder(placeholderRes).into(imageView);
        } else if (AppApplication.getInstance() != null) {
            AppApplication.getInstance().setPicasso();
            if (!isEmptyOrNull(url) && imageView != null) {
                AppApplication.getInstance().getPicasso().load(url).placeholder(placeholderRes).into(imageView);
            }
        }
    }

    /**
     * Uses GONE, so the view also stops taking layout space; a null view is ignored.
     */
    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty message means the whole layout is hidden rather than showing a no-data text.
     */
    public static void hideProgressBar(View v) {
        hideProgressBar(v, "");
    }

    /**
     * With an empty or null str the whole layout is hidden. Otherwise the layout is shown, its
     * progress_y child hidden and str written into tvnoData; when tvnoData is absent the layout is
     * hidden again, so a layout without that child never stays visible with only a hidden spinner.
     */
    public static void hideProgressBar(View v, String str) {
        if (TextUtils.isEmpty(str)) {
            hideView(v);
        } else {
            showView(v);
            if (v == null) {
                return;
            }
            View progressBar = v.findViewById(R.id.progress_y);
            TextView noData = v.findViewById(R.id.tvnoData);
            hideView(progressBar);
            if (noData != null) {
                noData.setText(str);
                showView(noData);
            } else
                hideView(v);
        }
    }

    /**
     * Only shows the layout; it does not touch the progress_y or tvnoData children, so a text left
     * by hideProgressBar stays set.
     */
    public static void showProgressBar(View v) {
        showView(v);
    }

    /**
     * Pairs with showDialog(String, Context): because that method builds a popup only while the
     * field is null, this call is what allows the next showDialog to display anything.
     */
    public static void hideDialog() {
        try {
            // The field is cleared on every call, whether or not the dialog is still showing.
            // Exceptions from dismissing are swallowed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
        }
        dialog = null;
    }

    /**
     * Does nothing while a popup is already held, even one dismissed some other way, until
     * hideDialog clears the field. If building the popup throws, the field stays null and the next
     * call tries again.
     */
    public static void showDialog(String message, Context context) {

        if (dialog == null) {
            try {
                dialog = PopupProgress.newInstance(context, message).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets translucent-status and draws-system-bar-backgrounds flags, then paints the status bar a
     * fixed light grey.
     */
    public static void setTranslucentStatus(Window w) {
        w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.parseColor("#FAFAFA"));
    }

    /**
     * Adds the fullscreen flag on top of a translucent status bar, hiding the status bar for this
     * window.
     */
    public static void setFullScreenActivity(Window w) {
        w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A one-button alert with the platform alert icon; unlike the progress overload it is not
     * stored, so hideDialog does not close it.
     */
    public static void showDialog(Context context, String title, String message) {
        new androidx.appcompat.app.AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Any visibility value is applied to the layout, but only VISIBLE also fills the text: the
     * progress_y child is hidden and tvnoData shows either a no-connection or a no-data message,
     * chosen by a connectivity check made at the moment of the call.
     */
    public static void showNoData(View noDataLay, int visibility) {
        if (noDataLay != null) {
            noDataLay.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                TextView noData = noDataLay.findViewById(R.id.tvnoData);
                if (noDataLay.findViewById(R.id.progress_y) != null) {
                    noDataLay.findViewById(R.id.progress_y).setVisibility(View.GONE);
                }
                if (noData != null) {
                    noData.setVisibility(View.VISIBLE);
                    if (SupportUtil.isNotConnected(noDataLay.getContext())) {
                        noData.setText("No Internet Connection");
                    } else {
                        noData.setText("No Data");
                    }
                }
            }
        }
    }

    /**
     * layout_login is shown only when the application and its login SDK both exist and
     * registration is not complete; in every other case, including a missing application or SDK,
     * it is hidden.
     */
    public static void handleLoginView(View view) {
        if (view != null) {
            View loginView = view.findViewById(R.id.layout_login);
            if (loginView != null && AppApplication.getInstance() != null
                    && AppApplication.getInstance().getLoginSdk() != null
                    && !AppApplication.getInstance().getLoginSdk().isRegComplete()) {
                loginView.setVisibility(View.VISIBLE);
            } else if (loginView != null) {
                loginView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The layout must be non-null; the shimmer is started before it is made visible.
     */
    public static void startShimmerAnimation(ShimmerFrameLayout shimmerLayout) {
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the shimmer and removes the layout from view with GONE; the layout must be non-null.
     */
    public static void stopShimmerAnimation(ShimmerFrameLayout shimmerLayout) {
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the male user icon as placeholder and the user image base from getUserImageUrl.
     */
    public static void loadUserImage(String url, ImageView imageView) {
        loadUserImage(url, imageView, R.drawable.male_user_icon);
    }

    public static void loadUserImage(String url, ImageView imageView, int dummyImage) {
        loadUserImage(url, getUserImageUrl(), imageView, dummyImage);
    }

    public static void loadUserImage(String url, String baseUrl, ImageView imageView, int dummyImage) {
        if (!isEmptyOrNull(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = baseUrl + url;
            }
            AppApplication.getInstance().getPicasso()
                    .load(url)
                    .resize(80, 80)
                    .centerCrop()
                    .placeholder(dummyImage)
                    .transform(new CircleTransform())
                    .into(imageView);
        } else {
            imageView.setImageResource(dummyImage);
        }
    }

    /**
     * Class.forName also initialises the class when found, so its static initialisers run on a
     * true answer; a missing class prints the stack trace and gives false.
     */
    public static boolean isClassAvailableInProject(String packageStr) {
        try {
            Class.forName(packageStr);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getUserImageUrl() {
        return "https://app-host.example/paid/users/images/";
    }

    public static String getMockImageUrl() {
        return "https://app-host.example/uploads/crudfiles/";
    }

    /**
     * Exact, case-sensitive match, whereas isHindi and isLucentHindiApp ignore case.
     */
    public static boolean isEnglish(Context context) {
        return context.getPackageName().equals(APPLICATION_ID_ENGLISH_GK);
    }

    public static boolean isHindi(Context context) {
        return context.getPackageName().equalsIgnoreCase(APPLICATION_ID_HINDI_GK);
    }

    /**
     * Reads the package from the application instance instead of a Context; false while the
     * application is not yet available.
     */
    public static boolean isLucentHindiApp() {
        if (AppApplication.getInstance() != null) {
            return AppApplication.getInstance().getPackageName().equalsIgnoreCase("ek.lucentgkhindi");
        }
        return false;
    }

    public static boolean isSSCExam(Context context) {
        return context.getPackageName().equals(APPLICATION_ID_SSC);
    }

    /**
     * True when the package matches any one of eight ids: SSC, RRB, teaching, new banking, CTET,
     * NDA, banking and defence; a null context gives false.
     */
    public static boolean isSSCExamTypeApps(Context context) {
        if (context != null) {
            return isSSCExam(context) || isRRB(context) || isTeaching(context) || isBankingNew(context) || isCtetExam(context)
                    || isNDAExam(context) || isBanking(context) || isDefence(context);
        } else {
            return false;
        }
    }

    /**
     * Four ids share the SSC-other titles, NDA has its own, and RRB and SSC share the SSC titles.
     * Every other package, including the older banking id that isSSCExamTypeApps does accept, and
     * a null context fall back to HOME_TITLE_ARRAY.
     */
    public static String[] getHomeTitleArray(Context context) {
        String[] titles = AppConstant.HOME_TITLE_ARRAY;
        if (context != null) {
            switch (context.getPackageName()) {
                case APPLICATION_ID_BANKING_NEW:
                case APPLICATION_ID_CTET_EXAM:
                case APPLICATION_ID_DEFENCE:
                case APPLICATION_ID_TEACHING:
                    return AppConstant.HOME_TITLE_ARRAY_SSC_EXAM_OTHER;
                case APPLICATION_ID_NDA_EXAM:
                    return AppConstant.HOME_TITLE_ARRAY_NDA_EXAM;
                case APPLICATION_ID_RRB:
                case APPLICATION_ID_SSC:
                    return AppConstant.HOME_TITLE_ARRAY_SSC_EXAM;
                default:
                    break;
            }
        }
        return titles;
    }

    public static boolean isRRB(Context context) {
        return context.getPackageName().equals(APPLICATION_ID_RRB);
    }

    public static boolean isCtetExam(Context context) {
        return context.getPackageName().equals(APPLICATION_ID_CTET_EXAM);
    }

    public static boolean isNDAExam(Context context) {
        return context.getPackageName().equals(APPLICATION_ID_NDA_EXAM);
    }

    /**
     * True for the English or Hindi GK package only, both compared case-sensitively here.
     */
    public static boolean isGKDesign(Context context) {
        return (context.getPackageName().equals(APPLICATION_ID_ENGLISH_GK) || context.getPackageName().equals(APPLICATION_ID_HINDI_GK));
    }

    /**
     * Always false, whatever the context.
     */
    public static boolean isColorFromJava(Context context) {
        return false;
    }

    /**
     * Always true, whatever the context.
     */
    public static boolean isEnableStatsInCurrentFlavour(Context context) {
        return true;
    }

    /**
     * Always true, so getNavColor always picks the nav_selected and nav_unselected colours and the
     * _alt ones are never used.
     */
    public static boolean isNewGKDesign(Context context) {
        return true;
    }

    /**
     * False only for the thirteen ids listed; every other id, including zero and negative ones,
     * gives true.
     */
    public static boolean isServerOne(int catId) {
        return catId != 6 && catId != 1972 && catId != 1973 && catId != 2026 && catId != 2027 && catId != 2028
                && catId != 2029 && catId != 4499 && catId != 4500 && catId != 4501 && catId != 4502
                && catId != 4503 && catId != 4515;
    }

    /**
     * True for exactly three category ids and false for all others.
     */
    public static boolean isTipsAndTricksBehaviour(int catId) {
        return catId == 1784 || catId == 7552 || catId == 7533;
    }

    public static boolean isDefence(Context context) {
        return context.getPackageName().equals(APPLICATION_ID_DEFENCE);
    }

    public static boolean isTeaching(Context context) {
        return context.getPackageName().equals(APPLICATION_ID_TEACHING);
    }

    public static boolean isBanking(Context context) {
        return context.getPackageName().equals(APPLICATION_ID_BANKING);
    }

    public static boolean isBankingNew(Context context) {
        return context.getPackageName().equals(APPLICATION_ID_BANKING_NEW);
    }

    /**
     * Reads the signing-certificate history on API 28 and later and the older signatures field
     * before it. Each certificate is hashed with the "SHA" alias of SHA-1 and Base64 encoded
     * without line breaks; sig is overwritten on each pass, so the value for the last certificate
     * in the array is returned. Null when the package lookup or the digest fails, or when there
     * are no certificates.
     */
    public static String getSecurityCode(Context context) {
        String sig = null;
        try {
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getSigningCertificateHistory();
            } else {
                signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                sig = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }
        return sig;
    }

    /**
     * Takes only the first certificate, in the same order getSecurityCode reads them, and returns
     * its raw 32-byte SHA-256 digest; null when the array is empty or the lookup or digest fails.
     */
    public static byte[] getSecurityCodeByte(Context context) {
        try {
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getSigningCertificateHistory();
            } else {
                signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(signature.toByteArray());
                return md.digest();
            }

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }
        return null;
    }

    /**
     * Reads ANDROID_ID through the application's content resolver, so the application instance
     * must exist.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(AppApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns a JSON array string of package names of installed apps that are not system apps, in
     * the order the package manager lists them, for example ["com.a","com.b"]; with none it
     * returns "[]".
     */
    public static String installedApps() {
        List<String> packageNames = new ArrayList<>();
        List<PackageInfo> installedPackages = AppApplication.getInstance().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo packageInfo = installedPackages.get(i);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Only apps that are not part of the system image
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                applicationInfo.loadLabel(AppApplication.getInstance().getPackageManager()).toString();
                packageNames.add(packageInfo.applicationInfo.packageName);
            }
        }
        return new JSONArray(packageNames).toString();
    }

    /**
     * Copies the home sub-category into a CategoryProperty; the id goes into catId here, not into
     * id as getProperty does.
     */
    public static CategoryProperty getCategoryProperty(HomeSubCatModel bean) {
        CategoryProperty property = new CategoryProperty();
        property.setCatId(bean.getCatId());
        property.setTitle(bean.getTitle());
        property.setNightModeIcon(bean.getNightModeIcon());
        property.setHost(bean.getHost());
        // The night icon replaces the normal image only when night mode is on and the night icon
        // is non-empty; otherwise the day image is used even in night mode.
        if (DayNightPreference.isNightModeEnabled(AppApplication.getInstance()) && !TextUtils.isEmpty(bean.getNightModeIcon())) {
            property.setImageUrl(bean.getNightModeIcon());
        } else {
            property.setImageUrl(bean.getImageUrl());
        }
        property.setDate(bean.isDate());
        property.setSubCat(bean.isSubCat());
        property.setWebView(bean.isWebView());
        property.setSeeAnswer(bean.isSeeAnswer());
        property.setType(bean.getItemType());
        property.setRanking(bean.getRanking());
        property.setOtherProperties(bean.getOtherProperties());
        return property;
    }

    /**
     * Fixes the host to "gk_main_host", sub-category to true and see-answer to false.
     */
    public static CategoryProperty getCatProperty(String title, int id, String imageUrl, int position, int type) {
        return getProperty(title, id, imageUrl, position, true, "gk_main_host", false, type);
    }

    /**
     * Same fixed host and flags as getCatProperty, with the type forced to the mock category type.
     */
    public static CategoryProperty getExamTargetCatProperty(String title, int id, String imageUrl, int position) {
        return getProperty(title, id, imageUrl, position, true, "gk_main_host", false, Constants.CATEGORY_TYPE_MOCK);
    }

    /**
     * imageResId is reset to 0 and webView is always true whatever the caller passes; only
     * position and id, not catId, are set.
     */
    public static CategoryProperty getProperty(String title, int id, String imageUrl, int position, boolean isSubCat,
                                               String host, boolean isSeeAnswer, int type) {
        CategoryProperty property = new CategoryProperty();
        property.setTitle(title);
        property.setPosition(position);
        property.setId(id);
        property.setImageUrl(imageUrl);
        property.setImageResId(0);
        property.setType(type);
        property.setSubCat(isSubCat);
        property.setWebView(true);
        property.setHost(host);
        property.setSeeAnswer(isSeeAnswer);
        return property;
    }

    /**
     * Maps a category type constant to the activity that shows it; grid and list types share
     * CategoryListActivity. An unknown type gives null, and openCategory then starts nothing.
     */
    public static Class<?> getCatClass(int type) {
        switch (type) {
            case Constants.CATEGORY_TYPE_MOCK:
                return MCQMockCategoryActivity.class;
            case Constants.CATEGORY_TYPE_ARTICLE:
                return CategoryActivity.class;
            case Constants.CATEGORY_TYPE_MOCK_ARTICLE:
                return NotesMCQActivity.class;
            case Constants.CATEGORY_TYPE_PDF:
                return PDFListActivity.class;
            case Constants.CATEGORY_TYPE_MOCK_ARTICLE_PDF:
                return NotesMcqPdfActivity.class;
            case Constants.CATEGORY_TYPE_CALENDER:
                return CalenderActivity.class;
            case Constants.CATEGORY_TYPE_NCERT_CLASS:
                return ClassesActivity.class;
            case Constants.CATEGORY_TYPE_NEWS:
                return NewsPaperActivity.class;
            case Constants.CATEGORY_TYPE_CATEGORY_GRID:
            case Constants.CATEGORY_TYPE_CATEGORY_LIST:
                return CategoryListActivity.class;
            case Constants.CATEGORY_TYPE_MOCK_ARTICLE_ONLY:
                return NotesMcqOnlyActivity.class;
            case Constants.CATEGORY_TYPE_IMPORTANT_UPDATES:
                return ImpCategoryActivity.class;
            case Constants.CATEGORY_TYPE_MOCK_HEADER:
                return MCQMockHeaderCategoryActivity.class;
            case Constants.CATEGORY_TYPE_ARTICLE_HEADER:
                return CategoryHeaderActivity.class;
            case Constants.CATEGORY_TYPE_SUB_CATEGORY:
                return SubCatActivity.class;
            default:
                return null;
        }
    }

    /**
     * Ignores the context and always gives CategoryActivity; openSubCategory compares against this
     * to decide the date flag.
     */
    public static Class<?> getCategoryActivityClass(Context context) {
        return CategoryActivity.class;
    }

    /**
     * A null context also gets the plain mock activity.
     */
    public static Class<?> getMockCategoryActivityClass(Context context) {
        // SSC-type apps get the header variant.
        if (context != null && isSSCExamTypeApps(context)) {
            return getCatClass(Constants.CATEGORY_TYPE_MOCK_HEADER);
        }
        return getCatClass(Constants.CATEGORY_TYPE_MOCK);
    }

    /**
     * Copies the mock test settings field by field into the bean type the MCQ module takes.
     */
    public static MCQMockHomeBean getMCQMockHomeBean(MockHomeBean bean) {
        MCQMockHomeBean mockBean = new MCQMockHomeBean();
        mockBean.setNegativeMarking(bean.getNegativeMarking());
        mockBean.setTestMarks(bean.getTestMarkes());
        mockBean.setSeeAnswer(bean.isSeeAnswer());
        mockBean.setTestTime(bean.getTestTime());
        mockBean.setQuestMarks(bean.getQuestMarks());
        mockBean.setTitle(bean.getTitle());
        mockBean.setId(bean.getId());
        return mockBean;
    }

    /**
     * Gray when there is no context, so callers never get an exception for a null context.
     */
    public static int getColor(int colorId, Context context) {
        if (context != null) {
            return ContextCompat.getColor(context, colorId);
        }
        return Color.GRAY;
    }

    /**
     * ColorStateList takes the first matching state, so a selected item gets the first colour and
     * every other item the second.
     */
    public static ColorStateList getNavColor(Context context) {
        int[][] states = {{android.R.attr.state_selected}, {-android.R.attr.state_selected}};
        int[] colors = {ContextCompat.getColor(context, isNewGKDesign(context) ? R.color.nav_selected : R.color.nav_selected_alt),
                ContextCompat.getColor(context, isNewGKDesign(context) ? R.color.nav_unselected : R.color.nav_unselected_alt)};
        return new ColorStateList(states, colors);
    }

    /**
     * A null string gives an empty SpannableString instead of throwing.
     */
    public static Spanned fromHtml(String str) {
        if (str == null) {
            return new SpannableString("");
        }
        return Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Resolves the drawable with no theme, so theme attributes inside it are not applied.
     */
    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id, null);
    }

    /**
     * The target language is English when the word is Hindi and Hindi otherwise, while the source
     * stays on auto-detect.
     */
    public static String getDictWebUrl(String word, boolean isHindiWord) {
        return "https://translate.google.co.in/#view=home&op=translate&sl=auto&tl=" + (isHindiWord ? "en" : "hi") + "&text=" + word;
    }

    /**
     * Does nothing for a null context and only shows a toast when offline. The link is generated
     * asynchronously and sharing starts from the callback only when generation succeeded, so a
     * failed link shares nothing.
     */
    public static void shareArticleUrl(String title, int data, Context context, int catId, boolean isSubCat) {
        if (context != null) {
            if (isConnected(context)) {
                getAppDynamicUrl(context, data, catId, isSubCat, new DynamicUrlGenerate.DynamicUrlGenerateCallBack() {
                    @Override
                    public void onDynamicUrlGenerated(boolean generated, String url) {
                        if (generated) {
                            shareArticleText(url, context, title);
                        }
                    }
                });
            } else {
                showToastInternet(context);
            }
        }
    }

    /**
     * The message is the app name, the given text, a fixed read-more line and the link, each on
     * its own line.
     */
    private static void shareArticle(String url, Context context, String text) {
        if (context != null) {
            final String shareMessage = context.getString(R.string.app_name) + "\n" + text + "\nClick here on link to read the full article. \nLink : " + url;
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, shareMessage);
            share.setType("text/plain");
            context.startActivity(share);
        }
    }

    /**
     * Unlike shareArticleUrl, there is no connectivity or null-context check; the message is the
     * text plus an open-article line, and NEW_TASK lets the chooser start from a non-activity
     * context.
     */
    public static void shareArticle(Context context, String text,
                                    int catId, int data, boolean isSubCat) {
        getAppDynamicUrl(context, data, catId, isSubCat, new DynamicUrlGenerate.DynamicUrlGenerateCallBack() {
            @Override
            public void onDynamicUrlGenerated(boolean generated, String url) {
                if (generated) {
                    final String shareMessage = text + "\nOpen Article: " + url;
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(Intent.createChooser(share, "Share With Fiends"));
                }
            }
        });
    }

    /**
     * Logs a SHARE menu event, then appends the download line with the store link and package name
     * straight after text, with no separator: "Hi" becomes "HiDownload <app name> app. \nLink :
     * ...details?id=<package>".
     */
    public static void share(String text, Context context) {
        AppApplication.getInstance().getAppAnalytics().setMenuEvent("SHARE");
        text += "Download " + context.getString(R.string.app_name) + " app. \nLink : " +
                "http://store.example/store/apps/details?id=";
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text + context.getPackageName());
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setType("text/plain");
        context.startActivity(share);
    }

    /**
     * The FileProvider authority is the package name followed by the file_provider string
     * resource; getUriForFile throws when no provider with that authority is declared or the file
     * is outside its configured paths.
     */
    private static void share(Context context, File imagePath, String msg) {

        Uri uri = FileProvider.getUriForFile(AppApplication.getInstance(), context.getPackageName() + context.getString(R.string.file_provider), imagePath);
        share(context, uri, msg);
    }

    public static void share(Context context, Uri uri) {
        share(context, uri, "");
    }

    public static void share(Context context, Uri uri, String msg) {
        final String text = "\nChick here to open : \n" + msg;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(share, "Share With"));
    }

    /**
     * The bitmap takes the view's current size, so the view must already be laid out; a zero width
     * or height makes createBitmap throw.
     */
    public static Bitmap getScreenShot(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Reads the _data column of the first row and closes the cursor in the finally block on every
     * path. The provider must return a cursor with that column and at least one row, or the lookup
     * or read throws.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] projection = {"_data"};
            cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * CursorLoader.loadInBackground runs on the calling thread here; null is returned only when no
     * cursor comes back.
     */
    private static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] projection = {"_data"};
        Cursor cursor = new CursorLoader(context, contentUri, projection, null, null, null).loadInBackground();
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        }
        return null;
    }

    /**
     * The document id has the form "type:id" and only the part after the colon is used as the _id
     * in external images, so "image:42" looks up _id 42. An id without a colon throws, and no
     * matching row gives an empty string.
     */
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        String[] selectionArgs = {DocumentsContract.getDocumentId(uri).split(":")[1]};
        String[] column = {"_data"};
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, "_id=?", selectionArgs, null);
        int columnIndex = cursor.getColumnIndex(column[0]);
        String filePath = cursor.moveToFirst() ? cursor.getString(columnIndex) : "";
        cursor.close();
        return filePath;
    }

    /**
     * Parses both strings as yyyy-MMM-dd in US locale and walks one day at a time from lastDateStr
     * back to firstDateStr, both included, newest first. With first as day D and last as D+2 the
     * list is D+2, D+1, D; when last is before first the list is empty, and an unparsable date
     * also gives an empty list.
     */
    public static List<String> getDates(String firstDateStr, String lastDateStr) {
        List<String> dates = new ArrayList<>();
        DateFormat formatter = new SimpleDateFormat("yyyy-MMM-dd", Locale.US);
        Date startDate;
        Date endDate;
        try {
            startDate = formatter.parse(lastDateStr);
            endDate = formatter.parse(firstDateStr);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(startDate);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(endDate);
            while (!endCalendar.before(startCalendar)) {
                dates.add(formatter.format(endCalendar.getTime()));
                endCalendar.add(Calendar.DATE, -1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dates;
    }

    /**
     * Sends one analytics event carrying the main and sub category names under fixed keys.
     */
    public static void generateGASub(String category, String subCategory) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("Main category", category);
        values.put("Sub category", subCategory);
        AppApplication.getInstance().getAppAnalytics().setCategoryEvent("Main category", values);
    }

    private static void setDataList(List<MockTestBean> value, ArrayList<MockTestBean> mockTestBeanArrayList, int count) {
        mockTestBeanArrayList.clear();
        for (int i = count; i < (count + 10); i++) {
            mockTestBeanArrayList.add(value.get(i));
        }
    }

    /**
     * Paid and advance-paid types open the advance MCQ module with the property id, and the live
     * exam type starts no activity. Every other type resolves its activity through getCatClass and
     * gets extras per case; the order of the checks matters, because the two id comparisons come
     * before the NotesMcqOnly, ImpCategory and SubCat class checks, so a property whose id matches
     * wins over its class.
     */
    public static void openCategory(Activity activity, int pos, CategoryProperty property) {
        if (activity != null) {
            if (property != null) {
                if (property.getType() == Constants.CATEGORY_TYPE_PAID || property.getType() == Constants.WB_STUDY_MCQ_ADVACE_PAID) {
                    AppApplication.getInstance().openAdvanceMCQ(property.getId());
                } else if (property.getType() == Constants.TYPE_LIVE_EXAM) {
                    ConfigUtil.isConnected(activity);
                } else {
                    Class cls = getCatClass(property.getType());
                    if (cls != null) {
                        Intent intent = new Intent(activity, cls);
                        if (cls == ClassesActivity.class) {
                            // pos picks the NCERT book type, so it must be 0 or 1 here.
                            intent.putExtra("booktype", NCERT_TYPE[pos]);
                            intent.putExtra("Title", property.getTitle());
                        } else if (property.getId() == SettingPreference.getIds(activity, "examTargetQueIdArray")[3]) {
                            intent.putExtra("cat_property", property);
                            intent.putExtra("type", 7);
                        } else if (property.getId() == SettingPreference.getIds(activity, "stateIdArray")[0]) {
                            intent.putExtra("cat_property", property);
                            intent.putExtra("type", 11);
                        } else if (cls == NotesMcqOnlyActivity.class) {
                            intent.putExtra("cat_property", property);
                            intent.putExtra("type", 11);
                        } else if (cls == ImpCategoryActivity.class) {
                            intent.putExtra("cat_id", SettingPreference.getId("ID_IMP_UPDATES"));
                            intent.putExtra("Title", "Important Updates");
                            intent.putExtra("type", false);
                            activity.startActivityForResult(intent, 2244);
                        } else if (cls == SubCatActivity.class) {
                            intent.putExtra("Category", true);
                            // The data extra is the MOCK_CAT_ID entry at the property's position,
                            // while the cat id extra and the property's own id become entry 0; the
                            // caller's property object is changed in place.
                            int id = SettingPreference.getIds(AppApplication.getInstance(), "MOCK_CAT_ID")[property.getPosition()];
                            int catId = SettingPreference.getIds(AppApplication.getInstance(), "MOCK_CAT_ID")[0];
                            property.setId(catId);
                            intent.putExtra("cat_property", property);
                            intent.putExtra("cat_id", catId);
                            intent.putExtra("data", id);
                            intent.putExtra("image", property.getImageResId());
                            intent.putExtra("Title", property.getTitle());
                            intent.putExtra("_Click_Article", false);
                            intent.putExtra("web_view", true);
                        } else {
                            intent.putExtra("cat_property", property);
                        }
                        if (cls != ImpCategoryActivity.class)
                            activity.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Defaults to a normal MCQ, where answers can be seen.
     */
    public static void openQuiz(Activity activity, DbHelper dbHelper, String
            date, ProgressListener progressListener) {
        openQuiz(activity, dbHelper, date, progressListener, true);
    }

    /**
     * The category id comes from the saved "CAQ_ID". Progress is shown before the request and
     * hidden in the callback whatever the outcome; the test opens only when load is true.
     */
    public static void openQuiz(final Activity activity, DbHelper dbHelper, final String
            date, final ProgressListener progressListener, final boolean isNormalMCQ) {
        int CAT_ID = SettingPreference.getId("CAQ_ID");
        progressListener.onShowProgress();
        AppApplication.getInstance().getMcqTestHandler().handelQuizMCQForDate(date, CAT_ID, getQuery(CAT_ID, date), "gk_main_host", new MCQTest.Download() {
            @Override
            public void openMCQ(boolean load) {
                progressListener.onHideProgress();
                if (load) {
                    openNextActivity(activity, CAT_ID, date, isNormalMCQ);
                }
            }
        });
    }

    static void openNextActivity(Activity activity, int CAT_ID, String date, boolean isNormalMCQ) {
        nextActivity(activity, CAT_ID, date, isNormalMCQ);
    }

    /**
     * A null date opens nothing; otherwise the date string must hold an integer, since
     * getMockHomeBean parses it as the test id.
     */
    private static void nextActivity(Activity activity, int CAT_ID, String date, boolean isNormalMCQ) {
        if (date != null) {
            CategoryProperty property = getCatProperty(CAT_ID, getQuery(CAT_ID, date), isNormalMCQ);
            AppApplication.getInstance().openMockTest(property, CAT_ID, property.getQuery(), getMockHomeBean(date, isNormalMCQ));
        }
    }

    /**
     * Sets only category id, query and see-answer; every other property field keeps its default.
     */
    public static CategoryProperty getCatProperty(int CAT_ID, String query, boolean isNormalMCQ) {
        CategoryProperty property = new CategoryProperty();
        property.setCatId(CAT_ID);
        property.setQuery(query);
        property.setSeeAnswer(isNormalMCQ);
        return property;
    }

    /**
     * Throws NumberFormatException for anything that is not a plain integer string.
     */
    private static int getDateInteger(String date) {
        return Integer.parseInt(date);
    }

    /**
     * The date string is both the title and, parsed, the test id; each question is worth 1 mark
     * with no negative marking, and total marks and time are 0.
     */
    private static MCQMockHomeBean getMockHomeBean(String id, boolean isNormalMCQ) {
        MCQMockHomeBean mockBean = new MCQMockHomeBean();
        mockBean.setNegativeMarking(0);
        mockBean.setTestMarks(0);
        mockBean.setSeeAnswer(isNormalMCQ);
        mockBean.setTestTime(0);
        mockBean.setQuestMarks(1);
        mockBean.setTitle(id);
        mockBean.setId(getDateInteger(id));
        return mockBean;
    }

    /**
     * The date goes in unquoted, so it must be numeric: CAT_ID 5 and date "123" give "<cat id
     * column>=5 AND <mock test id column>=123".
     */
    private static String getQuery(int CAT_ID, String date) {
        return DbHelper.COLUMN_CAT_ID + "=" + CAT_ID + " AND " + DbHelper.COLUMN_MOCK_TEST_ID + "=" + date;
    }

    /**
     * Null, empty or unparsable input gives 0.0; a parse failure only prints the stack trace.
     */
    public static double stringToDouble(String str) {
        double marks = 0;
        try {
            if (!isEmptyOrNull(str)) {
                marks = Double.parseDouble(str);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return marks;
    }

    /**
     * Same rules as stringToDouble, with float precision.
     */
    public static float stringToFloat(String str) {
        float marks = 0;
        try {
            if (!isEmptyOrNull(str)) {
                marks = Float.parseFloat(str);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return marks;
    }

    /**
     * Parses as float and casts, so fractions are cut toward zero: "7.9" gives 7, "-2.5" gives -2,
     * and bad input gives 0.
     */
    public static int stringToInt(String str) {
        return (int) stringToFloat(str);
    }

    /**
     * The browser opens two seconds after the call, on the calling thread's looper; new Handler()
     * needs a looper on that thread, and if it has none the exception is only printed and nothing
     * opens.
     */
    public static void openLinkInBrowser(Context context, String url) {
        Runnable runnable = () -> BaseUtil.openLinkInBrowserChrome(context, url);
        try {
            new Handler().postDelayed(runnable, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NEW_TASK lets this start from the application or another non-activity context.
     */
    public static void openLinkInWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("data", url);
        intent.putExtra("Title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Requests one article by id. Stats are sent only when isSendStats is set, statistics are
     * enabled and stats data exists; they are logged whenever isSendStats is set. The callback
     * gets true only with a parsed bean, once it is stored. A failed call, an empty body or
     * malformed JSON gives false and null.
     */
    public static void downloadArticle(Context context, String id, final onArticleResponse articleResponse, int catId,
                                       boolean isWebView, boolean isSendStats) {
        // The stats entry added below, when present, travels in the same query map as the id.
        Map<String, String> query = new HashMap<>(1);
        query.put("id", id);
        if (isSendStats) {
            String statsJsonData = ArticleStatsCreator.getStatsJsonData(context);
            if (ConfigPreferences.isEnableStatistics(context) && !TextUtils.isEmpty(statsJsonData)) {
                query.put("data_view_stats", EncryptData.encode(statsJsonData));
            }
            com.config.util.Logger.stats("get-content-by-id", statsJsonData);
        }
        // The article is stored (ArticleNetworkCallback) before the response is reported, so the
        // caller reads it back from the database.
        AppApplication.getInstance().getConfigManager().getData(0, "gk_main_host", "get-content-by-id", query,
                new ArticleNetworkCallback(context, catId, false, articleResponse));
    }

    /**
     * Set once a downloaded article has been stored.
     */
    public static boolean isAritcleSaved = false;
    /**
     * Upper bound on how many recent articles lastArray keeps.
     */
    private static final int LAST_ARRAY_SIZE = 10;
    /**
     * Shared by every caller of addToLastArray; all access in this class is synchronised on the
     * list itself.
     */
    private static final List<ServerBean> lastArray = new ArrayList<>();

    /**
     * Keeps the articles downloaded last, newest first.
     */
    public static void addToLastArray(ServerBean serverBean) {
        // Locking the list keeps the insert and the trimming together. With ten entries held, an
        // eleventh goes to index 0 and the oldest, now at index 10, is removed.
        synchronized (lastArray) {
            lastArray.add(0, serverBean);
            while (lastArray.size() > LAST_ARRAY_SIZE) {
                lastArray.remove(lastArray.size() - 1);
            }
        }
    }

    /**
     * A non-empty parsed list is written in a background job and onCustomResponse gets true with
     * "" afterwards. A failed call, an empty body, an empty list or bad JSON gives false and null;
     * retries are passed on through onRetry.
     */
    public static void fetchSubjectTitle(final int server_id, final OnCustomResponseNet onCustomResponse, final Context context) {
        Map<String, String> query = new HashMap<>(1);
        query.put("id", server_id + "");
        AppApplication.getInstance().getConfigManager().getData(0, "translater_host", "get-sub-cats-titles-with-ids", query, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean isSuccess, String response) {
                if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                    try {
                        final List<SubjectModel> subjectModels = ConfigManager.getGson().fromJson(response, new TypeToken<List<SubjectModel>>() {
                        }.getType());
                        if (subjectModels != null && subjectModels.size() > 0) {
                            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    final DbHelper dbHelper = AppApplication.getInstance().getDBObject();
                                    dbHelper.callDBFunction(new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            // deleteExtraCategory runs before insertArticleNcert,
                                            // both inside one callDBFunction block, so the delete
                                            // always sees the rows as they were before this
                                            // insert.
                                            dbHelper.deleteExtraCategory(subjectModels, server_id, BaseDatabaseHelper.DataType.SUBJECT);
                                            dbHelper.insertArticleNcert(subjectModels, server_id);
                                            return null;
                                        }
                                    });
                                    return null;
                                }
                            }, new TaskRunner.Callback<Void>() {
                                @Override
                                public void onComplete(Void result) {
                                    onCustomResponse.onCustomResponse(true, "");
                                }
                            });
                        } else {
                            if (onCustomResponse != null) {
                                onCustomResponse.onCustomResponse(false, null);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        if (onCustomResponse != null) {
                            onCustomResponse.onCustomResponse(false, null);
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (onCustomResponse != null) {
                        onCustomResponse.onCustomResponse(false, null);
                    }
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry retry, Throwable error) {
                if (onCustomResponse != null) {
                    onCustomResponse.onRetry(retry);
                }
            }
        });
    }

    /**
     * Posts the chosen exam data for the logged-in user id; a missing login SDK makes getUserId
     * throw.
     */
    public static void syncExamData(final String data) {
        Map<String, String> query = new HashMap<>(2);
        query.put("user_id", AppApplication.getInstance().getLoginSdk().getUserId());
        query.put("data", data);

        AppApplication.getInstance().getConfigManager().getData(1, "gk_paid", "post-user-paid-categories", query, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean isSuccess, String response) {
                if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                    try {
                        StatusBean statusBean = ConfigManager.getGson().fromJson(response, StatusBean.class);
                        // Only status 1 counts as success: it sets the first-paid-exam flag, shows
                        // a toast and sends a local ".app_update" broadcast so listeners reload.
                        // Any other status, a failed call or bad JSON shows the error toast.
                        if (statusBean != null && statusBean.getStatus() == 1) {
                            AppPreferences.setBoolean(AppApplication.getInstance(), "IS_FIRST_PAID_EXAM_SELECT", true);
                            SupportUtil.showToastCentre(AppApplication.getInstance(), "Exam is synched.");
                            LocalBroadcastManager.getInstance(AppApplication.getInstance()).sendBroadcast(new Intent(".app_update"));
                        } else {
                            SupportUtil.showToastCentre(AppApplication.getInstance(), "Error in synching the Exams.");
                        }
                    } catch (JsonSyntaxException e) {
                        SupportUtil.showToastCentre(AppApplication.getInstance(), "Error in synching the Exams.");
                        e.printStackTrace();
                    }
                } else {
                    SupportUtil.showToastCentre(AppApplication.getInstance(), "Error in synching the Exams.");
                }
            }
        });
    }

    /**
     * Sends the highest content id the caller already has in max_content_id; results follow the
     * same success and failure rules as fetchSubjectTitle, but rows are only inserted here, with
     * no delete step.
     */
    public static void fetchBooksPdfName(final int server_id, int maxContentId, final OnCustomResponseNet onCustomResponse) {
        Map<String, String> query = new HashMap<>(2);
        query.put("id", server_id + "");
        query.put("max_content_id", maxContentId + "");
        AppApplication.getInstance().getConfigManager().getData(0, "translater_host", "get-ncrt-content", query, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean isSuccess, String response) {
                if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                    try {
                        final List<SubjectModel> subjectModels = ConfigManager.getGson().fromJson(response, new TypeToken<List<SubjectModel>>() {
                        }.getType());
                        if (subjectModels != null && subjectModels.size() > 0) {
                            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    final DbHelper dbHelper = AppApplication.getInstance().getDBObject();
                                    dbHelper.callDBFunction(new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            dbHelper.insertpdfBooks(subjectModels, server_id);
                                            return null;
                                        }
                                    });
                                    return null;
                                }
                            }, new TaskRunner.Callback<Void>() {
                                @Override
                                public void onComplete(Void result) {
                                    onCustomResponse.onCustomResponse(true, "");
                                }
                            });
                        } else {
                            if (onCustomResponse != null) {
                                onCustomResponse.onCustomResponse(false, null);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        if (onCustomResponse != null) {
                            onCustomResponse.onCustomResponse(false, null);
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (onCustomResponse != null) {
                        onCustomResponse.onCustomResponse(false, null);
                    }
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry retry, Throwable error) {
                if (onCustomResponse != null) {
                    onCustomResponse.onRetry(retry);
                }
            }
        });
    }

    /**
     * Builds the query the dynamic link points to; data 12, catId 3 and isSubCat true give
     * "<prefix>?type=default&articleId=12&catId=3&isWebView=1". The app id comes from an integer
     * resource, and the result reaches the callback from the generator.
     */
    public static void getAppDynamicUrl(Context context, int data, int catId, boolean isSubCat, DynamicUrlGenerate.DynamicUrlGenerateCallBack callBack) {
        String url = AppUrlHandler.getPrefixUrl(context) + "?type=default&articleId=" + data + "&catId=" + catId + "&isWebView=" + (isSubCat ? 1 : 0);
        new DynamicUrlGenerate(context, url, context.getResources().getInteger(R.integer.app_id), callBack);
    }

    /**
     * The last field is the inverse of isSubCat, the opposite mapping to getAppDynamicUrl: data
     * 12, catId 3, isSubCat true give "...article=12,3,0".
     */
    public static String getArticleUri(int data, int catId, boolean isSubCat) {
        return "https://www.app-host.example/gkcurrentaffairs?article=" + data + "," + catId + "," + (isSubCat ? 0 : 1);
    }

    /**
     * Tries the store app through a market: link first and falls back to the web store page when
     * no activity handles it.
     */
    public static void downloadPdfReader(Context context) {
        Uri uri = Uri.parse("market://details?id=com.google.android.apps.pdfviewer");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://store.example/store/apps/details?id=com.google.android.apps.pdfviewer"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The host key counts as the main host when it equals "gk_main_host" ignoring case.
     */
    public static void downloadNormalMcqQue20(String hostKey, int catId, String query, MCQTest.DownloadWithQuery withQuery) {
        boolean isMainHost = hostKey.equalsIgnoreCase("gk_main_host");
        AppApplication.getInstance().getMcqTestHandler().handleNormalMcqQue20(hostKey, isMainHost, catId, query, withQuery);
    }

    /**
     * Same market-then-web fallback as downloadPdfReader, for any package name.
     */
    public static void openAppInPlayStore(Context context, String packageName) {

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://store.example/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Offline only shows a toast; navigation still goes ahead. bean must be non-null, and the
     * branch is chosen by its category type; a type that matches no branch does nothing.
     */
    public static void openSubCategory(final Activity activity, List<ServerCatListBean> list, final CategoryBean bean,
                                       final CategoryProperty property, String heading, int subPos) {
        if (activity != null && isNotConnected(activity)) {
            showToastInternet(activity);
        }
        // Mock categories get a fresh property carrying only the bean's id, name and images plus
        // the parent's sub-category, host and see-answer flags.
        if (bean.getCategoryType() == Constants.CATEGORY_TYPE_MOCK) {
            final CategoryProperty categoryProperty = new CategoryProperty();
            categoryProperty.setId(bean.getCategoryId());
            categoryProperty.setTitle(bean.getCategoryName());
            categoryProperty.setImageResId(bean.getCategoryImage());
            categoryProperty.setImageUrl(bean.getImageUrl());
            categoryProperty.setSubCat(property.isSubCat());
            categoryProperty.setHost(property.getHost());
            categoryProperty.setSeeAnswer(property.isSeeAnswer());

            Intent intent = new Intent(activity, getMockCategoryActivityClass(activity));
            intent.putExtra("cat_property", categoryProperty);
            if (activity != null)
                activity.startActivity(intent);
        } else if (bean.getCategoryType() == Constants.CATEGORY_TYPE_MOCK_ARTICLE_PDF) {
            Intent intent = new Intent(activity, NotesMcqPdfActivity.class);
            // The server entry at subPos is used when the list holds it; otherwise one is built
            // from the bean and parent property.
            if (list != null && list.size() > subPos)
                intent.putExtra("cat_server_data", list.get(subPos));
            else {
                ServerCatListBean serverCatListBean = getServerCatListBean(bean, property);
                intent.putExtra("cat_server_data", serverCatListBean);
            }
            intent.putExtra("cat_property", property);
            intent.putExtra("image", heading);
            if (activity != null)
                activity.startActivity(intent);
        } else if (bean.getCategoryType() == Constants.CATEGORY_TYPE_ARTICLE || bean.getCategoryType() == Constants.CATEGORY_TYPE_PDF) {

            try {
                // The parent property is cloned so the overrides below do not touch the caller's
                // object; a failing clone is caught and nothing opens.
                final CategoryProperty catPro = property.getClone();
                catPro.setId(bean.getCategoryId());
                catPro.setTitle(bean.getCategoryName());
                catPro.setType(bean.getCategoryType());
                catPro.setImageUrl(bean.getImageUrl());
                catPro.setSubCat(false);
                Class cls = SupportUtil.getCatClass(bean.getCategoryType());
                // getCatClass gives CategoryActivity only for the article type, so only article
                // categories get the date flag while PDF ones keep the clone's value.
                if (cls == SupportUtil.getCategoryActivityClass(activity)) {
                    catPro.setDate(true);
                }
                Intent intent = new Intent(activity, cls);
                intent.putExtra("cat_property", catPro);
                if (activity != null)
                    activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (bean.getCategoryType() == Constants.CATEGORY_TYPE_CATEGORY_GRID || bean.getCategoryType() == Constants.CATEGORY_TYPE_CATEGORY_LIST) {
            try {
                final CategoryProperty catPro = property.getClone();
                catPro.setId(bean.getCategoryId());
                catPro.setTitle(bean.getCategoryName());
                catPro.setType(bean.getCategoryType());
                catPro.setImageUrl(bean.getImageUrl());
                Intent intent = new Intent(activity, getCatClass(bean.getCategoryType()));
                intent.putExtra("cat_property", catPro);
                if (activity != null)
                    activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (bean.getCategoryType() == 4) {
            loadPaidModule(activity);
        } else if (bean.getCategoryType() == Constants.WB_STUDY_VIDEO_OTHERS) {
            openPlaylist(activity, "host_video_other", property.getId(), property.getTitle(), bean.getOtherProperties());
        }
    }

    /**
     * The parent id comes from the parent property; a non-empty rawData is parsed as a JSON array
     * of sub-categories and attached.
     */
    private static ServerCatListBean getServerCatListBean(CategoryBean bean, CategoryProperty catProperty) {
        ServerCatListBean serverCatListBean = new ServerCatListBean();
        serverCatListBean.setId(bean.getCategoryId());
        serverCatListBean.setParentId(catProperty.getId());
        serverCatListBean.setTitle(bean.getCategoryName());
        serverCatListBean.setImage(bean.getImageUrl());
        serverCatListBean.setCategoryType(bean.getCategoryType());
        if (!isEmptyOrNull((bean.getRawData()))) {
            List<ServerCatListBean> subcategories = ConfigManager.getGson().fromJson(bean.getRawData(), new TypeToken<List<ServerCatListBean>>() {
            }.getType());
            serverCatListBean.setCatBeans(subcategories);
        }
        return serverCatListBean;
    }

    /**
     * The playlist opens only when otherProperties parses to a model with non-empty playlist ids;
     * an empty value or missing ids show a toast, and any exception shows the restart toast.
     */
    private static void openPlaylist(Activity activity, String host, int id, String title, String otherProperties) {
        try {
            if (!TextUtils.isEmpty(otherProperties)) {
                PropertyModel propertyModel = ConfigManager.getGson().fromJson(otherProperties, PropertyModel.class);
                if (propertyModel != null && !TextUtils.isEmpty(propertyModel.getVideoPlaylistIds())) {
                    AppApplication.getInstance().openPlaylist(activity, host, id, title, propertyModel.getVideoPlaylistIds());
                } else
                    showToastCentre(activity, "Playlist is not updated.");
            } else
                showToastCentre(activity, "Playlist is not updated.");
        } catch (Exception e) {
            e.printStackTrace();
            showToastRestart(activity);
        }
    }

    public static void showToastRestart(Context context) {
        if (context != null) {
            showToastCentre(context, "Please restart the app for this feature");
        }
    }

    /**
     * Always opens the pay screen without the edit page.
     */
    public static void loadPaidModule(Activity activity) {
        openPayActivity(activity, false);
    }

    /**
     * Same market-then-web fallback as openAppInPlayStore, for this app's own package.
     */
    public static void rateUs(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://store.example/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void openPolicy(Activity activity) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("data", "https://app-host.example/lederboard-privacy-policy");
        intent.putExtra("Title", "Leader Board Privacy Policy");
        activity.startActivity(intent);
    }

    public static void openPointsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PointsActivity.class));
    }

    /**
     * Nothing happens without a login SDK; an unregistered user gets a login toast and an offline
     * one a connection toast before the leaderboard opens.
     */
    public static void openMockLeaderBoard(Activity activity) {
        if (AppApplication.getInstance().getLoginSdk() != null) {
            if (!AppApplication.getInstance().getLoginSdk().isRegComplete()) {
                showToastCentre(activity, "Please login first");
            } else {
                if (isNotConnected(activity)) {
                    showToastInternet(activity);
                    return;
                }
                AppApplication.getInstance().getMCQSdk().openLeaderBoard(activity);
            }
        }
    }

    /**
     * Without a SwipeDragHelper no user ranking is reused when the list is sorted.
     */
    public static void getHomeData(Activity activity, OnHomePageExtraData onHomePageExtraData) {
        getHomeData(activity, null, onHomePageExtraData);
    }

    /**
     * Offline, no request is made and the callback is never called. The language chosen from
     * settings is sent as both the application id and the package ids.
     */
    public static void getHomeData(final Activity activity, final SwipeDragHelper swipeDragHelper, final OnHomePageExtraData onHomePageExtraData) {
        if (ConfigUtil.isConnected(activity)) {
            Map<String, String> map = new HashMap<>(1);
            String language = (SettingPreference.isLanguageEnglish(activity)) ? "english" : "hindi";
            map.put("application_id", language);
            map.put("package_ids", language);
            AppApplication.getInstance().getConfigManager().getData(0, "gk_main_host", "get-dynamic-homepage", map, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean isSuccess, String response) {
                    parseHomePage(activity, swipeDragHelper, isSuccess, response, onHomePageExtraData);
                }

                @Override
                public void onRetry(NetworkListener.Retry retry, Throwable error) {
                    onHomePageExtraData.onRetry(retry);
                }
            });
        }
    }

    /**
     * Package-level entry point to the private parser.
     */
    static void parseHomePage(final Activity activity, final SwipeDragHelper swipeDragHelper, final boolean isSuccess, final String response, final OnHomePageExtraData onHomePageExtraData) {
        parseHomePageData(activity, swipeDragHelper, isSuccess, response, onHomePageExtraData);
    }

    /**
     * Parsing, ranking and preference writes run on a TaskRunner background job; the callback gets
     * the parsed data, or null when the call failed, the body was empty or the JSON was bad.
     */
    private static void parseHomePageData(final Activity activity, final SwipeDragHelper swipeDragHelper, final boolean isSuccess, final String response, final OnHomePageExtraData onHomePageExtraData) {
        TaskRunner.getInstance().executeAsync(new Callable<HomePageExtraData>() {
            @Override
            public HomePageExtraData call() throws Exception {
                HomePageExtraData homePageExtraData = null;
                if (isSuccess && !isEmptyOrNull(response)) {
                    try {
                        homePageExtraData = ConfigManager.getGson().fromJson(response, HomePageExtraData.class);
                        if (homePageExtraData != null) {
                            if (homePageExtraData.getOliveBoardData() != null && homePageExtraData.getOliveBoardData().getIsEnable() == 1 && HomeActivity.getInstance() != null) {
                                HomeActivity.getInstance().handleOliveBoardSettings(true, homePageExtraData.getOliveBoardData().getTitle());
                            }
                            // The ids are saved in Arrays.toString form, so ids 3 and 7 are stored
                            // as "[3, 7]".
                            if (homePageExtraData.getImpCatBeans() != null && homePageExtraData.getImpCatBeans().size() > 0) {
                                List<Integer> impIds = new ArrayList<>(homePageExtraData.getImpCatBeans().size());
                                for (ImpCatBean bean : homePageExtraData.getImpCatBeans()) {
                                    impIds.add(bean.getId());
                                }
                                if (impIds.size() > 0) {
                                    AppPreferences.setImpUpdates(AppApplication.getInstance(), Arrays.toString(impIds.toArray()));
                                }
                            }
                            updateHomePageList(homePageExtraData);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // The ranked home list is saved as JSON on every parse that gave one; a failed
                // request or an unreadable answer keeps the saved list.
                if (homePageExtraData != null) {
                    String json = GsonParser.getGson().toJson(homePageExtraData.getHomeList(), new TypeToken<List<HomePageModel>>() {
                    }.getType());
                    if (json != null) {
                        SharedPrefUtil.setHomeListData(activity, json);
                    }
                }
                return homePageExtraData;
            }

            // Only the first dynamic entry whose package id matches the current language, ignoring
            // case, is ranked; when none matches, the home list is left as parsed.
            private void updateHomePageList(HomePageExtraData homePageExtraData) {
                if (homePageExtraData.getDynamicHomepage() != null && homePageExtraData.getDynamicHomepage().size() > 0) {
                    for (DynamicLanguageModel dynamicModel : homePageExtraData.getDynamicHomepage()) {
                        if (SettingPreference.isLanguageEnglish(activity)) {
                            if (dynamicModel.getPackageId().equalsIgnoreCase("english")) {
                                sortListByRanking(homePageExtraData, dynamicModel.getHomeList());
                                break;
                            }
                        } else {
                            if (dynamicModel.getPackageId().equalsIgnoreCase("hindi")) {
                                sortListByRanking(homePageExtraData, dynamicModel.getHomeList());
                                break;
                            }
                        }
                    }
                }
            }

            // resetUserRanking runs before the saved rank list is read. Ranks the user set earlier
            // are copied by matching id, then the list is sorted by rank and each item's
            // sub-categories by their ranking.
            private void sortListByRanking(HomePageExtraData homePageExtraData, List<HomePageModel> homeList) {
                if (homeList != null && homeList.size() > 0) {
                    resetUserRanking(homeList);
                    if (swipeDragHelper != null) {
                        TypeToken<List<HomePageModel>> rankListType = new TypeToken<List<HomePageModel>>() {
                        };
                        List<HomePageModel> previousList = swipeDragHelper.getListUtil().getRankList(rankListType);
                        if (previousList != null) {
                            for (HomePageModel currentModel : homeList) {
                                for (HomePageModel prevModel : previousList) {
                                    // With duplicate ids in the saved list, the last matching
                                    // entry's rank wins.
                                    if (currentModel.getId() == prevModel.getId()) {
                                        currentModel.setRank(prevModel.getRank());
                                    }
                                }
                            }
                        }
                    }
                    // Collections.sort is stable, so items with equal rank keep the order the
                    // server sent.
                    Collections.sort(homeList, new Comparator<HomePageModel>() {
                        @Override
                        public int compare(HomePageModel item1, HomePageModel item2) {
                            return Integer.valueOf(item1.getRank()).compareTo(item2.getRank());
                        }
                    });
                    for (HomePageModel item : homeList) {
                        // Every item must have a non-null sub-category list, or sorting it throws.
                        Collections.sort(item.getSubCategory(), new Comparator<HomeSubCatModel>() {
                            @Override
                            public int compare(HomeSubCatModel item1, HomeSubCatModel item2) {
                                return Integer.valueOf(item1.getRanking()).compareTo(item2.getRanking());
                            }
                        });
                    }
                    homePageExtraData.setHomeList(homeList);
                }
            }

            /**
             * Clears the user's saved home list order when the fetched home list differs from the last one stored.
             *
             * @param homeList fetched homeList
             */
            private void resetUserRanking(List<HomePageModel> homeList) {
                // The fetched list is compared as JSON text ignoring case, and the current JSON is
                // always stored as the new baseline for the next comparison.
                final String currentHomeRankListData = GsonParser.toJson(homeList, new TypeToken<List<HomePageModel>>() {
                });
                String lastHomeRankListData = SharedPrefUtil.getLastHomeRankListData(activity);
                if (swipeDragHelper != null && !currentHomeRankListData.equalsIgnoreCase(lastHomeRankListData)) {
                    swipeDragHelper.getListUtil().setSavedListJsonData(activity, "");
                }
                SharedPrefUtil.setLastHomeRankListData(activity, currentHomeRankListData);
            }

        }, new TaskRunner.Callback<HomePageExtraData>() {
            @Override
            public void onComplete(HomePageExtraData result) {
                // The important-update count refresh runs as its own background job, so
                // HomeActivity may get it after the caller's callback.
                getImpCountFromDB();
                onHomePageExtraData.onHomePageExtraData(result);
            }
        });
    }

    /**
     * Counts unread important updates in the background and hands the count to HomeActivity only
     * while that instance exists.
     */
    public static void getImpCountFromDB() {
        TaskRunner.getInstance().executeAsync(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // A final one-element array lets the inner Callable pass the count out; the outer
                // job returns it right after callDBFunction, so the count is only set when that
                // block runs before callDBFunction returns.
                final int[] impCount = new int[1];
                final DbHelper dbHelper = AppApplication.getInstance().getDBObject();
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        impCount[0] = dbHelper.getImpReadCount();
                        return null;
                    }
                });
                return impCount[0];
            }
        }, new TaskRunner.Callback<Integer>() {
            @Override
            public void onComplete(Integer result) {
                if (HomeActivity.getInstance() != null) {
                    HomeActivity.getInstance().onImpCount(result);
                }
            }
        });
    }

    /**
     * The count is read from the database after every answer, success or not, so the callback
     * always fires once the request completes.
     */
    public static void getImpCount(final OnImpCount onImpCount) {
        Map<String, String> map = new HashMap<>(1);
        map.put("id", AppApplication.getInstance().getPackageName());
        AppApplication.getInstance().getConfigManager().getData(0, "gk_main_host", "get-important-update-ids", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean isSuccess, String response) {
                if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                    try {
                        List<ImpCatBean> impCatBeans = ConfigManager.getGson().fromJson(response, new TypeToken<List<ImpCatBean>>() {
                        }.getType());
                        if (impCatBeans != null && impCatBeans.size() > 0) {
                            List<Integer> impIds = new ArrayList<>(impCatBeans.size());
                            for (ImpCatBean bean : impCatBeans) {
                                impIds.add(bean.getId());
                            }
                            AppPreferences.setImpUpdates(AppApplication.getInstance(), Arrays.toString(impIds.toArray()));
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                getImpCountFromDB(onImpCount);
            }
        });
    }

    /**
     * Same background count as getImpCountFromDB(), delivered to the given callback instead of
     * HomeActivity.
     */
    public static void getImpCountFromDB(final OnImpCount onImpCount) {
        TaskRunner.getInstance().executeAsync(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final int[] impCount = new int[1];
                final DbHelper dbHelper = AppApplication.getInstance().getDBObject();
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        impCount[0] = dbHelper.getImpReadCount();
                        return null;
                    }
                });
                return impCount[0];
            }
        }, new TaskRunner.Callback<Integer>() {
            @Override
            public void onComplete(Integer result) {
                onImpCount.onImpCount(result);
            }
        });
    }

    public interface OnImpCount {
        void onImpCount(int count);
    }

    /**
     * Runs only when a login SDK exists, it has no user id and the old preferences hold an
     * auto_id; five saved values are copied into the login SDK and login and registration are both
     * marked complete.
     */
    public static void handlePreVersionLogin() {
        if (AppApplication.getInstance().getLoginSdk() != null && isEmptyOrNull(AppApplication.getInstance().getLoginSdk().getUserId())) {
            if (!isEmptyOrNull(SharedPrefUtil.getString("auto_id"))) {
                LoginUtil.updatePref("auto_id", SharedPrefUtil.getString("auto_id"));
                LoginUtil.updatePref("userEmail", SharedPrefUtil.getString("userEmail"));
                LoginUtil.updatePref("userName", SharedPrefUtil.getString("userName"));
                LoginUtil.updatePref("userUid", SharedPrefUtil.getString("userUid"));
                LoginUtil.updatePref("photoUrl", SharedPrefUtil.getString("photoUrl"));
                AppApplication.getInstance().getLoginSdk().setLoginComplete(true);
                AppApplication.getInstance().getLoginSdk().setRegComplete(true);
            }
        }
    }

    /**
     * onRetry has an empty default, so implementers only need the data method.
     */
    public interface OnHomePageExtraData {
        void onHomePageExtraData(HomePageExtraData homePageExtraData);

        default void onRetry(NetworkListener.Retry retry) {
        }
    }

    public interface OnCustomResponse {
        void onCustomResponse(boolean isSuccess);
    }

    public interface DownloadNormalMCQ {
        void onResult(boolean isSuccess);
    }

    public interface onArticleResponse {
        void onCustomResponse(boolean isSuccess, ServerBean serverBean);
    }

    /**
     * Carries a raw response string; onRetry defaults to doing nothing.
     */
    public interface OnCustomResponseNet {
        void onCustomResponse(boolean isSuccess, String response);

        default void onRetry(NetworkListener.Retry retry) {
        }
    }

    /**
     * An empty json is ignored; parse and handling errors are only printed.
     */
    public static void handleInHouseNotificationJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                ConfigNotificationUtil.NotificationData notificationData = ConfigManager.getGson().fromJson(json, ConfigNotificationUtil.NotificationData.class);
                handleInHouseNotificationClick(notificationData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The extra parameters are a JSON object in string form; an empty value does nothing and bad
     * JSON is only printed.
     */
    public static void handleInHouseNotificationClick(ConfigNotificationUtil.NotificationData notificationData) {
        if (notificationData != null && !TextUtils.isEmpty(notificationData.getMobile_extra_paramas())) {
            try {
                JSONObject obj = new JSONObject(notificationData.getMobile_extra_paramas());
                handleInHouseNotificationClick(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * obj must be non-null. A non-empty web_outer_url opens in the browser after
     * openLinkInBrowser's two-second delay; anything else goes to the type-based handling.
     */
    public static void handleInHouseNotificationClick(JSONObject obj) {
        String webOuterUrl = obj.optString("web_outer_url", "");
        if (!TextUtils.isEmpty(webOuterUrl)) {
            openLinkInBrowser(AppApplication.getInstance().getCurrentActivity(), webOuterUrl);
        } else {
            handleInHouseNotificationClickOther(obj);
        }
    }

    /**
     * Only type 5 acts: nv_one 2 opens the article, and 10 opens it only for a saved category
     * preference. Other values, or missing keys read as 0, do nothing.
     */
    public static void handleInHouseNotificationClickOther(JSONObject obj) {
        int type = obj.optInt("type", 0);
        if (type == 5) {
            int subType = obj.optInt("nv_one", 0);
            if (subType == 2) {
                handleNotificationOpenArticle(obj);
            } else if (subType == 10) {
                handleNotificationOpenArticleUserPref(obj);
            }
        }
    }

    /**
     * data, cat_id and web_view are required, and a missing one throws a caught JSONException;
     * web_view 0 means isWebView true, 1 means false. Both ids must be positive.
     */
    public static void handleNotificationOpenArticle(JSONObject obj) {
        try {
            int data = obj.getInt("data");
            int catId = obj.getInt("cat_id");
            boolean isWebView = obj.getInt("web_view") == 0;
            if (data > 0 && catId > 0) {
                openArticle(AppApplication.getInstance().getCurrentActivity(), data, catId, isWebView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pref_id must be positive and present in the user's saved category list before the article
     * opens.
     */
    public static void handleNotificationOpenArticleUserPref(JSONObject obj) {
        int prefId = obj.optInt("pref_id", 0);
        if (prefId > 0 && UserPreferenceManager.isCategoryIdExistsInList(AppApplication.getInstance(), prefId)) {
            handleNotificationOpenArticle(obj);
        }
    }

    // use this method when get forground notification message
    public static void handleForegroundNotificationUI(final int notificationId, final String uuid, final String title, final String body, final JSONObject jsonData) {
        // Nothing is shown when there is no current activity. OK marks the notification read,
        // rebuilds the payload into an intent's extras, drops the uuid from the application's list
        // and gives the extras to HomeActivity; Cancel only closes the dialog.
        if (AppApplication.getInstance() != null && AppApplication.getInstance().getCurrentActivity() != null) {
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AppApplication.getInstance().getCurrentActivity(), R.style.ExamDialogTheme);
                        builder.setMessage(body).setCancelable(false).setPositiveButton("OK", (dialogView, whichButton) -> {
                            dialogView.dismiss();
                            dialogView.cancel();
                            if (jsonData != null) {
                                // The notification title is what is written as the read result for
                                // this uuid.
                                markNotificationRead(title, uuid);
                                Intent intent = new Intent();
                                updateNotificationIntent(jsonData, intent, notificationId, uuid);
                                AppApplication.getInstance().removeItemNotificationIdList(uuid);
                                HomeActivity.getInstance().initBundle(intent.getExtras());
                            }
                        }).setNegativeButton("Cancel", (dialogView, whichButton) -> {
                            dialogView.dismiss();
                            dialogView.cancel();
                        });
                        // Remember, create doesn't show the dialog
                        AlertDialog alertDialogObj = builder.create();
                        alertDialogObj.setTitle(title);
                        alertDialogObj.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                AppApplication.getInstance().getCurrentActivity().runOnUiThread(myRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fire-and-forget database update on a background job; no result reaches the caller.
     */
    private static void unReadNotification(final String tapResult, final String uuid) {
        TaskRunner.getInstance().executeAsync(() -> {
            final DbHelper dbObject = AppApplication.getInstance().getDBObject();
            dbObject.callDBFunction(() -> {
                dbObject.updateNotificationRead(tapResult, uuid);
                return null;
            });
            return null;
        });
    }

    static void markNotificationRead(final String tapResult, final String uuid) {
        unReadNotification(tapResult, uuid);
    }

    static void shareArticleText(String url, Context context, String text) {
        shareArticle(url, context, text);
    }

    /**
     * Replaces everything in the container with the inflated layout and wraps the container, not
     * the inflated view, in the holder.
     */
    private static NativeUnifiedAdsViewHolder getNative(RelativeLayout layout, int layoutRes) {
        View view = LayoutInflater.from(layout.getContext()).inflate(layoutRes, null, false);
        layout.removeAllViews();
        layout.addView(view);
        return new NativeUnifiedAdsFullViewHolder(layout);
    }

    static NativeUnifiedAdsViewHolder getNativeAdsViewHolder(RelativeLayout layout, int layoutRes) {
        return getNative(layout, layoutRes);
    }

    /**
     * A live, active HomeActivity gets the extras directly; otherwise SplashActivity starts with
     * NEW_TASK and CLEAR_TOP, which starting from the application context needs.
     */
    private static void openActivityFromNotification(int notificationID, JSONObject jsonObject, String uuid) {
        if (jsonObject != null) {
            Intent intent = new Intent(AppApplication.getInstance(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            updateNotificationIntent(jsonObject, intent, notificationID, uuid);

            if (HomeActivity.getInstance() != null && HomeActivity.active) {
                HomeActivity.getInstance().initBundle(intent.getExtras());
            } else {
                AppApplication.getInstance().startActivity(intent);
            }
        } else {
            com.helper.util.Logger.e("Notification", "Notification Data is Null");
        }
    }

    /**
     * Integer values stay ints, all-digit strings become ints and everything else is stored as a
     * string: "12" gives 12, while "-3" and "2.5" stay strings because of the sign and the dot. An
     * all-digit string beyond int range throws NumberFormatException and that key is skipped.
     */
    public static void updateNotificationIntent(JSONObject jsonData, Intent intent, int notificationId, String uuid) {
        try {
            Bundle notificationBundle = new Bundle();
            Iterator<String> dataIter = jsonData.keys();
            while (dataIter.hasNext()) {
                try {
                    String key = dataIter.next();
                    if (jsonData.opt(key) instanceof Integer) {
                        notificationBundle.putInt(key, jsonData.optInt(key));
                    } else {
                        if (!TextUtils.isEmpty(jsonData.optString(key)) && TextUtils.isDigitsOnly(jsonData.optString(key))) {
                            notificationBundle.putInt(key, Integer.parseInt(jsonData.optString(key)));
                        } else {
                            notificationBundle.putString(key, jsonData.optString(key));
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // These two keys go in after the payload keys, so they overwrite payload entries of
            // the same name; a zero id or empty uuid is left out.
            if (notificationId != 0)
                notificationBundle.putInt("notification_id", notificationId);
            if (!TextUtils.isEmpty(uuid))
                notificationBundle.putString(DbHelper.COLUMN_UUID, uuid);


            intent.putExtras(notificationBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an adaptive banner only when the ads SDK exists.
     */
    public static void initAds(RelativeLayout adContainer, Activity activity) {
        if (AppApplication.getInstance().getAdsSDK() != null) {
            AppApplication.getInstance().getAdsSDK().setAdoptiveBannerAdsOnView(adContainer, activity);
        }
    }

    public static void initAds(RelativeLayout layout, Activity activity, int container_id) {
        if (AppApplication.getInstance().getAdsSDK() != null) {
            AppApplication.getInstance().getAdsSDK().setAdoptiveBannerAdsOnView(layout, activity);
        }
    }

    public static void loadNativeAd(final Activity activity, final RelativeLayout layout, boolean model, int status) {
    }

    public static void loadNativeAds(Activity activity, RelativeLayout adContainer, int type, boolean cacheAdAvailable) {
    }

    /**
     * Not cancelable by tapping outside or back; only Close dismisses it.
     */
    public static void openDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ExamDialogTheme);
        // Add the buttons
        builder.setMessage(msg).setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens the paid module on its category page, restricted to the single exam type given with
     * exam selection disabled; the parent id is set before open so the module uses it.
     */
    public static void openAdvanceMCQCategoryType(int parentId, int examTypeId) {
        List<Integer> ids = new ArrayList<>();
        ids.add(examTypeId);
        AdvanceMCQProperty property = new AdvanceMCQProperty();
        property.setExamDisable(true);
        property.setExamIds(ids);
        property.setAdMCQHomePageType(AdMCQHomePageType.CATEGORY);
        AppApplication.getInstance().getMockerSDKPaid().setParentId(AppApplication.getInstance(), parentId);
        AppApplication.getInstance().getMockerSDKPaid().open(property);
    }

    /**
     * Opens the paid module's default page with exam selection enabled, after setting the parent
     * id.
     */
    public static void openAdvanceMCQ(int parentId) {
        AdvanceMCQProperty property = new AdvanceMCQProperty();
        property.setExamDisable(false);
        property.setAdMCQHomePageType(AdMCQHomePageType.DEFAULT);
        AppApplication.getInstance().getMockerSDKPaid().setParentId(AppApplication.getInstance(), parentId);
        AppApplication.getInstance().getMockerSDKPaid().open(property);
    }

    private static void openPayActivity(Activity activity, boolean isOpenEditPage) {
        AppApplication.getInstance().openPayActivity(isOpenEditPage);
    }

    public static void openExamPage(Activity activity) {
        AppApplication.getInstance().getMockerSDKPaid().openExamPage(activity);
    }

    public static void openExamPage(Activity activity, int examId) {
        AppApplication.getInstance().getMockerSDKPaid().openExamPage(activity, examId);
    }

    public static String getColorValue(Context context, int colorId) {
        return getColorValue(context, "", colorId);
    }

    /**
     * The alpha byte is masked off and the RGB part padded to six hex digits, with opticity placed
     * in front as alpha: 0x0000FF gives "#0000ff", and with opticity "80" gives "#800000ff". Any
     * failure gives "#ffffff".
     */
    public static String getColorValue(Context context, String opticity, int colorId) {
        try {
            int color = ContextCompat.getColor(context, colorId);
            String hexColor = Integer.toHexString(color & 0xffffff);
            if (hexColor.length() < 6) {
                hexColor = "000000".substring(0, 6 - hexColor.length()) + hexColor;
            }
            return "#" + opticity + hexColor;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "#" + "ffffff";
    }

    /**
     * Proceed opens the profile page without the edit view; the dialog can only be closed by its
     * buttons.
     */
    public static void openDialogStateRank(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ExamDialogTheme);
        builder.setTitle("State Rank Missing");
        builder.setMessage("You have not updated your state. Please update your State in Profile.").setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openProfile(activity, false);
                dialog.dismiss();
            }
        }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Proceed opens the login page, with isOpenEditPage passed through; the dialog can only be
     * closed by its buttons.
     */
    public static void openLoginDialog(final Activity activity, final boolean isOpenEditPage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ExamDialogTheme);
        builder.setTitle("Login").setMessage("You are not logged in. Please login before enable this  service.").setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openProfile(activity, isOpenEditPage);
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setIcon(R.drawable.ic_dialog_notification);
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Like the public overload, but Proceed opens the login page for a result with reqCode.
     */
    private static void openLoginDialog(final Activity activity, final boolean isOpenEditProfile, final int reqCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ExamDialogTheme);
        builder.setTitle("Login").setMessage("You are not logged in. Please login for FREE TEST.").setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openProfileForResult(activity, isOpenEditProfile, reqCode);
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setIcon(R.drawable.ic_dialog_notification);
        builder.setCancelable(false);
        builder.create().show();
    }

    public static void openProfile(Activity activity, boolean isOpenEditPage) {
        LoginSdk.getInstance().openLoginPage(activity, isOpenEditPage);
    }

    /**
     * Login page variant that reports back through reqCode.
     */
    private static void openProfile(Activity activity, boolean isOpenEditProfile, int reqCode) {
        LoginSdk.getInstance().openLoginPageCallBack(activity, isOpenEditProfile, reqCode);
    }

    static void openProfileForResult(Activity activity, boolean isOpenEditProfile, int reqCode) {
        openProfile(activity, isOpenEditProfile, reqCode);
    }

    public static void openExamDetail(Context context, int id, boolean isTrial) {
        AppApplication.getInstance().getMockerSDKPaid().openExamDetail(context, id, isTrial);
    }

    public static void openSubscriptionPlan(Context context) {
        AppApplication.getInstance().getMockerSDKPaid().openSubscriptionPlan(context);
    }

    public static void openSubscriptionPlanDesc(Context context, String id, int type) {
        AppApplication.getInstance().getMockerSDKPaid().openSubscriptionPlanDesc(context, id, type);

    }

    /**
     * The word goes in the trans_word extra; NEW_TASK allows a non-activity context.
     */
    public static void openTranslatorActivity(Context context, String word) {
        Intent intent = new Intent(context, TranslatorActivity.class);
        intent.putExtra("trans_word", word);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openWordsActivity(Context context) {
        Intent intent = new Intent(context, WordsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * rank indexes the default rank list to get the key into the home page map, and pos picks the
     * category in that key's list; any index out of range or missing list opens nothing.
     */
    public static void openCategoryForNotification(int rank, int pos, Activity activity) {
        if (pos >= 0 && rank >= 0 && AppData.getInstance() != null
                && AppData.getInstance().getHomePageDataMap() != null
                && AppData.getInstance().getHomePageDataMap().size() > 0
                && AppData.getInstance().getDefaultRankList() != null
                && AppData.getInstance().getDefaultRankList().size() > rank) {
            List<CategoryProperty> list = AppData.getInstance()
                    .getHomePageDataMap()
                    .get(AppData.getInstance().getDefaultRankList().get(rank));
            if (list != null && list.size() > pos && list.get(pos) != null) {
                SupportUtil.openCategory(activity, pos, list.get(pos));
            }
        }
    }

    /**
     * Same as openCategoryForNotification but keyed through the current rank list, which can
     * differ from the default one once the user reorders it.
     */
    public static void openCategory(int rank, int pos, Activity activity) {
        if (pos >= 0 && rank >= 0 && AppData.getInstance() != null
                && AppData.getInstance().getHomePageDataMap() != null
                && AppData.getInstance().getHomePageDataMap().size() > 0
                && AppData.getInstance().getRankList() != null
                && AppData.getInstance().getRankList().size() > rank) {
            List<CategoryProperty> list = AppData.getInstance()
                    .getHomePageDataMap()
                    .get(AppData.getInstance().getRankList().get(rank));
            if (list != null && list.size() > pos && list.get(pos) != null) {
                SupportUtil.openCategory(activity, pos, list.get(pos));
            }
        }
    }

    /**
     * The query selects one article, so catId 3 and dataId 12 give "<cat id column>=3 AND <id
     * column>=12".
     */
    public static void openArticle(Context context, int dataId, int catId, boolean isWebView) {
        if (context != null) {
            Intent intent = new Intent(context, DescActivity.class);
            intent.putExtra("data", dataId);
            intent.putExtra("query", DbHelper.COLUMN_CAT_ID + "=" + catId + " AND " + DbHelper.COLUMN_ID + "=" + dataId);
            intent.putExtra("cat_id", catId);
            intent.putExtra("web_view", isWebView);
            intent.putExtra("Category", true);
            context.startActivity(intent);
        }
    }

    /**
     * Passes the whole home item and always opens without the web view.
     */
    public static void openArticleActivity(Activity activity, HomeBean homeBean, int catId, String query) {
        Intent intent = new Intent(activity, DescActivity.class);
        intent.putExtra("item", homeBean);
        intent.putExtra("query", query);
        intent.putExtra("cat_id", catId);
        intent.putExtra("web_view", false);
        activity.startActivity(intent);
    }

    /**
     * Returns the meta-data value as text, or "" when the key is absent or the package lookup
     * fails.
     */
    public static String getManifestMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(key);
            if (value != null) {
                return value.toString();
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * True as soon as any character falls in the Devanagari block; an empty word gives false, and
     * a null word throws.
     */
    public static boolean isWordInHindiLanguage(String word) {
        boolean status = false;
        Character.UnicodeBlock unicodeBlock;
        char[] wordArray = word.toCharArray();
        for (int i = 0; i != wordArray.length; i++) {
            unicodeBlock = Character.UnicodeBlock.of(wordArray[i]);
            if (unicodeBlock == Character.UnicodeBlock.DEVANAGARI) {
                status = true;
                break;
            }
        }
        return status;
    }

}
