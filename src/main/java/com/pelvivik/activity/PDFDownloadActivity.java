/*
 * Reads the model and two flags from the Intent, then GetBookByIdTask looks up the stored row.
 * onStoredModel merges that row with the opened model, works out the file name, and either shows a
 * file already on disk or downloads it first. currentPage is shared state: it starts from the
 * model, the PDFView page listener updates it, and bookmarking, sharing and onPause read it.
 * onPause writes the page back, but only for a stored PDF. Every showPdf also adds a history row.
 */
package com.pelvivik.activity;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;
import com.helper.util.GsonParser;
import com.pelvivik.PDFViewer;
import com.pelvivik.R;
import com.pelvivik.model.PDFHistoryModel;
import com.pelvivik.model.PDFModel;
import com.pelvivik.network.FileDownloadService;
import com.pelvivik.task.GetBookByIdTask;
import com.pelvivik.task.UpdatePagePosition;
import com.pelvivik.template.PDFThemeManager;
import com.pelvivik.util.PDFDefaultScrollHandle;
import com.pelvivik.util.PDFDynamicShare;
import com.pelvivik.util.PDFFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Downloads a PDF into the download folder (once; a stored copy is reused), keeps its row in
 * pdf_viewer, adds a history row and shows it in a PDFView at its page. The page it is left at
 * is stored when the screen goes to the background.
 */
public class PDFDownloadActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnErrorListener {
    /**
     * PDFViewer.getIntent sets these three keys.
     */
    public static final String EXTRA_PDF_MODEL = "pdf_model";
    public static final String EXTRA_DOWNLOAD_AGAIN = "is_download_again";
    public static final String EXTRA_OPEN_LAST_POSITION = "is_open_last_position";

