/*
 * Looks up a stored PDF record by id and title on a background task and hands the result to a
 * callback. A missing record is inserted and then read back. An existing record gets the caller's
 * statistics JSON written over its stored statistics.
 */
package com.pelvivik.task;

import android.content.Context;

import com.helper.task.TaskRunner;
import com.pelvivik.PDFViewer;
import com.pelvivik.model.PDFModel;

import java.util.concurrent.Callable;

public class GetBookByIdTask {
    private final PDFModel pdfModel;
    private final TaskRunner.Callback<PDFModel> callback;

    public GetBookByIdTask(PDFModel pdfModel, TaskRunner.Callback<PDFModel> callback) {
        this.pdfModel = pdfModel;
        this.callback = callback;
    }

    /**
     * Synchronous query on the calling thread; returns null when no row matches both id and title.
     */
    public static PDFModel fetchFromDB(Context context, int id, String title) {
        return PDFViewer.getInstance().getDatabase(context).pdfViewerDAO().getPdfById(id, title);
    }

    public void execute(Context context) {
        TaskRunner.getInstance().executeAsync(new Callable<PDFModel>() {
            @Override
            public PDFModel call() throws Exception {
                // In the update branch, the returned object is the row as read before
                // updateStatistics ran. In the insert branch it is the freshly inserted row, or
                // null if the re-read finds nothing.
                PDFModel model = fetchFromDB(context, pdfModel.getId(), pdfModel.getTitle());
                // Insert the record when missing, otherwise refresh its statistics
                if (model == null) {
                    PDFViewer.getInstance().getDatabase(context).pdfViewerDAO().insertOnlySingleRecord(pdfModel);
                    model = fetchFromDB(context, pdfModel.getId(), pdfModel.getTitle());
                } else {
                    PDFViewer.getInstance().getDatabase(context).pdfViewerDAO().updateStatistics(pdfModel.getId(), pdfModel.getTitle(), pdfModel.getStatsJson());
                }
                return model;
            }
        }, callback);
    }

}
