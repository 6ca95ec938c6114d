package com.landelio.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtil {

    /**
     * Turns on what the question HTML needs: scripts, DOM storage and file access. Null views are
     * skipped.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void enableSettings(WebView... webViews) {
        if (webViews == null) return;
        for (WebView webView : webViews) {
            if (webView == null) continue;
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setDefaultTextEncodingName("utf-8");
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
        }
    }
}
