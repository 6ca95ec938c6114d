/*
 * Shows a book's PDF in a WebView loaded from the server's show-pdf path and lets the user save it
 * under the GK Current Affairs folder on external storage. The path uses the book id and file name
 * taken from the launching intent's extras. onCreate reads the extras, sets up the views, asks for
 * storage permissions on API 23+ and, when the named file already sits inside that folder, hands
 * it to an external PDF viewer. The save menu item either opens that stored copy or starts
 * DownloadFileFromURL. That task streams the download-pdf response to disk behind a progress
 * dialog and then calls downloadAndOpen. The book id, file name and the storage and output File
 * fields are activity state shared by these steps.
 */
package gk.gkcurrentaffairs.ncert.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.base.BaseActivity;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.ncert.CheckForSDCard;
import gk.gkcurrentaffairs.util.AppPreferences;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class NCERTBrowserActivity extends BaseActivity {

    private static final String TAG = "Download Task";
    /**
     * Dialog id passed to showDialog, onCreateDialog and dismissDialog for the download progress
     * dialog; onCreateDialog builds a dialog only for this value.
     */
    public static final int progress_bar_type = 0;
    WebView wv_onlinepdf;
    /**
     * Download folder, set in doInBackground only when the SD card check passes; it stays null
     * otherwise, which the catch block checks before deleting anything.
     */
    File apkStorage = null;
    /**
     * Target file inside apkStorage, kept as a field so the catch block can delete a partial
     * download.
     */
    File outputFile = null;
    /**
     * File name from the "imagename" extra. It is joined into the show-pdf and download-pdf URLs
     * and into the local path, and every local path built from it goes through isInsideFolder
     * before use.
     */
    String downloadFileName = "";
    int BookId = 0;
    private String file_url = "";
    private ProgressDialog pDialog;
    /**
     * Set once in onCreate and not updated after a download, so the menu icon and the save action
     * keep onCreate's result.
     */
    private boolean isFileExist;
    MenuItem menuItem;

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
     * The appended separator stops a sibling such as "/GK Current Affairs2/x.pdf" from matching,
     * and the folder itself does not count as inside. Any IOException while resolving yields
     * false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Grants read and write access on the content URI to each package whose activity matches the
     * intent under MATCH_DEFAULT_ONLY, so whichever viewer handles the intent can open the file.
     */
    private void grantAllUriPermissions(Context context, Intent i, Uri fileUri) {
        List<ResolveInfo> resolvedIntentActivities = context.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
            String packageName = resolvedIntentInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * Shown when no activity can handle the view intent. OK passes this activity to
     * SupportUtil.downloadPdfReader, and Cancel calls checkvisibility(false).
     */
    private void showLocationDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        builder.setTitle(getString(R.string.dialog_title));
        builder.setMessage(getString(R.string.dialog_message));

        builder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SupportUtil.downloadPdfReader(NCERTBrowserActivity.this);
                    }
                });
        builder.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkvisibility(false);
                    }
                });
        builder.create().show();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        getDataIntent();
        init();
        // The permission request is asynchronous, so the code below runs without waiting for the
        // user's answer.
        if (shouldAskPermissions()) {
            askPermissions();
        }
        // Same path rule as downloadAndOpen and the download task: external storage root, then
        // "/GK Current Affairs/", then the file name.
        String pathToFile = Environment.getExternalStorageDirectory()
                + "/GK Current Affairs/"
                + downloadFileName;
        File pdfFile = new File(pathToFile);

        // The online view is loaded first, so the WebView starts loading even when a stored copy
        // is then opened and this activity finishes.
        OnlinePdfView();
        // The folder check treats a name that resolves outside the folder, such as "../x.pdf", as
        // not present.
        isFileExist = pdfFile.exists() && isInsideFolder(
                new File(Environment.getExternalStorageDirectory() + "/GK Current Affairs"), pdfFile);
        if (isFileExist) {
            downloadAndOpen();
        }
        RelativeLayout ll_ad = findViewById(R.id.ll_ad);
        SupportUtil.initAds(ll_ad, this, 0);

    }

    void OnlinePdfView() {

        wv_onlinepdf.getSettings().setJavaScriptEnabled(true);
        wv_onlinepdf.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Every link is loaded inside the same WebView rather than an outside browser, and
        // returning true marks the URL as handled here.
        wv_onlinepdf.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                view.loadUrl(url);
                return true;
            }

        });


        // The base URL is joined with no separator added; with book id 12 and name "a.pdf" the
        // request ends in "show-pdf/12/a.pdf".
        String mainUrl = AppPreferences.getBaseUrl_3(AppApplication.getInstance()) + "show-pdf/" + BookId + "/" + downloadFileName;
        wv_onlinepdf.loadUrl(mainUrl);
        checkvisibility(true);

    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void askPermissions() {
        // Read and write storage are requested together under request code 200; the answer arrives
        // later through the activity's permission callback.
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        int requestCode = 200;
        requestPermissions(permissions, requestCode);
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    protected boolean shouldAskPermissions() {
        // True only on API 23+ and only while write storage is not granted; read access is not
        // checked on its own.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * Reads "bookid" and "imagename". Without any extras it calls finish(), which only schedules
     * the close, so onCreate carries on with id 0 and an empty name.
     */
    public void getDataIntent() {

        Bundle mData = this.getIntent().getExtras();
        if (mData != null) {
            BookId = mData.getInt("bookid");
            downloadFileName = mData.getString("imagename");
        }
        else{
            finish();
        }
    }

    /**
     * Must run before OnlinePdfView, which uses the WebView looked up here; the layout's progress
     * bar is hidden from the start.
     */
    void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wv_onlinepdf = findViewById(R.id.webView);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }


    /**
     * Does nothing when the file is missing or resolves outside the folder. From API 24 (N) the
     * view intent carries a FileProvider content URI typed "application/pdf", with the package
     * name plus the file_provider string as authority. Below N it uses a file URI typed from the
     * extension.
     */
    void downloadAndOpen() {
        String pathToFile = Environment.getExternalStorageDirectory()
                + "/GK Current Affairs/"
                + downloadFileName;
        File pdfFile = new File(pathToFile);

        if (pdfFile.exists() && isInsideFolder(
                new File(Environment.getExternalStorageDirectory() + "/GK Current Affairs"), pdfFile)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            String url = pdfFile.getName();
            // "book.v2.pdf" gives "pdf"; a name with no dot gives the whole name, since
            // lastIndexOf returns -1 and the substring starts at 0.
            String extension = url.substring(url.lastIndexOf(".") + 1);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + getString(R.string.file_provider), pdfFile);
                intent.setDataAndType(uri, "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The per-package grants let the matched viewer read the content URI.
                grantAllUriPermissions(this, intent, uri);
            } else {
                uri = Uri.fromFile(pdfFile);
                intent.setDataAndType(uri, type);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The activity closes only after a viewer starts. If none is found it stays open and
            // shows the reader-download dialog and a toast.
            try {
                startActivity(intent);
                finish();
            } catch (ActivityNotFoundException e) {
                showLocationDialog();
                Toast.makeText(NCERTBrowserActivity.this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf_save, menu);
        // The downloaded icon replaces the default only when onCreate found a stored copy.
        if (isFileExist) {
            menuItem = menu.findItem(R.id.action_pdf_save);
            menuItem.setIcon(R.drawable.downloaded);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.action_share) {
            SupportUtil.share("", NCERTBrowserActivity.this);
            return true;
        }

        if (id == R.id.action_pdf_save) {
            // Mirrors the show-pdf URL with the download-pdf path, for example ending in
            // "download-pdf/12/a.pdf".
            file_url = AppPreferences.getBaseUrl_3(AppApplication.getInstance()) + "download-pdf/" + BookId + "/" + downloadFileName;

            // A stored copy is opened instead of being downloaded again.
            if (isFileExist) {
                downloadAndOpen();
                return true;
            }
            new DownloadFileFromURL().execute(file_url);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
        }
        return null;
    }

    void checkvisibility(Boolean isOnline) {
    }


    /**
     * Inner task that reads the outer activity's downloadFileName and writes the apkStorage and
     * outputFile fields; its String progress values carry whole percentages.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showDialog(progress_bar_type);
        }

        /**
         * Writes the body to apkStorage/downloadFileName. Null is returned on success and a message
         * on failure; onPostExecute runs after both.
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {

                // Without an SD card the method returns the message before any stream is opened,
                // so the finally block has nothing to close.
                if (new CheckForSDCard().isSDCardPresent()) {
                    //if you want to save in sdcard folder. then you can use following path
                    apkStorage = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/GK Current Affairs");
                } else
                    return "Oops!! There is no SD Card.";

                //If File is not present create directory
                if (!apkStorage.exists()) {
                    // mkdir creates only this last folder level, not missing parents.
                    apkStorage.mkdir();
                    Log.e(TAG, "Directory Created.");
                }

                outputFile = new File(apkStorage, downloadFileName);
                // Rejects a name that resolves outside the folder before any file is created or
                // fetched. The IOException lands in the catch, which returns the failure message
                // and deletes nothing, because the same check fails there.
                if (!isInsideFolder(apkStorage, outputFile)) {
                    throw new IOException("Invalid file name: " + downloadFileName);
                }

                //Create New File
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e(TAG, "File Created");
                }

                URL url = new URL(f_url[0]);
                // This connection is used only to read Content-Length; the body is read through a
                // second request via url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                output = new FileOutputStream(outputFile);

                // Reads up to 1024 bytes per pass, and each chunk is written with its actual
                // count.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) {
                        // Given 512000 of 1024000 bytes read, (512000 * 100) / 1024000 = 50. total
                        // is a long, so total * 100 stays in range. When the length is unknown
                        // (-1) or 0, no progress is published.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                // Removes the incomplete file so it is not opened later.
                if (outputFile != null && apkStorage != null && isInsideFolder(apkStorage, outputFile)) {
                    outputFile.delete();
                }
                return "Download failed.";
            } finally {
                // Closes whichever streams were opened on the early-return and exception paths as
                // well; errors while closing are ignored.
                try {
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
                try {
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
            }

            // Null tells onPostExecute that the file was written completely.
            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String result) {
            // dismissDialog throws if no dialog was created for this id; the catch keeps that from
            // skipping the result handling below.
            try {
                dismissDialog(progress_bar_type);
                pDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After a failed download only the message is shown and nothing is opened.
            if (result != null) {
                Toast.makeText(NCERTBrowserActivity.this, result, Toast.LENGTH_SHORT).show();
                return;
            }
            // On success the new file is opened at once; isFileExist stays as onCreate set it.
            downloadAndOpen();
            checkvisibility(true);
            Toast.makeText(NCERTBrowserActivity.this, "download complete", Toast.LENGTH_SHORT).show();

        }
    }

}
