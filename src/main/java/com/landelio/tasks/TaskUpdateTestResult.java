/*
 * Finishes the attempt's row in the background inside callDBFunction. completeResult receives the
 * JSON, a formatted time taken, the ids and timeInMillis. presenter.onResultUpdated is then called
 * from the executeAsync completion callback.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.listeners.MCQResult;
import com.landelio.util.DateTimeUtil;
import com.landelio.util.database.MCQDbHelper;

/**
 * Completes the result row of a submitted attempt: resultJson (the attempt), the time taken
 * (resultTime seconds) and the finish time, and marks the test attempted.
 */
public class TaskUpdateTestResult {

    private final MCQDbHelper dbHelper;
    private final long autoId;
    private final int resultTime;
    private final int catId;
    private final int subCatId;
    private final int mockTestId;
    /**
     * Passed to completeResult as the finish time, in milliseconds.
     */
    private final long timeInMillis;
    private final String resultJson;
    private final MCQResult.Presenter presenter;

    public TaskUpdateTestResult(MCQDbHelper dbHelper, long autoId, int resultTime, int catId, int subCatId, int mockTestId, long timeInMillis, String resultJson, MCQResult.Presenter presenter) {
        this.dbHelper = dbHelper;
        this.autoId = autoId;
        this.resultTime = resultTime;
        this.catId = catId;
        this.subCatId = subCatId;
        this.mockTestId = mockTestId;
        this.timeInMillis = timeInMillis;
        this.resultJson = resultJson;
        this.presenter = presenter;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                // resultTime is in seconds and is multiplied by 1000L before formatting, for
                // example 90 seconds becomes 90000 ms. The long literal makes the product a long,
                // so large second counts cannot overflow int.
                dbHelper.completeResult(autoId, resultJson, DateTimeUtil.convertTimeTaken2(resultTime * 1000L), catId, mockTestId, timeInMillis);
                return null;
            });
            return null;
        }, result -> {
            if (presenter != null) presenter.onResultUpdated();
        });
    }
}