    private PDFModel pdfModel;
    private boolean isDownloadAgain;
    private boolean isOpenLastPosition;
    /**
     * True only when the database held a row for this PDF. Bookmarking and saving the page need
     * that row, so both are skipped while this is false.
     */
    private boolean isStored;
    /**
     * Zero-based index of the page on screen. Bookmarks store it as it is; messages to the user
     * add one.
     */
    private int currentPage;
    private PDFView pdfView;
    private View llProgress;
    private TextView tvMessage;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    private Call<ResponseBody> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PDFThemeManager.get(this).getActivityFileDownload());
        pdfModel = (PDFModel) getIntent().getSerializableExtra(EXTRA_PDF_MODEL);
        isDownloadAgain = getIntent().getBooleanExtra(EXTRA_DOWNLOAD_AGAIN, false);
        // Without the extra, the PDF opens at its stored page.
        isOpenLastPosition = getIntent().getBooleanExtra(EXTRA_OPEN_LAST_POSITION, true);
        pdfView = findViewById(R.id.pdfView);
        llProgress = findViewById(R.id.ll_download_progress);
        tvMessage = findViewById(R.id.tv_pdf_message);
        setupToolbar();
        // The toolbar is set up before this check, so the error screen still has a toolbar, with
        // an empty title.
        if (pdfModel == null) {
            showMessage(getString(R.string.pdf_open_error));
            return;
        }
        // Set at once, so currentPage has a value before the asynchronous lookup returns;
        // onStoredModel sets it again.
        currentPage = pdfModel.getOpenPagePosition();
        new GetBookByIdTask(pdfModel, new TaskRunner.Callback<PDFModel>() {
            @Override
            public void onComplete(PDFModel stored) {
                onStoredModel(stored);
            }
        }).execute(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(pdfModel != null ? pdfModel.getTitle() : "");
        }
        if (PDFThemeManager.isApplyCustomActionBar(this)) {
            toolbar.setBackgroundResource(PDFThemeManager.get(this).getDrawableToolbar());
            toolbar.setTitleTextColor(PDFThemeManager.get(this).getToolbarTextColor());
        }
    }

    /**
     * The stored row carries the page the PDF was left at, its bookmarks and its file; the
     * download takes the URL the screen was opened with.
     */
    private void onStoredModel(PDFModel stored) {
        // The lookup finishes later, so a screen that is already closing is left alone.
        if (isFinishing() || isDestroyed()) return;
        // The stored row replaces the opened model, but a non-empty opened URL is kept. Without
        // isOpenLastPosition, the opened page is kept too. Example: stored page 12, opened page 3:
        // with the flag the PDF opens at 12, without it at 3.
        if (stored != null) {
            int modelPage = pdfModel.getOpenPagePosition();
            String openedUrl = pdfModel.getPdfUrl();
            pdfModel = stored;
            if (!TextUtils.isEmpty(openedUrl)) pdfModel.setPdfUrl(openedUrl);
            if (!isOpenLastPosition) {
                pdfModel.setOpenPagePosition(modelPage);
            }
            isStored = true;
        }
        currentPage = pdfModel.getOpenPagePosition();
        String fileName = getFileName();
        // Without a name from the model or from the URL, the file has no place on disk, so the
        // error message is shown instead.
        if (TextUtils.isEmpty(fileName)) {
            showMessage(getString(R.string.pdf_download_error));
            return;
        }
        File file = PDFFileUtil.getFile(this, fileName);
        // A file already on disk is reused, unless isDownloadAgain asks for a fresh download that
        // replaces it.
        if (file.exists() && !isDownloadAgain) {
            showPdf(file);
        } else {
            download(file);
        }
    }

    /**
     * The model's own pdf name comes first. Otherwise the last segment of the URL's path is used:
     * a path /docs/a.pdf gives "a.pdf". A path ending in "/" has an empty last segment, which the
     * caller's isEmpty check rejects.
     */
    private String getFileName() {
        if (!TextUtils.isEmpty(pdfModel.getPdf())) {
            return pdfModel.getPdf();
        }
        HttpUrl url = pdfModel.getPdfUrl() == null ? null : HttpUrl.parse(pdfModel.getPdfUrl());
        return url == null || url.pathSegments().isEmpty() ? null : url.pathSegments().get(url.pathSegments().size() - 1);
    }

    private void download(File file) {
        HttpUrl url = pdfModel.getPdfUrl() == null ? null : HttpUrl.parse(pdfModel.getPdfUrl());
        if (url == null) {
            showMessage(getString(R.string.pdf_download_error));
            return;
        }
        llProgress.setVisibility(View.VISIBLE);
        // Retrofit needs a base URL, so the root of the file's own host is used. The full URL is
        // passed to the call itself, so the base does not change where the file is fetched from.
        FileDownloadService service = new Retrofit.Builder().baseUrl(url.resolve("/")).build().create(FileDownloadService.class);
        call = service.downloadFileWithDynamicUrlAsync(url.toString());
        // Captured now, so the background task works on this PDF even if pdfModel is replaced
        // meanwhile.
        final PDFModel model = pdfModel;
        TaskRunner.getInstance().executeAsync(new Callable<File>() {
            @Override
            public File call() throws Exception {
                // execute blocks on the TaskRunner thread. A failed or empty response returns
                // null, which the callback shows as the download error.
                retrofit2.Response<ResponseBody> response = PDFDownloadActivity.this.call.execute();
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                file.getParentFile().mkdirs();
                // written beside the file first, so a broken download never stands as the PDF
                File part = new File(file.getPath() + ".part");
                // try-with-resources closes the output, the input and the body in reverse order,
                // even when a read or a write throws.
                try (ResponseBody body = response.body(); InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    // Copies in chunks of 8192 bytes. read returns -1 at the end of the stream,
                    // and only the count actually read is written, because the last chunk is
                    // usually short.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                // If the rename fails, the part file is deleted and null is returned, so neither a
                // partial file nor a stray part file stays behind.
                if (!part.renameTo(file)) {
                    part.delete();
                    return null;
                }
                // The row is found again by id and title, and the absolute path of the file is
                // recorded on it. A PDF with no row in the database gets no path stored.
                PDFModel row = GetBookByIdTask.fetchFromDB(PDFDownloadActivity.this, model.getId(), model.getTitle());
                if (row != null) {
                    PDFViewer.getInstance().getDatabase(PDFDownloadActivity.this).pdfViewerDAO().updateMigrationFilePath(row.getAutoId(), file.getAbsolutePath());
                }
                return file;
            }
        }, new TaskRunner.Callback<File>() {
            @Override
            public void onComplete(File result) {
                // The download can finish after the screen has closed; its views are then left
                // alone.
                if (isFinishing() || isDestroyed()) return;
                llProgress.setVisibility(View.GONE);
                if (result == null) {
                    showMessage(getString(R.string.pdf_download_error));
                } else {
                    showPdf(result);
                }
            }
        });
    }

    private void showPdf(File file) {
        llProgress.setVisibility(View.GONE);
        // The path is set before saveHistory, so the JSON stored in history includes it.
        pdfModel.setFilePath(file.getAbsolutePath());
        saveHistory();
        PDFDefaultScrollHandle scrollHandle = new PDFDefaultScrollHandle(this);
        scrollHandle.setTextColor(PDFThemeManager.get(this).getViewerScrollBarTextColor());
        // The PDF opens at currentPage. This screen receives the page changes, the load completion
        // and any load error.
        pdfView.fromFile(file)
                .defaultPage(currentPage)
                .onPageChange(this)
                .onLoad(this)
                .onError(this)
                .scrollHandle(scrollHandle)
                .load();
    }

    /**
     * The history fields are copied on the calling thread; only the insert runs in the background.
     * Each time a PDF is shown, one more row is inserted.
     */
    private void saveHistory() {
        PDFHistoryModel history = new PDFHistoryModel();
        history.setId(pdfModel.getId());
        history.setTitle(pdfModel.getTitle());
        history.setSubTitle(pdfModel.getSubTitle());
        history.setViewCount(pdfModel.getViewCount());
        history.setViewCountFormatted(pdfModel.getViewCountFormatted());
        // The whole model is stored as JSON, including its file path and page.
        history.setJsonData(GsonParser.getGson().toJson(pdfModel));
        history.setCreatedAt(UpdatePagePosition.getDateTime());
        TaskRunner.getInstance().executeAsync(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return PDFViewer.getInstance().getDatabase(PDFDownloadActivity.this).pdfHistoryDAO().insertHistory(history);
            }
        });
    }

    private void showMessage(String message) {
        llProgress.setVisibility(View.GONE);
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // PDFView calls this on every page change, with a zero-based page.
        currentPage = page;
    }

    @Override
    public void loadComplete(int nbPages) {
        // Hides any earlier message once the PDF has loaded.
        tvMessage.setVisibility(View.GONE);
    }

    @Override
    public void onError(Throwable t) {
        showMessage(getString(R.string.pdf_open_error));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes only for a stored PDF, and only when the page has moved since the last save. The
        // model's page is set first, so a second onPause without paging writes nothing.
        if (isStored && pdfModel.getOpenPagePosition() != currentPage) {
            pdfModel.setOpenPagePosition(currentPage);
            new UpdatePagePosition(pdfModel, new TaskRunner.Callback<Boolean>() {
                @Override
                public void onComplete(Boolean status) {
                    // The app is told that its recent list changed; nothing happens when no
                    // listener is set.
                    if (PDFViewer.getInstance().getRecentUpdateListener() != null) {
                        PDFViewer.getInstance().getRecentUpdateListener().onRecentPdfViewedUpdated();
                    }
                }
            }).execute(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a download still in flight, instead of letting it finish for a closed
        // screen.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(PDFThemeManager.get(this).getViewerMenu(), menu);
        // Menu titles take their colors from the theme's typed array: item i gets color i. The
        // loop stops at the shorter of the two, so items past the end of the array keep their
        // default color. The array is recycled afterwards, as TypedArray requires.
        if (PDFThemeManager.isApplyTheme(this)) {
            TypedArray colors = getResources().obtainTypedArray(PDFThemeManager.get(this).getMenuTextColor());
            for (int i = 0; i < menu.size() && i < colors.length(); i++) {
                SpannableString title = new SpannableString(menu.getItem(i).getTitle());
                title.setSpan(new ForegroundColorSpan(colors.getColor(i, Color.BLACK)), 0, title.length(), 0);
                menu.getItem(i).setTitle(title);
            }
            colors.recycle();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_pdf_bookmark) {
            toggleBookmark();
        } else if (id == R.id.action_pdf_bookmark_list) {
            PDFBookmarkActivity.open(this, PDFBookmarkActivity.TYPE_BOOKMARK);
        } else if (id == R.id.action_pdf_download_list) {
            PDFBookmarkActivity.open(this, PDFBookmarkActivity.TYPE_DOWNLOAD);
        } else if (id == R.id.action_pdf_share) {
            share();
        } else {
            // Only unhandled items go to the superclass; every handled item returns true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Adds the current page to the PDF's bookmarked pages, or takes it out when it is there.
     */
    private void toggleBookmark() {
        // Without a stored row there is nothing to update, so the toggle does nothing and shows no
        // toast.
        if (!isStored) return;
        // Pages are kept as zero-based indexes joined by commas. remove returns true when the page
        // was already there, so isAdded is its opposite. Example: "2,5" with currentPage 5 becomes
        // "2"; with currentPage 7 it becomes "2,5,7".
        List<String> pages = new ArrayList<>();
        if (!TextUtils.isEmpty(pdfModel.getBookmarkPages())) {
            pages.addAll(Arrays.asList(pdfModel.getBookmarkPages().split(",")));
        }
        String page = String.valueOf(currentPage);
        boolean isAdded = !pages.remove(page);
        if (isAdded) {
            pages.add(page);
        }
        String bookmarkPages = TextUtils.join(",", pages);
        pdfModel.setBookmarkPages(bookmarkPages);
        // The page is saved along with the bookmark, so the next onPause sees no change for this
        // page.
        pdfModel.setOpenPagePosition(currentPage);
        final PDFModel model = pdfModel;
        TaskRunner.getInstance().executeAsync(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                PDFViewer.getInstance().getDatabase(PDFDownloadActivity.this).pdfViewerDAO()
                        .updateBookmarkPages(model.getId(), model.getTitle(), bookmarkPages, model.getOpenPagePosition(), UpdatePagePosition.getDateTime());
                return true;
            }
        });
        // The toast shows the page number, which is the index plus one.
        Toast.makeText(this, getString(isAdded ? R.string.pdf_bookmark_added : R.string.pdf_bookmark_removed, currentPage + 1), Toast.LENGTH_SHORT).show();
    }

    private void share() {
        // pdfModel is null only when the Intent lacked it; there is then nothing to share.
        if (pdfModel == null) return;
        // The share helper gets the current page and this screen's progress view, which it shows
        // while it works.
        PDFDynamicShare.share(this, pdfView, pdfModel.getTitle(), pdfModel, currentPage, new Response.Progress() {
            @Override
            public void onStartProgressBar() {
                llProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopProgressBar() {
                llProgress.setVisibility(View.GONE);
            }
        });
    }
}
