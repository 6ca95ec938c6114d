/*
 * Calls insertResult in the background inside callDBFunction with the attempt's title, query and
 * ids, and holds the returned row id. It hands that id to presenter.onInsertResult once
 * executeAsync completes.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.listeners.MCQTest;
import com.landelio.util.database.MCQDbHelper;

/**
 * Opens the result row of an attempt (or finds the paused one) and reports its id.
 */
public class TaskInsertTestResult {

    private final MCQDbHelper dbHelper;
    private final String title;
    private final String query;
    private final int catId;
    private final int subCatId;
    private final int mockTestId;
    private final MCQTest.Presenter presenter;
    /**
     * Stays 0 until insertResult returns. TaskUpdateTestDetail and TaskUpdateTestResult both take
     * a result row id, as autoId, to update such a row.
     */
    private long resultId;

    public TaskInsertTestResult(MCQDbHelper dbHelper, String title, String query, int catId, int subCatId, int mockTestId, MCQTest.Presenter presenter) {
        this.dbHelper = dbHelper;
        this.title = title;
        this.query = query;
        this.catId = catId;
        this.subCatId = subCatId;
        this.mockTestId = mockTestId;
        this.presenter = presenter;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                resultId = dbHelper.insertResult(title, query, catId, subCatId, mockTestId);
                return null;
            });
            return null;
        }, result -> {
            if (presenter != null) presenter.onInsertResult(resultId);
        });
    }
}
