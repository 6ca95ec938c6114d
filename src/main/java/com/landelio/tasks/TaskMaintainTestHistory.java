/*
 * Writes one history row through insertHistory in the background inside callDBFunction. Nothing is
 * reported back, so callers start it and move on without waiting.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQTestProperty;
import com.landelio.util.database.MCQDbHelper;

/**
 * Adds the opened test to the history, with its state (Attempted, Resumed or Solution).
 */
public class TaskMaintainTestHistory {

    private final MCQDbHelper dbHelper;
    /**
     * Stored as given with the history entry; the class comment lists the expected labels.
     */
    private final String state;
    private final boolean isSolution;
    private final MCQTestProperty testProperty;

    public TaskMaintainTestHistory(MCQDbHelper dbHelper, String state, boolean isSolution, MCQTestProperty testProperty) {
        this.dbHelper = dbHelper;
        this.state = state;
        this.isSolution = isSolution;
        this.testProperty = testProperty;
    }

    public void execute() {
        // With no test property there is nothing to record, so no background work is started at
        // all.
        if (testProperty == null) return;
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                dbHelper.insertHistory(state, isSolution, testProperty);
                return null;
            });
            return null;
        });
    }
}
