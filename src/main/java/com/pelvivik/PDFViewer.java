/*
 * Keeps the PDF module's settings in one lazily created instance and builds the Room database
 * pdf_viewer.db on its first use. Both are made with double-checked locking on volatile fields, so
 * two threads calling at the same time still get one instance and one database. Every open method
 * builds the same Intent for PDFDownloadActivity, carrying the model and two flags. The instance
 * setters return this, so configuration calls chain. Other screens read the listeners, file
 * provider, download directory and view-count switch back from the same instance.
 */
package com.pelvivik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.room.Room;

import com.pelvivik.activity.PDFDownloadActivity;
import com.pelvivik.database.PDFDatabase;
import com.pelvivik.model.PDFModel;
import com.pelvivik.util.PDFCallback;
import com.pelvivik.util.PDFSupportPref;

/**
 * Entry of the PDF module: settings, the module's database and the screens that download and show
 * a PDF.
 */
public class PDFViewer {
    private static final String DATABASE_NAME = "pdf_viewer.db";
    /**
     * Volatile, so a thread that sees a non-null instance also sees it fully built; getInstance
     * checks it once outside the lock and again inside it.
     */
    private static volatile PDFViewer instance;

    /**
     * Built with the application context, so the database never keeps an Activity alive, even when
     * getDatabase is called from a screen.
     */
    private volatile PDFDatabase database;
    private boolean isDebugModeEnabled;
    private boolean isEnableViewCount;
    private String fileProvider;
    /**
     * Starts as "PDF" and is replaced only by the static setDownloadDirectory.
     */
    private String downloadDirectory = "PDF";
    private PDFCallback.DynamicShare dynamicShareListener;
    private PDFCallback.RecentUpdate recentUpdateListener;

    public static PDFViewer getInstance() {
        if (instance == null) {
            synchronized (PDFViewer.class) {
                if (instance == null) {
                    instance = new PDFViewer();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the database up front and returns this, so the other setters can be chained after it.
     */
    public PDFViewer init(Context context) {
        getDatabase(context);
        return this;
    }

    /**
     * The first check skips the lock once the database exists. The second stops two threads that
     * both saw null from building two Room instances.
     */
    public PDFDatabase getDatabase(Context context) {
        if (database == null) {
            synchronized (this) {
                if (database == null) {
                    database = Room.databaseBuilder(context.getApplicationContext(), PDFDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return database;
    }

    /**
     * Opens the download/viewer screen. With isDownloadAgain a stored copy of the file is replaced
     * by a new download; with isOpenLastPosition the PDF opens at the page it was left at,
     * otherwise at the model's own page (the page a shared link names).
     */
    public static void openPdfDownloadActivity(Activity activity, PDFModel pdfModel, boolean isDownloadAgain, boolean isOpenLastPosition) {
        activity.startActivity(getIntent(activity, pdfModel, isDownloadAgain, isOpenLastPosition));
    }

    /**
     * fileUrl is where the file is downloaded from; when it is empty, baseUrl followed by the file
     * name.
     */
    public static void openPdfDownloadActivity(Activity activity, int id, String title, String fileName, String baseUrl, String fileUrl, String subTitle, boolean isDownloadAgain, boolean isOpenLastPosition, String tags) {
        // When fileUrl is empty, baseUrl and fileName are joined as they are. For example, a
        // baseUrl ending in "/docs/" and "a.pdf" give ".../docs/a.pdf", so the trailing slash must
        // already be in baseUrl.
        PDFModel pdfModel = new PDFModel();
        pdfModel.setId(id);
        pdfModel.setTitle(title);
        pdfModel.setPdf(fileName);
        pdfModel.setSubTitle(subTitle);
        pdfModel.setPdfUrl(TextUtils.isEmpty(fileUrl) ? baseUrl + fileName : fileUrl);
        pdfModel.setTags(tags);
        openPdfDownloadActivity(activity, pdfModel, isDownloadAgain, isOpenLastPosition);
    }

    /**
     * An entry from history reuses a stored copy and opens at the last page. A context that is not
     * an Activity needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
     */
    public static void openPdfViewerFromHistory(Context context, PDFModel pdfModel) {
        Intent intent = getIntent(context, pdfModel, false, true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * This is the only place the extras are set. The keys belong to PDFDownloadActivity, which
     * reads them back in onCreate, so a new key must be added on both sides.
     */
    private static Intent getIntent(Context context, PDFModel pdfModel, boolean isDownloadAgain, boolean isOpenLastPosition) {
        Intent intent = new Intent(context, PDFDownloadActivity.class);
        intent.putExtra(PDFDownloadActivity.EXTRA_PDF_MODEL, pdfModel);
        intent.putExtra(PDFDownloadActivity.EXTRA_DOWNLOAD_AGAIN, isDownloadAgain);
        intent.putExtra(PDFDownloadActivity.EXTRA_OPEN_LAST_POSITION, isOpenLastPosition);
        return intent;
    }

    /**
     * Static, so it can run before anything else touches the instance; the value it writes is seen
     * by every later reader of the shared instance.
     */
    public static void setDownloadDirectory(Context context, String downloadDirectory) {
        getInstance().downloadDirectory = downloadDirectory;
    }

    public String getDownloadDirectory() {
        return downloadDirectory;
    }

    /**
     * The theme id is read from PDFSupportPref on each call; it is not cached here.
     */
    public int getTemplate(Context context) {
        return PDFSupportPref.getTheme(context);
    }

    public PDFViewer setDebugModeEnabled(boolean debugModeEnabled) {
        isDebugModeEnabled = debugModeEnabled;
        return this;
    }

    public PDFViewer setFileProvider(Context context, String fileProvider) {
        this.fileProvider = fileProvider;
        return this;
    }

    public String getFileProvider() {
        return fileProvider;
    }

    public PDFViewer setDynamicShareListener(PDFCallback.DynamicShare dynamicShareListener) {
        this.dynamicShareListener = dynamicShareListener;
        return this;
    }

    public PDFCallback.DynamicShare getDynamicShareListener() {
        return dynamicShareListener;
    }

    /**
     * The download screen calls this listener after it has stored a new page position for a PDF.
     */
    public PDFViewer setRecentUpdateListener(PDFCallback.RecentUpdate recentUpdateListener) {
        this.recentUpdateListener = recentUpdateListener;
        return this;
    }

    public PDFCallback.RecentUpdate getRecentUpdateListener() {
        return recentUpdateListener;
    }

    public PDFViewer setEnableViewCount(boolean enableViewCount) {
        isEnableViewCount = enableViewCount;
        return this;
    }

    public boolean isEnableViewCount() {
        return isEnableViewCount;
    }
}
