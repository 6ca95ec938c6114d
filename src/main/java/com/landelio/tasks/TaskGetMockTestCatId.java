/*
 * Runs getMockTestCatIdWithLength(where, minCount) in the background inside callDBFunction and
 * keeps the boolean in isAvailable. It reports that value through callback.onCallback once
 * executeAsync completes; a null callback still runs the query but drops the answer.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.database.MCQDbHelper;

/**
 * Tells whether at least minCount questions matching where are stored.
 */
public class TaskGetMockTestCatId {

    private final MCQDbHelper dbHelper;
    private final String where;
    private final MCQCallback<Boolean> callback;
    private final int minCount;
    private boolean isAvailable;

    public TaskGetMockTestCatId(MCQDbHelper dbHelper, String where, MCQCallback<Boolean> callback, int minCount) {
        this.dbHelper = dbHelper;
        this.where = where;
        this.callback = callback;
        this.minCount = minCount;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                // Only the boolean answer of this helper is used; no id comes back to the caller.
                isAvailable = dbHelper.getMockTestCatIdWithLength(where, minCount);
                return null;
            });
            return null;
        }, result -> {
            if (callback != null) callback.onCallback(isAvailable);
        });
    }
}
