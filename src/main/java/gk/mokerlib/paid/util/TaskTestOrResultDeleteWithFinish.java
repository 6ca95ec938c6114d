/*
 * Deletes a stored test and a stored result through DbHelper on a background task, then finishes
 * the activity in the task's result callback. An id of 0 or below skips its deletion, so one of
 * the two can be left out.
 */
package gk.mokerlib.paid.util;

import android.app.Activity;

import com.helper.task.TaskRunner;

/**
 * Deletes a broken stored test (testId above 0) and the result (resultId above 0), then closes the
 * screen.
 */
public class TaskTestOrResultDeleteWithFinish {

    private final Activity activity;
    private final int testId;
    private final long resultId;

    public TaskTestOrResultDeleteWithFinish(Activity activity, int testId, long resultId) {
        this.activity = activity;
        this.testId = testId;
        this.resultId = resultId;
    }

    public void execute() {
        final DbHelper dbHelper = DbHelper.getInstance(activity);
        TaskRunner.getInstance().executeAsync(() -> {
            if (testId > 0)
                dbHelper.deletePaidMock(testId);
            if (resultId > 0)
                dbHelper.deletePaidResult(resultId);
            // The activity finishes even when both ids are 0 or below and nothing was deleted.
            return null;
        }, result -> activity.finish());
    }
}
