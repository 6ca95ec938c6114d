package com.landelio.stats;

import android.content.Context;

import com.helper.task.TaskRunner;
import com.landelio.MCQSdk;
import com.landelio.util.database.MCQDbHelper;

/**
 * Counts a view of a test opened again from the device: one more view of the test and of its
 * kept statistics, then the app's statistics listeners are told.
 */
public class TaskSaveStatistics {

    private final Context context;
    private final int testId;
    private final int catId;
    private final int subCatId;

    public TaskSaveStatistics(Context context, int testId, int catId, int subCatId) {
        this.context = context;
        this.testId = testId;
        this.catId = catId;
        this.subCatId = subCatId;
    }

    public void execute() {
        if (context == null) return;
        TaskRunner.getInstance().executeAsync(() -> {
            MCQDbHelper dbHelper = MCQSdk.getInstance().getDBObject(context);
            dbHelper.callDBFunction(() -> {
                dbHelper.addStatisticsView(testId, catId, subCatId);
                return null;
            });
            return null;
        }, result -> MCQSdk.getInstance().dispatchStatsUpdated());
    }
}
