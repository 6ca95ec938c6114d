/*
 * Reads both extras and, when the url is empty, shows a toast and closes. Otherwise it loads the
 * url in a WebView with JavaScript enabled, and the bar title falls back to the app name.
 */
package gk.mokerlib.paid.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.util.SupportUtil;

/**
 * Shows the page at the "data" url, titled with "Title".
 */
public class BrowserActivity extends BaseAdAppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_browser);
        String url = getIntent().getStringExtra("data");
        String title = getIntent().getStringExtra("Title");
        if (TextUtils.isEmpty(url)) {
            SupportUtil.showToastCentre(this, "Error, please try again");
            finish();
            // Returning stops the WebView being set up on a screen that is already finishing.
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
        }
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links open inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
