/*
 * Displays one web page in a WebView, showing the progress view while a page loads, or shows a
 * toast and closes when the intent carries no URL. onCreate reads the URL and title, sets up the
 * action bar and the WebView client, and calls loadUrl only after the empty-URL check. The back
 * key first steps back through the WebView's history, and the home button closes the screen.
 */
package gk.gkcurrentaffairs.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.util.SupportUtil;

/**
 * Shows a web page in the app: the URL "data", titled "Title" (or, from an article, the article's
 * title "_Click_Article").
 */
public class BrowserActivity extends AppCompatActivity {

    private WebView webView;
    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        String url = getIntent().getStringExtra("data");
        String title = getIntent().getStringExtra("Title");
        // The article title is read only when "Title" is null or empty.
        if (TextUtils.isEmpty(title)) {
            title = getIntent().getStringExtra("_Click_Article");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client shows the progress view when any page starts and hides it when that page
        // finishes, including pages reached through links, so it tracks navigation past the first
        // load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // The WebView is already configured by this point, but with no URL the activity finishes
        // before loading anything and before ads are set up.
        if (TextUtils.isEmpty(url)) {
            SupportUtil.showToastCentre(this, "Error, please try later.");
            finish();
            return;
        }
        webView.loadUrl(url);
        SupportUtil.initAds(findViewById(R.id.ll_ad), this);
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, back goes to the previous page. Otherwise the default
        // handling closes the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
