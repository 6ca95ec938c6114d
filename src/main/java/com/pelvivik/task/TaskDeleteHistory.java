/*
 * The construction values are fixed, and each execute call schedules its own delete on TaskRunner.
 * The result comes back through TaskRunner's callback before it reaches the caller's callback.
 */
package com.pelvivik.task;

import android.content.Context;

import com.helper.callback.Response;
import com.helper.model.HistoryModelResponse;
import com.helper.task.TaskRunner;
import com.pelvivik.PDFViewer;

import java.util.concurrent.Callable;

/**
 * Removes every history row of the item's PDF id; the callback is told only when that worked.
 */
public class TaskDeleteHistory {
    private final Context context;
    private final HistoryModelResponse item;
    private final Response.Status<Boolean> callback;

    public TaskDeleteHistory(Context context, HistoryModelResponse item, Response.Status<Boolean> callback) {
        // Only the application context is kept, so a pending delete does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.item = item;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Deletes by the PDF id, not autoId, so every opening of that PDF goes in one
                // statement.
                PDFViewer.getInstance().getDatabase(context).pdfHistoryDAO().delete(item.getId());
                return true;
            }
        }, new TaskRunner.Callback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // Only a true result reaches the callback, and callback may be null; any other
                // result leaves it uncalled.
                if (result != null && result && callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }
}
