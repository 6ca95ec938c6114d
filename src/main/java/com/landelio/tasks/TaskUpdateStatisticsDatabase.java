package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.util.database.MCQDbHelper;

/**
 * Keeps the statistics string of a test, so that opening it again from the device counts as a
 * view (TaskSaveStatistics).
 */
public class TaskUpdateStatisticsDatabase {

    private final MCQDbHelper dbHelper;
    private final int testId;
    private final int catId;
    private final int subCatId;
    private final String stats;

    public TaskUpdateStatisticsDatabase(MCQDbHelper dbHelper, int testId, int catId, int subCatId, String stats) {
        this.dbHelper = dbHelper;
        this.testId = testId;
        this.catId = catId;
        this.subCatId = subCatId;
        this.stats = stats;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                dbHelper.updateStatistics(testId, catId, subCatId, stats);
                return null;
            });
            return null;
        });
    }
}
