/*
 * Writes resultDataBean into the result row autoId through updateResultData in the background
 * inside callDBFunction. It then calls presenter.onUpdateResult from the executeAsync completion
 * callback.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.listeners.MCQTest;
import com.landelio.util.database.MCQDbHelper;

/**
 * Saves a paused attempt into its result row, then tells the test screen (which closes).
 */
public class TaskUpdateTestDetail {

    private final MCQDbHelper dbHelper;
    private final MCQResultDataBean resultDataBean;
    /**
     * Id of the result row opened earlier; TaskInsertTestResult reports such an id through
     * onInsertResult.
     */
    private final long autoId;
    private final MCQTest.Presenter presenter;

    public TaskUpdateTestDetail(MCQDbHelper dbHelper, MCQResultDataBean resultDataBean, long autoId, MCQTest.Presenter presenter) {
        this.dbHelper = dbHelper;
        this.resultDataBean = resultDataBean;
        this.autoId = autoId;
        this.presenter = presenter;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                dbHelper.updateResultData(autoId, resultDataBean);
                return null;
            });
            return null;
        }, result -> {
            // Reached only after the save lambda has returned, so the presenter does not act
            // before the row is written.
            if (presenter != null) presenter.onUpdateResult();
        });
    }
}
