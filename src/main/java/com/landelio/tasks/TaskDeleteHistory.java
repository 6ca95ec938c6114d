/*
 * Deletes one history entry, or every entry of a test, inside callDBFunction, then reports through
 * the callback whether a delete ran. The database helper comes from MCQSdk for the given context.
 */
package com.landelio.tasks;

import android.content.Context;

import com.helper.model.HistoryModelResponse;
import com.helper.task.TaskRunner;
import com.landelio.MCQSdk;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.database.MCQDbHelper;

/**
 * Deletes a history entry, or with uniqueIds every entry of its test (the list then shows one row
 * per test).
 */
public class TaskDeleteHistory {

    private final Context context;
    private final HistoryModelResponse item;
    private final boolean isUniqueIds;
    private final MCQCallback<Boolean> callback;
    /**
     * Stays false when item is null, so the callback then reports false without any delete.
     */
    private boolean isDeleted;

    public TaskDeleteHistory(Context context, HistoryModelResponse item, boolean isUniqueIds, MCQCallback<Boolean> callback) {
        this.context = context;
        this.item = item;
        this.isUniqueIds = isUniqueIds;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            MCQDbHelper dbHelper = MCQSdk.getInstance().getDBObject(context);
            dbHelper.callDBFunction(() -> {
                if (item != null) {
                    if (isUniqueIds) {
                        // With unique ids a row stands for a whole test, so deletion goes by the
                        // test id alone.
                        dbHelper.deleteHistory(item.getId());
                    } else {
                        // Otherwise one row is removed, matched by its auto id together with the
                        // test id.
                        dbHelper.deleteHistory(item.getAutoId(), item.getId());
                    }
                    // Set once the delete call returns normally; the count of rows removed is not
                    // checked.
                    isDeleted = true;
                }
                return null;
            });
            return null;
        }, result -> {
            if (callback != null) callback.onCallback(isDeleted);
        });
    }
}
