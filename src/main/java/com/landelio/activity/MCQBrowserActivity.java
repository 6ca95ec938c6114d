/*
 * Loads the URL from the "data" extra into a WebView under a toolbar titled by the "Title" extra.
 * If the URL is empty or null, it shows an error toast and closes. A progress view is shown when
 * each page starts and hidden when it finishes. The toolbar's home button goes back through
 * OnBackPressedCustom.
 */
package com.landelio.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.adssdk.AdsAppCompactActivity;
import com.landelio.R;
import com.landelio.util.MCQUtil;
import com.landelio.util.WebViewUtil;

/**
 * Shows a web page (extra "data", the URL) under a title (extra "Title").
 */
public class MCQBrowserActivity extends AdsAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcq_activity_browser);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MCQUtil.setupToolBar(getSupportActionBar(), getIntent().getStringExtra("Title"));
        String url = getIntent().getStringExtra("data");
        // The return after the toast stops the WebView from being looked up and configured when
        // there is no page to load.
        if (MCQUtil.isEmptyOrNull(url)) {
            MCQUtil.showErrorToastAndFinish(this, getClass().getName());
            return;
        }
        final View progress = findViewById(R.id.pb_browser);
        WebView webView = findViewById(R.id.web_view);
        WebViewUtil.enableSettings(webView);
        // The client is set before loadUrl so that the first page's start and finish events
        // already toggle the progress view. With a WebViewClient set, links followed inside the
        // page load in this WebView and toggle it again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden with GONE rather than INVISIBLE, so the progress view gives its space
                // back to the layout once a page is done.
                progress.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            OnBackPressedCustom();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
