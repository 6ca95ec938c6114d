/*
 * Static helpers shared by the paid mock-test screens: intent launchers, toasts, one progress
 * popup, number and colour formatting, image loading and ad hooks. The main flow opens a mock
 * test. openMock checks the local database and either opens a stored test through openMcq and
 * processTest, or fetches it with downloadMockTest, which stores the result and reports back
 * through DownloadMCQ. Database work goes through DbHelper.callDBFunction, and the downloaded test
 * and any resume data are handed on through DataHolder. The static dialog field is the only shared
 * state, so showDialog and hideDialog are meant to be paired.
 */
package gk.mokerlib.paid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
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

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.adssdk.AdsSDK;
import com.adssdk.NativeUnifiedAdsFullViewHolder;
import com.adssdk.NativeUnifiedAdsViewHolder;
import com.config.config.ConfigManager;
import com.config.util.ConfigUtil;
import com.google.gson.JsonSyntaxException;
import com.helper.callback.Response;
import com.helper.util.StyleUtil;
import com.helper.widget.PopupProgress;
import com.login.LoginSdk;
import com.login.util.LoginClassUtil;
import com.login.util.LoginUtil;
import com.squareup.picasso.Picasso;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.activity.BrowserActivity;
import gk.mokerlib.paid.activity.ExamDetailActivity;
import gk.mokerlib.paid.activity.ExamSelectionActivity;
import gk.mokerlib.paid.activity.MockLeaderBoardActivity;
import gk.mokerlib.paid.activity.MockTestInstructionActivity;
import gk.mokerlib.paid.activity.OfferDescriptionActivity;
import gk.mokerlib.paid.activity.PaidMCQActivity;
import gk.mokerlib.paid.activity.SubscriptionActivity;
import gk.mokerlib.paid.dialog.MockerDialogUtil;
import gk.mokerlib.paid.model.LanguageData;
import gk.mokerlib.paid.model.PaidMockResult;
import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.model.PaidSectionResult;
import gk.mokerlib.paid.model.TempResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class SupportUtil {

    /**
     * The one progress popup for every caller. showDialog sets it only while it is null and
     * hideDialog always resets it to null, so at most one popup exists at a time and a second
     * showDialog before hideDialog is ignored.
     */
    private static AlertDialog dialog;

    /**
     * Package-level entry point used by NativeAdBinder; it forwards to getNative, which replaces
     * whatever adview held with the inflated layout.
     */
    static NativeUnifiedAdsViewHolder inflateNativeAd(RelativeLayout adview, @LayoutRes int res) {
        return getNative(adview, res);
    }

    /**
     * Forwards to openMcq, which starts the test screen for a test already stored locally;
     * openMock calls it once the stored copy looks complete.
     */
    static void openMcqTest(final PaidMockTest paidMockTest, Activity activity, String packageTitle, int packageId, boolean isPracticeTest) {
        openMcq(paidMockTest, activity, packageTitle, packageId, isPracticeTest);
    }

    static void openMcqInstructionScreen(final PaidMockTest mockTest, String packageTitle, int packageId, Activity activity) {
        openMcqInstruction(mockTest, packageTitle, packageId, activity);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Forwards to processTest; openMcq calls it from inside DbHelper.callDBFunction, so the
     * pending-result lookup runs with the other database work.
     */
    static void processTestInBackground(final PaidMockTest mockTest, final Activity activity, final String packageTitle, final int packageId, final DbHelper dbHelper, final boolean isPracticeTest) {
        processTest(mockTest, activity, packageTitle, packageId, dbHelper, isPracticeTest);
    }

    /**
     * Passes a null Progress, so the download shows and hides the shared popup from showDialog
     * instead of a progress bar owned by the caller.
     */
    public static void downloadMockTest(int mtid, DownloadMCQ downloadMCQ, Activity activity) {
        downloadMockTest(activity, mtid, downloadMCQ, null);
    }

    public static Spanned fromHtml(String s) {
        return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Returns a colour int; the overload with context first returns a hex string instead.
     */
    public static int getColor(int resId, Context context) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Minutes are truncated to whole minutes and the seconds are what is left over. For example,
     * 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "2 min : 5 sec". Hours are not split
     * out, so 5400000 ms gives "90 min : 0 sec".
     */
    public static String getFormattedTime(long timeInMilliSeconds) {
        return String.format("%d min : %d sec",
                TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds)));
    }

    /**
     * Builds a light two-stop gradient from one colour by dropping its alpha and prefixing new
     * alpha bytes in #AARRGGBB form. For example, 0xFF3366CC becomes "3366cc", then "#203366cc"
     * and "#053366cc", so the first stop is more opaque than the second. A parse failure falls
     * back to the fixed pair at the end.
     */
    public static int[] getGradientColorValue(int color) {
        String hexColor = null;
        try {
            hexColor = String.format(Locale.US, "%06x", color & 0xffffff);
            String oneHexColor = "#20" + hexColor;
            String twoHexColor = "#05" + hexColor;
            return new int[]{Color.parseColor(oneHexColor), Color.parseColor(twoHexColor)};
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new int[]{Color.parseColor("#E9EDF8"), Color.parseColor("#F9FAFD")};
    }

    /**
     * Inflating with a null parent ignores the root's layout_ attributes. removeAllViews leaves
     * only one ad in the container, and the holder is built from the container, not from adView.
     */
    private static NativeUnifiedAdsViewHolder getNative(RelativeLayout view, @LayoutRes int res) {
        View adView = LayoutInflater.from(view.getContext()).inflate(res, null, false);
        view.removeAllViews();
        view.addView(adView);
        return new NativeUnifiedAdsFullViewHolder(view);
    }

    /**
     * Selected items use colorPrimaryDark in day mode and white in night mode, and unselected
     * items always use themeTextColorLite, held in red. Night mode is read from the app-wide
     * AppCompatDelegate default, not from the context's configuration.
     */
    public static ColorStateList getNavColor(Context context) {
        final int red = ContextCompat.getColor(context, R.color.themeTextColorLite);


        // Selected and unselected states.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{-android.R.attr.state_selected}, // not selected
        };

        // Colors matching the states, picked by the night mode.
        int[] colors = null;

        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
            colors = new int[]{ContextCompat.getColor(context, R.color.colorPrimaryDark), red};
        } else {
            colors = new int[]{ContextCompat.getColor(context, android.R.color.white), red};
        }


        // Creates a ColorStateList from the `states` and `colors` arrays.
        return new ColorStateList(states, colors);
    }

    /**
     * Takes the first path segment after the fixed prefix and keeps the text after its last
     * hyphen. For example, a first segment of "my-page-123" yields "123", and a segment with no
     * hyphen is returned whole. Empty input or a URL without that prefix gives null.
     */
    private static String getPageIdFromFBUrl(String facebookUrl) {
        if (!TextUtils.isEmpty(facebookUrl) && facebookUrl.contains("https://www.facebook.com/")) {
            String userName = facebookUrl.replace("https://www.facebook.com/", "");
            String[] userNames = userName.split("/");
            if (userNames != null && userNames.length > 0) {
                String[] userNameData = userNames[0].split("-");
                if (userNameData != null && userNameData.length > 0) {
                    userName = userNameData[userNameData.length - 1];
                    return userName;
                }
            }
        }
        return null;
    }

    /**
     * Copies the stored PaidResult's fields, including the last section and question positions,
     * into the TempResult that processTest puts in DataHolder.
     */
    private static TempResult getResult(PaidResult result) {
        TempResult tempResult = new TempResult();
        tempResult.setMockId(result.getMockId());
        tempResult.setPractice(result.isPracticeTest());
        tempResult.setId(result.getId());
        tempResult.setEndTimeStamp(result.getEndTimeStamp());
        tempResult.setSectionCount(result.getSectionCount());
        tempResult.setStartTimeStamp(result.getStartTimeStamp());
        tempResult.setTimeTaken(result.getTimeTaken());
        tempResult.setPaidMockTestResults(result.getPaidMockTestResults());
        tempResult.setLastSectionPos(result.getLastSectionPos());
        tempResult.setLastQuePos(result.getLastQuePos());
        return tempResult;
    }

    /**
     * Truncates rather than rounds, e.g. 1999 ms gives "1".
     */
    public static String getSecondFromMillis(long timeInMilliSeconds) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds);
        return seconds + "";
    }

    /**
     * ArrayList.clone copies only the list, so the PaidSectionResult objects inside are shared
     * with sectionResults and their pie data is cleared there as well.
     */
    public static ArrayList<PaidSectionResult> getSectionResults(ArrayList<PaidSectionResult> sectionResults) {
        ArrayList<PaidSectionResult> tempResults = (ArrayList<PaidSectionResult>) sectionResults.clone();
        for (PaidSectionResult sectionResult : tempResults) {
            sectionResult.setPieData(null);
        }
        return tempResults;
    }

    public static String getUserImageUrl() {
        return "https://app.example/paid/users/images/";
    }

    /**
     * Shows the rl_login view when MockerPaidSdk reports invalid login details and hides it
     * otherwise; nothing happens if mainContent is null or has no such view.
     */
    public static void handleLoginView(Context context, View mainContent) {
        if (mainContent != null) {
            View loginView = mainContent.findViewById(R.id.rl_login);
            if (loginView != null && !MockerPaidSdk.isValidLoginDetails()) {
                loginView.setVisibility(View.VISIBLE);
            } else if (loginView != null) {
                loginView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The field is reset to null even if dismiss throws, so the next showDialog can always create
     * a fresh popup.
     */
    public static void hideDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignore) {

        }
        dialog = null;
    }

    /**
     * Uses the "default" placement; the three-argument overload decides whether a banner is
     * actually requested.
     */
    public static void initAds(final RelativeLayout adlayout, final Activity activity) {
        initAds(adlayout, activity, "default");
    }

    public static boolean isConnected(Context context) {
        return ConfigUtil.isConnected(context);
    }

    public static boolean isDayMode() {
        return AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES;
    }

    public static boolean isEmptyOrNull(String s) {
        return s == null || TextUtils.isEmpty(s);
    }

    /**
     * True only for that one package name; any other app build counts as non-English.
     */
    public static boolean isEnglish(Context context) {
        return context.getPackageName().equals("gk.currentaffairs.india");
    }

    public static boolean isLoginNotNull() {
        return LoginSdk.getInstance().isLoginComplete();
    }

    /**
     * Returns rank unchanged only when it contains a slash and the part before the first slash
     * parses to a positive number. "12/300" and "12.7/300" stay as they are, while "0/300" and
     * "abc/300" give "?" because unparsable text becomes 0, and "12" without a slash also gives
     * "?".
     */
    public static String isValidRank(String rank) {
        if (!TextUtils.isEmpty(rank) && rank.contains("/")) {
            String[] ranks = rank.split("/");
            int valueRank = stringToInt(ranks[0]);
            if (valueRank > 0) {
                return rank;
            } else {
                return "?";
            }
        } else {
            return "?";
        }
    }

    /**
     * Nothing is loaded when the name, path or view is missing. The URL is imagePath and photoName
     * joined as they are, so imagePath must end with its own separator. Picasso failures, such as
     * calling into() off the main thread, are printed and dropped.
     */
    public static void loadImage(final Context context, final ImageView imageView, String photoName, String imagePath) {
        if (isEmptyOrNull(photoName) || isEmptyOrNull(imagePath) || (imageView == null)) {
            return;
        }
        try {
            Picasso.get().load(imagePath + photoName).into(imageView);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public static void loadNativeAds(final Activity activity, final RelativeLayout adview, @LayoutRes int res, boolean isSmallAd) {
    }

    /**
     * Uses the library's place__holder drawable; the loading itself is done by LoginUtil.
     */
    public static void loadUserImage(Context context, String photoName, ImageView imageView) {
        loadUserImage(context, photoName, imageView, R.drawable.place__holder);
    }

    /**
     * Tries the market: scheme first so a store app opens the listing; if no app handles it, the
     * same id is opened as a web URL.
     */
    public static void openAppInPlayStore(Context context, String id) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/store/apps/details?id=" + id)));
        }
    }

    /**
     * Every failed download ends here. isPlanPopUp is set when the server refused the test, which
     * then offers the user the subscription plans; any other failure shows an error. A null
     * activity shows nothing.
     */
    public static void openDialogMCQDownload(boolean isPlanPopUp, final Activity activity) {
        if (activity != null) {
            if (isPlanPopUp) {
                MockerDialogUtil.openDialog(activity, "Paid Test", "This test is part of a paid package. Buy the package to take it.",
                        "Buy Now", "Cancel", new Response.Status<Boolean>() {
                            @Override
                            public void onSuccess(Boolean response) {
                                openSubscriptionPlan(activity);
                            }
                        });
                // The return keeps the plan popup from being followed by the error toast.
                return;
            }
            String msg = "Error , Please try later...";
            showToastCentre(activity, msg);
        }
    }

    /**
     * Proceed opens the profile without forcing the edit page, via openProfile.
     */
    public static void openDialogStateRank(final Activity context) {
        MockerDialogUtil.openDialog(context, "State Rank Missing", "You have not updated your state. Please update your State in Profile."
                , "Proceed", "Close", new Response.Status<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                openProfile(context, false);
            }
        });
    }

    public static void openExamDetail(Context context, int catId, boolean newTask) {
        openExamDetail(context, catId, null, newTask);
    }

    public static void openExamPage(Activity context) {
        // Opens exam selection for the SDK's parent id with an empty title, expecting a result
        // under AppConstant.INTENT_EXAM_UPDATE.
        openExamPage(context, MockerPaidSdk.getInstance().getParentId(), "");
    }

    /**
     * Unlike the openExamPage overloads, this starts ExamSelectionActivity without a result.
     * newTask is needed when context is not an Activity, since a plain context cannot start an
     * activity in an existing task.
     */
    public static void openExamPageWithoutResult(Context context, boolean newTask) {
        Intent intent = new Intent(context, ExamSelectionActivity.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A page id taken from the URL opens the Facebook app's page link. getPackageInfo throws
     * NameNotFoundException when the app is absent, which sends control to the catch. Without a
     * page id, a non-empty url opens directly.
     */
    public static void openFacebookIntent(Context context, String url) {
        try {
            String userName = getPageIdFromFBUrl(url);
            if (!TextUtils.isEmpty(userName)) {
                String facebookUrl = "fb://page/" + userName;
                PackageManager pm = context.getPackageManager();
                pm.getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                context.startActivity(intent);
            } else if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }
        } catch (Exception ignore) {
            //Cannot access facebook for some reason, default to URL
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }
    }

    public static void openLangDialog(Activity activity, OnCustomResponse onCustomResponse) {
        openLangDialog(activity, null, onCustomResponse);
    }

    /**
     * Uses the same "data" and "Title" extra keys as openPolicy.
     */
    public static void openLinkInWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("data", url);
        intent.putExtra("Title", title);
        context.startActivity(intent);
    }

    /**
     * isOpenEditPage only matters when openProfile falls back to the SDK's login callback.
     */
    public static void openLoginDialog(final Activity context, boolean isOpenEditPage) {
        MockerDialogUtil.openDialogLogin(context, new Response.Status<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                openProfile(context, isOpenEditPage);
            }
        });
    }

    /**
     * Runs inside DbHelper.callDBFunction so processTest's database reads go through the helper;
     * the Callable returns null because only the side effect matters.
     */
    private static void openMcq(final PaidMockTest paidMockTest, final Activity activity, final String packageTitle, final int packageId, final boolean isPracticeTest) {
        final DbHelper dbHelper = MockerPaidSdk.getInstance(activity).getDBObject();
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                processTestInBackground(paidMockTest, activity, packageTitle, packageId, dbHelper, isPracticeTest);
                return null;
            }
        });
    }

    /**
     * The test object travels as the "data" extra; openMock passes null here and leaves the
     * downloaded test in DataHolder instead.
     */
    private static void openMcqInstruction(PaidMockTest mockTest, String packageTitle, int packageId, Activity activity) {
        Intent intent = new Intent(activity, MockTestInstructionActivity.class);
        intent.putExtra("data", mockTest);
        intent.putExtra("Title", packageTitle);
        intent.putExtra("cat_id", packageId);
        activity.startActivity(intent);
    }

    /**
     * Decides between opening and downloading inside one callDBFunction call. A stored test is
     * opened only if it loads with a cat1 value and at least one question; otherwise, or when it
     * was never stored, it is downloaded. A successful download goes to the instruction screen,
     * not straight into the test. A failed one does nothing here, because downloadMockTest has
     * already shown its popup or toast.
     */
    public static void openMock(int mockId, final Activity activity, final String packageTitle, final int packageId, final boolean isPracticeTest) {
        final DbHelper dbHelper = MockerPaidSdk.getInstance(activity).getDBObject();
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                boolean isDownload = dbHelper.isPaidMockDownloaded(mockId);
                final DownloadMCQ onComplete = new DownloadMCQ() {
                    @Override
                    public void onResult(boolean isDownload, @Nullable final PaidMockTest mockTest) {
                        if (isDownload) {
                            // The instruction screen gets the test through DataHolder, since the
                            // test argument passed next is null.
                            gk.mokerlib.paid.data.DataHolder.setPaidMockTest(mockTest);
                            openMcqInstructionScreen(null, packageTitle, packageId, activity);
                        }
                    }
                };
                if (isDownload) {
                    PaidMockTest mockTest = dbHelper.fetchPaidMock(mockId);
                    // A stored row without cat1 or with zero questions counts as incomplete and is
                    // downloaded again.
                    if (mockTest != null && mockTest.getCat1() != null && mockTest.getNoOfQuestions() > 0) {
                        openMcqTest(mockTest, activity, packageTitle, packageId, isPracticeTest);
                    } else {
                        downloadMockTest(mockId, onComplete, activity);
                    }
                } else {
                    downloadMockTest(mockId, onComplete, activity);
                }
                return null;
            }
        });
    }

    /**
     * Does nothing at all unless the login SDK reports login complete. After that, invalid details
     * give a toast and a missing network gives the internet toast.
     */
    public static void openMockLeaderBoard(Activity activity) {
        if (LoginSdk.getInstance().isLoginComplete()) {
            if (!MockerPaidSdk.isValidLoginDetails()) {
                String msg = "Please login first";
                showToastCentre(activity, msg);
                return;
            }

            if (ConfigUtil.isConnected(activity)) {
                Intent intent = new Intent(activity, MockLeaderBoardActivity.class);
                activity.startActivity(intent);
            } else {
                showToastInternet(activity);
            }
        }
    }

    public static void openPolicy(Activity activity) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("data", "https://app.example/lederboard-privacy-policy");
        intent.putExtra("Title", "Leader Board Privacy Policy");
        activity.startActivity(intent);
    }

    /**
     * A user whose login is complete goes to LoginClassUtil's edit screen regardless of
     * isOpenEdit. Otherwise the host's login callback opens its profile window and receives
     * isOpenEdit. A null activity is ignored.
     */
    public static void openProfile(Activity context, boolean isOpenEdit) {
        if (context != null) {
            if (LoginSdk.getInstance().isUserLoginComplete()) {
                LoginClassUtil.openUserProfileEdit(context);
            } else {
                MockerPaidSdk.getInstance().getLoginCallback().openProfileWindow(context, isOpenEdit);
            }
        }
    }

    /**
     * Hands a mail to the support address to the device's mail apps; false (with a notice) when
     * there is none.
     */
    public static boolean sendMailToSupport(Activity activity, String subject, String text, String chooserTitle) {
        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle mail addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppConstant.EMAIL_HELP_SUPPORT));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
            return true;
        } catch (ActivityNotFoundException e) {
            showToastCentre(activity, "No mail app found.");
            return false;
        }
    }

    public static void openSubscriptionPlan(Context context) {
        context.startActivity(new Intent(context, SubscriptionActivity.class));
    }

    public static void openSubscriptionPlanDesc(Context context, String planId, int catId) {
        Intent intent = new Intent(context, OfferDescriptionActivity.class);
        intent.putExtra("data", planId);
        intent.putExtra("cat_id", catId);
        context.startActivity(intent);
    }

    /**
     * Confirming opens this app's own store listing through rateUs.
     */
    public static void openUpdateDialog(String priority, boolean isFirstTime, final Activity activity) {
        MockerDialogUtil.openDialog(activity, "New update is now available.", "Update", "Skip"
                , new Response.Status<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        rateUs(activity);
                    }
                });
    }

    /**
     * Resumes or starts a test. If a result is pending for this test id, it is loaded, refreshed
     * against mockTest by updatePaidResult and turned into a TempResult. Otherwise the test is
     * marked as attempted with its id, or with an empty string for practice runs. DataHolder
     * always receives the result, so a fresh start stores null and clears any earlier value. Any
     * exception is printed and the screen is not opened.
     */
    private static void processTest(final PaidMockTest mockTest, final Activity activity, final String packageTitle, final int packageId, final DbHelper dbHelper, final boolean isPracticeTest) {
        try {
            TempResult result = null;
            if (dbHelper.isPaidResultPending(mockTest.getId())) {
                PaidResult pendingResult = dbHelper.fetchPaidResumeResult(mockTest.getId());
                result = getResult(dbHelper.updatePaidResult(pendingResult, mockTest));
            } else {
                String mtid = "";
                if (!isPracticeTest) {
                    mtid = mockTest.getId() + "";
                }
                // Practice runs pass an empty string instead of the test id.
                mockTest.setHasUserAttempted(mtid);
            }
            Intent intent = new Intent(activity, PaidMCQActivity.class);
            int id = mockTest.getId();

            gk.mokerlib.paid.data.DataHolder.setTempResult(result);

            // Only the int id goes under "data" here, while openMcqInstruction puts the whole test
            // object under the same key.
            intent.putExtra("data", id);
            intent.putExtra("IS_PRACTICE_TEST", isPracticeTest);
            intent.putExtra("Title", packageTitle);
            intent.putExtra("cat_id", packageId);
            activity.startActivity(intent);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Opens this app's own listing, found by its package name.
     */
    public static void rateUs(Context context) {
        openAppInPlayStore(context, context.getPackageName());
    }

    public static void setColorFilter(Drawable drawable, int colorFilter) {

        // A null drawable is ignored.
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable.setColorFilter(new BlendModeColorFilter(colorFilter,
                        BlendMode.SRC_ATOP));
            } else {
                // Devices below Android Q use the PorterDuff mode overload
                drawable.setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Flags are only added, never cleared, so the window stays this way until a caller clears
     * them.
     */
    public static void setFullScreenActivity(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setStatusBarColor(Activity activity) {
        StyleUtil.setStatusBarColor(activity, true, R.color.themeBackgroundCardColor);
    }

    public static void setTranslucentStatus(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void share(String text, Context context) {
        String shareBody = text + " \nDownload " + context.getString(R.string.app_name) + " app. \nLink : http://store.example/store/apps/details?id=";
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // The package name is appended after the "id=" that ends shareBody, so the link points at
        // this app.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + context.getPackageName());
        sharingIntent.setType("text/plain");
        context.startActivity(sharingIntent);
    }

    /**
     * Sends the PDF as EXTRA_STREAM with the application/pdf type and no chooser.
     */
    public static void share(Context context, Uri uri) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("application/pdf");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(sendIntent);
    }

    public static void sharePackage(String url, Context context, String packageTitle) {
        String shareBody = context.getString(R.string.app_name) +
                "\nClick here on link to see the " + packageTitle + " Test Series \n" +
                "Link : " + url;
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        context.startActivity(sharingIntent);
    }

    /**
     * Ignored while a popup is already held. If showing fails, dialog stays null so a later call
     * can try again.
     */
    public static void showDialog(String msg, Context context) {
        if (dialog == null) {
            try {
                dialog = PopupProgress.newInstance(context, msg).show(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Empty messages and a null context show nothing; the toast is centred on screen.
     */
    public static void showToastCentre(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void showToastInternet(Context context) {
        if (context != null) {
            Toast toast = Toast.makeText(context, "No internet connection. ", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Null, empty or unparsable text gives 0, so callers cannot tell "0" from bad input.
     * Float.parseFloat trims surrounding whitespace, so " 7 " parses as 7.
     */
    public static float stringToFloat(String strScore) {
        try {
            if (!SupportUtil.isEmptyOrNull(strScore)) {
                return Float.parseFloat(strScore);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Goes through float and truncates toward zero: "7.9" gives 7, "-2.5" gives -2 and bad input
     * gives 0. Large values lose precision on the way, e.g. "16777217" gives 16777216.
     */
    public static int stringToInt(String data) {
        return (int) stringToFloat(data);
    }

    /**
     * Locale.US keeps a dot as the decimal separator, e.g. 2.0 gives "2.00".
     */
    public static String stringToValidFloat(Double data) {
        return String.format(Locale.US, "%.2f", data);
    }

    /**
     * Only strings with more than two fraction digits are rounded. "3.14159" has five, so it
     * becomes "3.14", while "3.5" and "42" come back unchanged, without padding to two digits.
     */
    public static String stringToValidFloat(String data) {
        if (!TextUtils.isEmpty(data) && data.contains(".")) {
            String[] splitData = data.split("\\.");
            int length = splitData[1].length();
            if (length > 2) {
                return String.format(Locale.US, "%.2f", stringToFloat(data));
            } else {
                return data;
            }
        } else {
            return data;
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone; text that does not parse
     * gives 0.
     */
    public static long currentTimeMillis(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return currentTimeMillis(dateFormat, date);
    }

    /**
     * Requests one mock test from the gk_paid config endpoint. With invalid login details it
     * returns at once, showing no progress and never calling downloadMCQ. Progress uses the
     * caller's Progress when one is given and the shared popup otherwise, and it is stopped first
     * thing in the callback.
     */
    public static void downloadMockTest(final Activity activity, final int mtid, final DownloadMCQ
            downloadMCQ, final Response.Progress progressBar) {

        if (!MockerPaidSdk.isValidLoginDetails()) {
            return;
        }
        if (progressBar != null) {
            progressBar.onStartProgressBar();
        } else {
            showDialog("Downloading Test...", activity);
        }
        Map<String, String> params = new HashMap<>(3);
        params.put("application_id", MockerPaidSdk.getInstance(activity).getContext().getPackageName());
        params.put("id", mtid + "");
        params.put("user_id", LoginSdk.getInstance().getUserId());
        MockerPaidSdk.getInstance(activity).getConfigManager().getData(0, "gk_paid", "download-mock-test-v2", params, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                if (progressBar != null) {
                    progressBar.onStopProgressBar();
                } else {
                    hideDialog();
                }
                // Every branch below calls downloadMCQ once. It gets true with the test only when
                // the server's status is true, and false otherwise. A false status opens the
                // paid-plan popup, while a null parse result, malformed JSON or a failed request
                // shows the error toast.
                if (status && !isEmptyOrNull(response)) {
                    try {
                        final PaidMockResult mockResult = ConfigManager.getGson().fromJson(response, PaidMockResult.class);
                        if (mockResult != null) {
                            if (mockResult.isStatus()) {
                                final DbHelper dbHelper = MockerPaidSdk.getInstance(activity).getDBObject();
                                // Storage is handed to callDBFunction, and onResult is called
                                // after that call returns, with the parsed test rather than a
                                // stored row.
                                dbHelper.callDBFunction(new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        dbHelper.insertPaidMock(mockResult.getPaidMockTest());
                                        return null;
                                    }
                                });
                                downloadMCQ.onResult(true, mockResult.getPaidMockTest());
                            } else {
                                // Both branches show the plan popup and report failure; they
                                // differ only in order.
                                if (mockResult.isHasUserSubscribed()) {
                                    openDialogMCQDownload(true, activity);
                                    downloadMCQ.onResult(false, null);
                                } else {
                                    downloadMCQ.onResult(false, null);
                                    openDialogMCQDownload(true, activity);
                                }
                            }
                        } else {
                            downloadMCQ.onResult(false, null);
                            openDialogMCQDownload(false, activity);
                        }
                    } catch (JsonSyntaxException e) {
                        downloadMCQ.onResult(false, null);
                        e.printStackTrace();
                        openDialogMCQDownload(false, activity);
                    }
                } else {
                    downloadMCQ.onResult(false, null);
                    openDialogMCQDownload(false, activity);
                }
            }
        });
    }

    /**
     * Returns the colour as lowercase #rrggbb with alpha dropped, e.g. 0xFF1A2B3C gives "#1a2b3c".
     * If the resource cannot be read, it falls back to black in day mode and white in night mode.
     */
    public static String getColor(Context context, int resId) {
        try {
            int color = ContextCompat.getColor(context, resId);
            color = color & 0xFFFFFF;
            String pColor = String.format(Locale.US, "#%06x", color);
            return pColor;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (isDayMode()) {
            return "#000000";
        } else {
            return "#ffffff";
        }
    }

    /**
     * A banner is requested only when AdsSDK has an instance, activity is non-null and ads are
     * enabled for it; otherwise adlayout is left untouched.
     */
    public static void initAds(RelativeLayout adlayout, Activity activity, String placement) {
        if (AdsSDK.getInstance() != null && activity != null && AdsSDK.isAdsEnable(activity)) {
            AdsSDK.getInstance().setAdoptiveBannerAdsOnView(adlayout, activity, placement);
        }
    }

    public static void loadUserImage(Context context, String photoName, ImageView imageView, int placeholder) {
        LoginUtil.loadUserImage(photoName, imageView, placeholder);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added whatever newTask is; newTask itself only travels as the
     * "type" extra.
     */
    public static void openExamDetail(Context context, int catId, String title, boolean newTask) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("data", catId);
        intent.putExtra("Title", title);
        intent.putExtra("type", newTask);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openExamPage(Activity context, int catId, String catTitle) {
        Intent intent = new Intent(context, ExamSelectionActivity.class);
        intent.putExtra("cat_id", catId);
        intent.putExtra("Title", catTitle);
        // The result comes back to context's onActivityResult under
        // AppConstant.INTENT_EXAM_UPDATE.
        context.startActivityForResult(intent, AppConstant.INTENT_EXAM_UPDATE);
    }

    /**
     * The dialog's boolean is passed straight to onCustomResponse, which therefore must not be
     * null.
     */
    public static void openLangDialog(Activity activity, LanguageData languageData, OnCustomResponse onCustomResponse) {

        MockerDialogUtil.openDialogLanguageChange(activity, languageData, new Response.Status<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                onCustomResponse.onCustomResponse(data);
            }
        });
    }

    /**
     * The caller's formatter decides the pattern and time zone; a ParseException gives 0.
     */
    public static long currentTimeMillis(SimpleDateFormat formatter, String date) {
        try {
            Date mDate = formatter.parse(date);
            long timeInMilliseconds = mDate.getTime();
            return timeInMilliseconds;
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same checks and URL joining as the other loadImage, but Picasso shows placeholder while the
     * image loads.
     */
    public static void loadImage(final Context context, final ImageView imageView, String photoName, String imagePath, @DrawableRes int placeholder) {
        if (isEmptyOrNull(photoName) || isEmptyOrNull(imagePath) || (imageView == null)) {
            return;
        }
        try {
            Picasso.get().load(imagePath + photoName).placeholder(placeholder).into(imageView);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * catId is used as the request code, not as an extra, so no category extra is sent and catId
     * comes back as requestCode in onActivityResult.
     */
    public static void openExamPage(Activity context, int catId) {
        Intent intent = new Intent(context, ExamSelectionActivity.class);
        context.startActivityForResult(intent, catId);
    }

    /**
     * Receives the outcome of downloadMockTest: true with the parsed test on success, and false
     * with null on every failure.
     */
    public interface DownloadMCQ {

        void onResult(boolean isDownload, @Nullable PaidMockTest mockTest);
    }

    /**
     * Receives the boolean that the language dialog reports, passed on by openLangDialog.
     */
    public interface OnCustomResponse {
        void onCustomResponse(boolean isSuccess);
    }
}
