/*
 * Checks and changes the bookmark inside a single callDBFunction block, then reports the outcome
 * in the completion lambda. The Boolean field carries the new state between the two lambdas, and
 * null stands for no outcome.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.listeners.MCQResponseCallback;
import com.landelio.util.database.MCQDbHelper;

/**
 * Toggles the bookmark of a question: a bookmarked question is removed, any other is stored.
 * onCallback receives the new state; a failure goes to onResponseCallback(false, message).
 */
public class TaskBookmarkUpdate {

    private final MCQDbHelper dbHelper;
    private final MCQBaseMockTestBean bean;
    private final int mockTestId;
    private final int catId;
    private final int subCatId;
    private final MCQResponseCallback<Boolean> callback;
    /**
     * Boxed so that null can mean neither branch finished. This stays null if the database block
     * does not complete.
     */
    private Boolean isBookmark;

    public TaskBookmarkUpdate(MCQDbHelper dbHelper, MCQBaseMockTestBean bean, int mockTestId, int catId, int subCatId, MCQResponseCallback<Boolean> callback) {
        this.dbHelper = dbHelper;
        this.bean = bean;
        this.mockTestId = mockTestId;
        this.catId = catId;
        this.subCatId = subCatId;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                // Removal uses the same three keys as TaskBookmarkCheck, so the two agree on what
                // counts as bookmarked.
                if (dbHelper.isBookmarked(bean.getId(), mockTestId, catId)) {
                    dbHelper.deleteBookmark(bean.getId(), mockTestId, catId);
                    isBookmark = false;
                } else {
                    // Insertion takes the whole question bean plus subCatId, while deletion needs
                    // only the ids.
                    dbHelper.insertBookmark(bean, mockTestId, catId, subCatId);
                    isBookmark = true;
                }
                return null;
            });
            return null;
        }, result -> {
            if (callback == null) return;
            // A set value is passed through onCallback. If it is still null, the failure message
            // is sent instead.
            if (isBookmark != null) {
                callback.onCallback(isBookmark);
            } else {
                callback.onResponseCallback(false, "Bookmark could not be updated.");
            }
        });
    }
}
