package com.pelvivik.task;

import android.content.Context;

import com.helper.task.TaskRunner;
import com.pelvivik.PDFViewer;
import com.pelvivik.model.PDFModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Stores the model's open page (and view count) on its pdf_viewer row; the callback gets true when
 * written, null when the write failed.
 */
public class UpdatePagePosition {
    private final PDFModel pdfModel;
    private final TaskRunner.Callback<Boolean> callback;

    public UpdatePagePosition(PDFModel pdfModel, TaskRunner.Callback<Boolean> callback) {
        this.pdfModel = pdfModel;
        this.callback = callback;
    }

    public void execute(Context context) {
        TaskRunner.getInstance().executeAsync(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                PDFViewer.getInstance().getDatabase(context).pdfViewerDAO().updateCurrentPosition(pdfModel.getId(), pdfModel.getTitle(),
                        pdfModel.getOpenPagePosition(), pdfModel.getViewCount(), pdfModel.getViewCountFormatted(), getDateTime());
                return true;
            }
        }, callback);
    }

    /**
     * The format SQLite's datetime() reads, which orders the lists by last_update.
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
