/*
 * Checks in the background, inside callDBFunction, whether the test selected by where is stored.
 * It hands the boolean to callback.onCallback from the executeAsync completion callback; with a
 * null callback the check still runs but nobody hears the answer.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.database.MCQDbHelper;

/**
 * Tells whether the test selected by where ("cat_id=5 AND mock_test_id=12") is stored with its
 * questions.
 */
public class TaskGetMockTestTitle {

    private final MCQDbHelper dbHelper;
    /**
     * Passed unchanged to getMockTestTitle.
     */
    private final String where;
    private final MCQCallback<Boolean> callback;
    private boolean isAvailable;

    public TaskGetMockTestTitle(MCQDbHelper dbHelper, String where, MCQCallback<Boolean> callback) {
        this.dbHelper = dbHelper;
        this.where = where;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                // The helper's boolean answer is kept, not a title string.
                isAvailable = dbHelper.getMockTestTitle(where);
                return null;
            });
            return null;
        }, result -> {
            if (callback != null) callback.onCallback(isAvailable);
        });
    }
}
