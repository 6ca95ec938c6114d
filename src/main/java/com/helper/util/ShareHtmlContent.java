/*
 * Both share calls write into the "share" folder of the cache and end in onFileReady, which stops
 * the progress started by startProgress and then hands on the file. For HTML the whole file write
 * goes through TaskRunner. For a WebView the page is drawn on the calling thread and only the PDF
 * write is deferred. The chained setters change the callback, the cleanup and the extra text, and
 * should run before share. The Activity given at construction supplies the cache folder, the
 * toasts and the chooser.
 */
package com.helper.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.helper.callback.Response;
import com.helper.task.TaskRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Shares content as a file: HTML text as an .html file, a WebView as a one-page .pdf of what it
 * shows. The file goes to the Callback when one is set, otherwise into a share Intent through the
 * app's FileProvider.
 */
public class ShareHtmlContent {

    /**
     * If the app's FileProvider paths do not include this folder, getUriForFile throws
     * IllegalArgumentException and onFileReady shows the error toast instead of sharing.
     */
    private static final String SHARE_DIR = "share";

    /**
     * Gets the finished file in place of the share chooser, for .html files as well as .pdf files.
     */
    public interface Callback {
        void onPDFGenerated(Context context, File file);
    }

    private final Activity activity;
    private final Response.Progress progress;
    private Callback callback;
    /**
     * getShareDir reads this on every share call, so it applies to the next file that is written.
     */
    private boolean isDeletePreviousFile;
    private String extraText;

    public ShareHtmlContent(Activity activity) {
        this(activity, null);
    }

    public ShareHtmlContent(Activity activity, Response.Progress progress) {
        this.activity = activity;
        this.progress = progress;
    }

    public ShareHtmlContent setResponseCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * true removes the files of earlier shares before the new file is written.
     */
    public ShareHtmlContent setDeletePreviousFile(boolean deletePreviousFile) {
        isDeletePreviousFile = deletePreviousFile;
        return this;
    }

    /**
     * Text sent with the shared file.
     */
    public ShareHtmlContent setExtraText(String extraText) {
        this.extraText = extraText;
        return this;
    }

    /**
     * A file name made of the title's letters and digits, e.g. "Quiz 1: Result" gives
     * "Quiz_1_Result".
     */
    public static String getFileName(String title) {
        // Runs of characters outside A-Z, a-z and 0-9 become one "_" and underscores at the ends
        // are stripped, e.g. "#1 Test!" gives "_1_Test_" and then "1_Test". Null, empty or
        // punctuation-only titles give "share".
        String name = title == null ? "" : title.trim().replaceAll("[^A-Za-z0-9]+", "_").replaceAll("^_+|_+$", "");
        return TextUtils.isEmpty(name) ? "share" : name;
    }

    /**
     * The url is used both as the href and as the visible link text.
     */
    public static String getHyperLink(String url) {
        return "<a href=\"" + url + "\">" + url + "</a>";
    }

    public void share(String fileName, final String html) {
        if (activity == null || html == null) return;
        // fileName is used as given with ".html" appended; getShareDir may delete earlier files
        // before this one is written.
        final File file = new File(getShareDir(), fileName + ".html");
        startProgress();
        // Only the disk write goes through TaskRunner; html is final, so the task writes the same
        // text it was given.
        TaskRunner.getInstance().executeAsync(new Callable<File>() {
            @Override
            public File call() throws Exception {
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(html.getBytes(StandardCharsets.UTF_8));
                }
                return file;
            }
        }, new TaskRunner.Callback<File>() {
            @Override
            public void onComplete(File result) {
                // onFileReady also checks that the file exists before it is shared.
                onFileReady(result, "text/html");
            }
        });
    }

    /**
     * Prints the WebView's whole content (at its current width) to a one-page PDF.
     */
    public void share(String fileName, WebView webView) {
        if (activity == null || webView == null) return;
        final File file = new File(getShareDir(), fileName + ".pdf");
        startProgress();
        // A WebView must be drawn on the UI thread, so the page is rendered here and only writeTo
        // is handed to TaskRunner.
        final PdfDocument document = new PdfDocument();
        try {
            // Math.max(1, ...) keeps the page size positive when the view is not laid out yet and
            // reports a width of 0.
            int width = Math.max(1, webView.getWidth());
            // getContentHeight is in CSS pixels and density turns it into view pixels, e.g. 1500
            // at density 2.0 gives 3000, which is taller than an 1800px view, so the page is 3000
            // high.
            int height = Math.max(1, Math.max(webView.getHeight(), (int) (webView.getContentHeight() * webView.getResources().getDisplayMetrics().density)));
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(width, height, 1).create());
            webView.draw(page.getCanvas());
            document.finishPage(page);
        } catch (Exception e) {
            Logger.e("ShareHtmlContent", e.toString());
            // The document is closed here because the background writer, which would otherwise
            // close it, is never started.
            document.close();
            onFileReady(null, null);
            return;
        }
        TaskRunner.getInstance().executeAsync(new Callable<File>() {
            @Override
            public File call() throws Exception {
                try (OutputStream out = new FileOutputStream(file)) {
                    document.writeTo(out);
                } finally {
                    document.close();
                }
                return file;
            }
        }, new TaskRunner.Callback<File>() {
            @Override
            public void onComplete(File result) {
                onFileReady(result, "application/pdf");
            }
        });
    }

    /**
     * Shows the html in the WebView with zoom enabled. A web page (isWebView) also gets JavaScript.
     */
    public void loadWebView(WebView webView, String html, boolean isWebView, WebViewClient client) {
        if (webView == null) return;
        // JavaScript is turned on only for web pages and stays off for plain HTML content.
        webView.getSettings().setJavaScriptEnabled(isWebView);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        if (client != null) webView.setWebViewClient(client);
        // Null html loads an empty page.
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
    }

    /**
     * Zooms the WebView fully out.
     */
    public void resetZoom(WebView webView) {
        if (webView == null) return;
        // zoomOut returns false at the minimum scale. The counter stops the loop after at most 50
        // calls, even if zoomOut keeps returning true.
        int guard = 50;
        while (webView.zoomOut() && --guard > 0) {
            // zoom out step by step until the minimum
        }
    }

    private File getShareDir() {
        File dir = new File(activity.getCacheDir(), SHARE_DIR);
        // Earlier files are deleted before the new one is created; listFiles gives null when the
        // folder does not exist yet.
        if (isDeletePreviousFile) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File old : files) {
                    //noinspection ResultOfMethodCallIgnored
                    old.delete();
                }
            }
        }
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return dir;
    }

    private void startProgress() {
        if (progress != null) progress.onStartProgressBar();
    }

    private void onFileReady(File file, String mimeType) {
        if (progress != null) progress.onStopProgressBar();
        // The progress is stopped first in every case. A null file, from a failed PDF drawing, or
        // a file that was never written shows the error toast.
        if (file == null || !file.exists()) {
            BaseUtil.showToast(activity, "Error, please try later.");
            return;
        }
        // When a Callback is set it receives the file and no Intent is built.
        if (callback != null) {
            callback.onPDFGenerated(activity, file);
            return;
        }
        try {
            Uri uri = FileUtils.getUriFromFile(activity, file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            if (!TextUtils.isEmpty(extraText)) intent.putExtra(Intent.EXTRA_TEXT, extraText);
            // Lets the receiving app read the content Uri, which it could not open without this
            // grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "Share With"));
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Logger.e("ShareHtmlContent", e.toString());
            BaseUtil.showToast(activity, "Error, please try later.");
        }
    }
}
