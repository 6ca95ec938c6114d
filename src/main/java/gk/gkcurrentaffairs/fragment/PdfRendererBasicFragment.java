/*
 * Opens a PDF kept in a "GK Current Affairs" folder on external storage, downloading it first when
 * needed, and shows one rendered page at a time with previous/next buttons and a page picker.
 * onViewCreated reads the arguments and the host PDFViewerActivity's fields, checks storage
 * permission and calls handleFile. handleFile either opens the file, starts DownloadFileFromURL,
 * or reports a failed download. A finished download marks the article read in the database and
 * calls handleFile(true). updateStatus marks the article unread when it is recorded as downloaded
 * but its file is missing. Pages are shown through loadPDF, which renders into the shared bitmap
 * field off the main thread and then updates the image, buttons and index label, while the
 * descriptor, renderer and current page stay open until onDestroy.
 */
package gk.gkcurrentaffairs.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.activity.PDFViewerActivity;
import gk.gkcurrentaffairs.bean.HomeBean;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;
import gk.gkcurrentaffairs.util.TouchImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class PdfRendererBasicFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Bundle key for the page index, written in onSaveInstanceState and read back in
     * onViewCreated.
     */
    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult handles only this
     * code itself.
     */
    private static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 256;

    /**
     * File descriptor of the PDF.
     */
    private ParcelFileDescriptor mFileDescriptor;

    /**
     * {@link PdfRenderer} to render the PDF.
     */
    private PdfRenderer mPdfRenderer;

    /**
     * Page that is currently shown on the screen.
     */
    private PdfRenderer.Page mCurrentPage;

    /**
     * {@link TouchImageView} that shows a PDF page as a {@link Bitmap}
     */
    private TouchImageView mImageView;

    /**
     * {@link Button} to move to the previous page.
     */
    private Button mButtonPrevious;

    /**
     * {@link Button} to move to the next page.
     */
    private Button mButtonNext;

    /**
     * {@link TextView} to show index of the page
     */
    private TextView tvIndex;

    /**
     * PDF page index
     */
    private int mPageIndex;

    /**
     * Download progress dialog, created in DownloadFileFromURL.onPreExecute and dismissed in its
     * onPostExecute.
     */
    private ProgressDialog pDialog;
    private DbHelper dbHelper;
    private HomeBean homeBean;
    /**
     * Article id and category id copied from the host activity and used for the read-flag updates.
     */
    private int id;
    private int catId;
    /**
     * Last rendered page; showPage writes it on a background thread and loadPDF.onPostExecute
     * displays it.
     */
    private Bitmap bitmap;
    private String fileName;
    private String fileUrl;
    /**
     * Taken from the "position" argument: whether the article is recorded as already downloaded.
     */
    private boolean isFileDownloaded;
    /**
     * Taken from the "type" argument; together with isFileDownloaded being false, it makes
     * handleFile delete a local copy and fetch the file again.
     */
    private boolean isTypeDownload;
    private ProgressBar progressBar;
    private View view;
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_pdf_renderer_basic, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Closes page, renderer and descriptor together; catching here keeps a close failure
            // from breaking fragment teardown.
            closeRenderer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Only the first (write storage) result decides.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Passing false lets handleFile start a download if the file is absent.
                    handleFile(false);
                } else {
                    // On denial nothing is loaded and the screen keeps its empty state.
                    Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mCurrentPage) {
            // Stored only once a page has been opened; otherwise restoring falls back to 0.
            outState.putInt(STATE_CURRENT_PAGE_INDEX, mCurrentPage.getIndex());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Retain view references.
        mImageView = (TouchImageView) view.findViewById(R.id.image);
        mButtonPrevious = (Button) view.findViewById(R.id.previous);
        mButtonNext = (Button) view.findViewById(R.id.next);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvIndex = (TextView) view.findViewById(R.id.tv_index);
        // Bind events.
        mButtonPrevious.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);
        tvIndex.setOnClickListener(this);

        // Show the first page by default.
        int index = 0;
        mPageIndex = index;

        // If there is a savedInstanceState (screen orientations, etc.), we restore the page index.
        if (null != savedInstanceState) {
            // openPDF uses the restored index for the first page it renders.
            index = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX, 0);
            mPageIndex = index;
        }
        activity = getActivity();
        // Arguments and host data must be in place before handleFile builds the path and may start
        // a download.
        initArgs();
        initData();

        // Only the write permission is checked; when it is granted, or below Android M, the file
        // is handled at once, otherwise handleFile waits for onRequestPermissionsResult.
        if (shouldAskPermissions()) {
            askPermissions();
        } else {
            handleFile(false);
        }

        SupportUtil.initAds((RelativeLayout) view.findViewById(R.id.ll_ad), activity,0);


    }

    private void initArgs() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            fileName = bundle.getString("data");
            fileUrl = bundle.getString("_Click_Article");
            isFileDownloaded = bundle.getBoolean("position", false);
            isTypeDownload = bundle.getBoolean("type", false);
        }


    }

    private void initData() {
        try {
            dbHelper = AppApplication.getInstance().getDBObject();
            // The cast throws if the host is another activity type; the catch absorbs it and
            // leaves homeBean, id and catId at their defaults.
            PDFViewerActivity pdfViewerActivity = (PDFViewerActivity) activity;
            if (pdfViewerActivity != null) {
                homeBean = pdfViewerActivity.homeBean;
                id = pdfViewerActivity.id;
                catId = pdfViewerActivity.catId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initDialog() throws Exception {
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setIndeterminate(false);
        // A maximum of 100 matches the percentage values published by the download loop.
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the user waits until onPostExecute dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    private void openDialog() {
        try {
            // Does nothing until a renderer with at least one page exists.
            if (null != mPdfRenderer && mPdfRenderer.getPageCount() > 0) {

                final int pageCount = getPageCount();
                ArrayList<String> pageIndex = new ArrayList<>();

                for (int i = 0; i < pageCount; i++) {
                    // Labels are 1-based for display while dialog positions stay 0-based, e.g.
                    // "Page : 3" is index 2.
                    int p = 1 + i;
                    String page = "Page : " + p;
                    pageIndex.add(page);
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, pageIndex);

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
                builderSingle.setTitle("Go to Page");
                // mPageIndex marks the currently selected entry when the dialog opens.
                builderSingle.setSingleChoiceItems(arrayAdapter, mPageIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        mPageIndex = which;
                        new loadPDF().execute(which);

                        dialog.dismiss();
                    }
                });

                builderSingle.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void handleFile(boolean isDownload) {
        // This is the same folder and fileName that downloadFile writes to, so a finished download
        // is found here.
        String filePath = Environment.getExternalStorageDirectory() + "/GK Current Affairs/" + fileName;

        File file = new File(filePath);

        // A first call for a download-type article that is not yet marked downloaded removes any
        // existing copy, so the file is fetched fresh; with isDownload true this branch is skipped
        // and the new file is kept.
        if (!isDownload && !isFileDownloaded && file.exists() && isTypeDownload) {
            file.delete();
        } else if (isFileDownloaded && !file.exists()) {
            new updateStatus().execute();
        }


        if (file.exists()) {
            openPDF(file);
        } else if (isDownload) {
            Toast.makeText(activity, "Error in downloading", Toast.LENGTH_SHORT).show();
        } else
            new DownloadFileFromURL().execute(fileUrl);
    }

    private void openPDF(File file) {
        try {
            openPDFRenderer(file);
            // mPageIndex is 0, or the index restored from saved state.
            new loadPDF().execute(mPageIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeRenderer() throws IOException {
        try {
            // The page is closed before the renderer and the renderer before its descriptor, since
            // PdfRenderer rejects closing while a page is still open.
            if (null != mCurrentPage) {
                mCurrentPage.close();
            }
            if (null != mPdfRenderer) {
                mPdfRenderer.close();
            }
            if (null != mFileDescriptor) {
                mFileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openPDFRenderer(File file) throws Exception {
        // Read-only descriptor; it must stay open as long as mPdfRenderer is used, and
        // closeRenderer releases it.
        mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        // This is the PdfRenderer we use to render the PDF.
        if (mFileDescriptor != null) {
            mPdfRenderer = new PdfRenderer(mFileDescriptor);
        }
    }

    private void showPage(int index) {
        try {

            // An index past the end returns without touching bitmap, so the previous image is
            // shown again.
            if (mPdfRenderer.getPageCount() <= index) {
                return;
            }
            // Close the current page before opening another one.
            if (null != mCurrentPage) {
                mCurrentPage.close();
            }
            // Use `openPage` to open a specific page in PDF.
            mCurrentPage = mPdfRenderer.openPage(index);

            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            // PDF page sizes are in points (1/72 inch), so densityDpi / 72 gives the pixel scale;
            // integer division truncates, e.g. 480 dpi gives 6 and turns a 612x792 page into a
            // 3672x4752 bitmap, while 420 dpi gives 5.
            int scaleValue = displayMetrics.densityDpi / 72;
            bitmap = Bitmap.createBitmap(scaleValue * mCurrentPage.getWidth(),
                    scaleValue * mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);
            // A null clip and null transform render the whole page scaled to fill the bitmap.
            mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateUi() {
        int index = mCurrentPage.getIndex();
        int pageCount = mPdfRenderer.getPageCount();
        // Previous is off on the first page and Next is off on the last, e.g. index 4 of 5 pages
        // shows "5/5" with Next disabled.
        mButtonPrevious.setEnabled(0 != index);
        mButtonNext.setEnabled(index + 1 < pageCount);
        tvIndex.setText((index + 1) + "/" + pageCount);
    }

    public int getPageCount() {
        return mPdfRenderer.getPageCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous: {
                // Move to the previous page
                mPageIndex--;
                if (mCurrentPage != null)
                    new loadPDF().execute(mCurrentPage.getIndex() - 1);
                else
                    new loadPDF().execute(mPageIndex);
                break;
            }
            case R.id.next: {
                // Move to the next page
                mPageIndex++;
                if (mCurrentPage != null)
                    new loadPDF().execute(mCurrentPage.getIndex() + 1);
                else
                    new loadPDF().execute(mPageIndex);

                break;
            }
            case R.id.tv_index: {
                // Show the page picker
                openDialog();

                break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void askPermissions() {
        // Asks for write and read together under one request code.
        requestPermissions(
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected boolean shouldAskPermissions() {
        // Runtime permissions exist only above API 22; earlier versions grant them at install, so
        // no prompt is needed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int hasWriteExternalStoragePermission =
                    activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED);
        } else {
            return false;
        }

    }

    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Set only when the whole copy finishes without an exception; doInBackground checks it
         * before marking the article read.
         */
        private boolean downloaded;

        private void downloadFile(String stringUrl) {
            File file = null;
            try {
                File root = new File(Environment.getExternalStorageDirectory() + "/GK Current Affairs");
                if (!root.exists()) {
                    // mkdir creates only the last folder level, so the external storage root
                    // itself must already exist.
                    root.mkdir();
                }
                file = new File(root, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                URL url = new URL(stringUrl);
                URLConnection connection = url.openConnection();

                connection.connect();
                // This is -1 when the server sends no length, which turns progress reporting off
                // below.
                int fileLength = connection.getContentLength();

                // Bytes are read through an 8 KB buffer from a stream that openStream opens,
                // separate from the connection used for the length.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                try {
                    OutputStream output = new FileOutputStream(file);
                    try {
                        byte data[] = new byte[1024];

                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            if (fileLength > 0) {
                                // The product is computed as a long, e.g. 512000 bytes of 1024000
                                // gives "50".
                                publishProgress("" + (int) ((total * 100) / fileLength));
                            }
                            output.write(data, 0, count);
                        }

                        output.flush();
                    } finally {
                        output.close();
                    }
                } finally {
                    input.close();
                }
                downloaded = true;
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()), e);
                if (file != null) {
                    // Removes the partial file, so handleFile(true) finds no file and reports the
                    // error.
                    file.delete();
                }
            }

        }

        @Override
        protected String doInBackground(String... f_url) {
            // Download errors are caught inside downloadFile, so the read flag below is set to 1
            // only when the download succeeded.
            downloadFile(f_url[0]);
            if (!downloaded) {
                return null;
            }

            // set read
            dbHelper.callDBFunction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Sets COLUMN_READ to 1 for this article id and category.
                    dbHelper.updateArticle(id, DbHelper.COLUMN_READ, 1, catId);
                    return null;
                }
            });

            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // setting progress percentage
            try {
                // Progress arrives as strings from publishProgress and is parsed back to an int.
                if (pDialog != null && pDialog.isShowing())
                    pDialog.setProgress(Integer.parseInt(progress[0]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            try {
                if (pDialog != null && pDialog.isShowing())
                    pDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Passing true tells handleFile this follows a download, so it opens the file or shows
            // an error instead of downloading again.
            handleFile(true);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                initDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    class updateStatus extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // set unread
            dbHelper.callDBFunction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Sets COLUMN_READ to 0 for this article id and category.
                    dbHelper.updateArticle(id, DbHelper.COLUMN_READ, 0, catId);
                    return null;
                }
            });

            return null;
        }
    }

    class loadPDF extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows while rendering, and the image stays hidden until onPostExecute.
            progressBar.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);

        }

        @Override
        protected Void doInBackground(Integer... index) {

            // index[0] may be out of range; showPage ignores indexes past the end and catches
            // failures from openPage.
            showPage(index[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                mImageView.setImageBitmap(bitmap);
                // updateUi reads mCurrentPage, so it throws if no page has opened; the catch then
                // skips the visibility swap below and the spinner stays shown.
                updateUi();

                progressBar.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
