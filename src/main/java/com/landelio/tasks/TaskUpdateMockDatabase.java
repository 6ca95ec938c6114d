/*
 * Runs upDateMockDb in the background inside callDBFunction for mockTestId within catId. There is
 * no callback, so a caller cannot tell when the flags have been written.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.util.database.MCQDbHelper;

/**
 * Sets the named flags (is_attempted, is_downloaded, is_sync) of a stored test.
 */
public class TaskUpdateMockDatabase {

    private final MCQDbHelper dbHelper;
    /**
     * The array is handed over as is, not copied, so the caller must not change it before the task
     * runs.
     */
    private final String[] columnNames;
    private final int mockTestId;
    private final int catId;

    public TaskUpdateMockDatabase(MCQDbHelper dbHelper, String[] columnNames, int mockTestId, int catId) {
        this.dbHelper = dbHelper;
        this.columnNames = columnNames;
        this.mockTestId = mockTestId;
        this.catId = catId;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                dbHelper.upDateMockDb(columnNames, mockTestId, catId);
                return null;
            });
            return null;
        });
    }
}
