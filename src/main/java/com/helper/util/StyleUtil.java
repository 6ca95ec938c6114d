/*
 * Two UI helpers with no shared state: one colours an activity's status bar and sets its icon
 * contrast, and the other returns text with one part set in bold.
 */
package com.helper.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class StyleUtil {

    /**
     * Status bar in the given colour; a light bar (dark icons) when isLightStatusBar is true.
     */
    public static void setStatusBarColor(Activity activity, boolean isLightStatusBar, int colorRes) {
        if (activity == null || activity.getWindow() == null) return;
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds, or the colour set on the next line has
        // no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        // true gives dark icons suited to a light bar colour; the compat controller applies this
        // on each supported API level.
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(isLightStatusBar);
    }

    /**
     * The text with the first occurrence of boldPart in bold.
     */
    public static CharSequence spannableTextBold(String text, String boldPart) {
        if (text == null) return "";
        SpannableString spannable = new SpannableString(text);
        // Null or empty boldPart bolds nothing. Otherwise only the first match is bold, e.g. text
        // "Score: 8" with boldPart "8" gives start 7 and a span from 7 to 8.
        int start = boldPart == null || boldPart.isEmpty() ? -1 : text.indexOf(boldPart);
        if (start >= 0) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + boldPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
