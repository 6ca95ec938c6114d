/*
 * Asks the database in the background, inside callDBFunction, whether mockTestId has a resumable
 * attempt. The executeAsync completion callback then passes that answer to
 * presenter.onResumeStatus; with a null presenter the query still runs but the answer is dropped.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.listeners.MCQResult;
import com.landelio.util.database.MCQDbHelper;

/**
 * Tells the result screen whether the test has a paused attempt to resume.
 */
public class TaskFetchTestResumeStatus {

    private final MCQDbHelper dbHelper;
    private final int mockTestId;
    private final MCQResult.Presenter presenter;
    /**
     * Shared between the two lambdas: set by the background one, read by the completion one.
     */
    private boolean isResume;

    public TaskFetchTestResumeStatus(MCQDbHelper dbHelper, int mockTestId, MCQResult.Presenter presenter) {
        this.dbHelper = dbHelper;
        this.mockTestId = mockTestId;
        this.presenter = presenter;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                isResume = dbHelper.isTestResumeAvailable(mockTestId);
                return null;
            });
            return null;
        }, result -> {
            if (presenter != null) presenter.onResumeStatus(isResume);
        });
    }
}
