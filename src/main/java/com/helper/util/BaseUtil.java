package com.helper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.helper.widget.PopupProgress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseUtil {

    /**
     * Views looked up by name inside a no-data view (the layouts' R ids live in the app's R).
     */
    private static final String ID_NO_DATA_TEXT = "tv_no_data";
    private static final String ID_NO_DATA_PROGRESS = "player_progressbar";
    /**
     * Tag of the retry button that showNoDataRetry adds to a no-data view.
     */
    private static final String TAG_RETRY = "com.helper.retry";
    private static final String[] SERVER_DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    private static AlertDialog dialog;

    // ---- no-data view ----

    /**
     * Shows (VISIBLE) or hides the no-data view. Shown, it holds its message, not the progress bar
     * or a retry button.
     */
    public static void showNoData(View view, int visibility) {
        if (view == null) return;
        view.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            setVisibility(findByName(view, ID_NO_DATA_PROGRESS), View.GONE);
            setVisibility(findByName(view, ID_NO_DATA_TEXT), View.VISIBLE);
            setVisibility(view.findViewWithTag(TAG_RETRY), View.GONE);
            if (!(view instanceof ViewGroup)) {
                // a plain no-data view served as its own retry button
                view.setOnClickListener(null);
                view.setClickable(false);
            }
        }
    }

    /**
     * Shows the no-data view with its progress bar instead of the message.
     */
    public static void showNoDataProgress(View view) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        setVisibility(findByName(view, ID_NO_DATA_PROGRESS), View.VISIBLE);
        setVisibility(findByName(view, ID_NO_DATA_TEXT), View.GONE);
        setVisibility(view.findViewWithTag(TAG_RETRY), View.GONE);
    }

    public static void showNoDataRetry(View view, NetworkListener.Retry retry) {
        showNoDataRetry(view, retry, null);
    }

    /**
     * Shows the no-data view with a retry button. A tap re-issues the failed request through
     * retry.retry(); while it runs, the given progress is started (and the no-data view hidden),
     * or without one the no-data view shows its progress bar. Showing the retry view stops the
     * progress of the failed load.
     */
    public static void showNoDataRetry(final View view, final NetworkListener.Retry retry, final Response.Progress progress) {
        if (view == null) return;
        if (progress != null) progress.onStopProgressBar();
        showNoData(view, View.VISIBLE);
        View button = getRetryButton(view);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progress != null) {
                    view.setVisibility(View.GONE);
                    progress.onStartProgressBar();
                } else {
                    showNoDataProgress(view);
                }
                if (retry != null) retry.retry();
            }
        });
    }

    /**
     * The retry button inside the no-data view, added on first use. A no-data view that is not a
     * ViewGroup is itself the button.
     */
    private static View getRetryButton(View view) {
        View button = view.findViewWithTag(TAG_RETRY);
        if (button != null) return button;
        if (!(view instanceof ViewGroup)) return view;
        Button retryButton = new Button(view.getContext());
        retryButton.setText("Retry");
        retryButton.setTag(TAG_RETRY);
        ViewGroup.LayoutParams params;
        if (view instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            params = lp;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((ViewGroup) view).addView(retryButton, params);
        return retryButton;
    }

    private static View findByName(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    // ---- messages and dialogs ----

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCentre(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) return;
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * One progress dialog at a time: a new one replaces the one shown.
     *
     * @param overlay true dims the screen behind the dialog
     */
    public static void showDialog(Context context, String message, boolean overlay) {
        hideDialog();
        if (context == null) return;
        try {
            dialog = PopupProgress.newInstance(context, message).show(overlay);
        } catch (Exception e) {
            Logger.e("BaseUtil", e.toString());
        }
    }

    public static void hideDialog() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) dialog.dismiss();
            } catch (Exception e) {
                Logger.e("BaseUtil", e.toString());
            }
            dialog = null;
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---- network and links ----

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * An http(s) web address.
     */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean isEmptyOrNull(String s) {
        return s == null || TextUtils.isEmpty(s);
    }

    /**
     * Opens the link in Chrome, or in any browser when Chrome is not installed.
     */
    public static void openLinkInBrowserChrome(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                showToast(context, "No browser found to open the link");
            }
        }
    }

    /**
     * Opens the link inside the app: a dialog with the title and a WebView that keeps navigating
     * in place.
     */
    public static void openLinkInAppBrowser(Activity activity, String title, String url) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) return;
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(webView)
                .setPositiveButton("Close", null)
                .show();
    }

    // ---- formatting ----

    /**
     * The colour resource as "#AARRGGBB" (for Color.parseColor).
     */
    public static String getColorValue(Context context, int colorRes) {
        return String.format("#%08X", ContextCompat.getColor(context, colorRes));
    }

    /**
     * A duration as "HH:mm:ss", e.g. 3725000 ms gives "01:02:05".
     */
    public static String getTimeTaken(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * A server date ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") in the given pattern; text that is not
     * such a date comes back unchanged.
     */
    public static String getTimeInReadableFormat(String date, String pattern) {
        if (TextUtils.isEmpty(date)) return date;
        for (String format : SERVER_DATE_FORMATS) {
            try {
                Date parsed = new SimpleDateFormat(format, Locale.US).parse(date);
                if (parsed != null) return new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return date;
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
