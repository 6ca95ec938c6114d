/*
 * Runs the lookup through TaskRunner.executeAsync inside dbHelper.callDBFunction, then hands the
 * stored answer to the callback in the completion lambda.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.database.MCQDbHelper;

/**
 * Tells whether a question of a test is bookmarked.
 */
public class TaskBookmarkCheck {

    private final MCQDbHelper dbHelper;
    private final MCQBaseMockTestBean bean;
    private final int mockTestId;
    private final int catId;
    private final MCQCallback<Boolean> callback;
    /**
     * Written by the work lambda and read by the completion lambda. It stays false unless the
     * lookup sets it.
     */
    private boolean isBookmark;

    public TaskBookmarkCheck(MCQDbHelper dbHelper, MCQBaseMockTestBean bean, int mockTestId, int catId, MCQCallback<Boolean> callback) {
        this.dbHelper = dbHelper;
        this.bean = bean;
        this.mockTestId = mockTestId;
        this.catId = catId;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                // A bookmark is keyed by question id, test id and category; subCatId plays no
                // part.
                isBookmark = dbHelper.isBookmarked(bean.getId(), mockTestId, catId);
                return null;
            });
            return null;
        }, result -> {
            // A null callback simply drops the answer.
            if (callback != null) callback.onCallback(isBookmark);
        });
    }
}
