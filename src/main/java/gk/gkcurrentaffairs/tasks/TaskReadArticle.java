package gk.gkcurrentaffairs.tasks;

import com.helper.task.TaskRunner;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.util.DbHelper;

/**
 * Marks an article of a category as read off the main thread, then hands the page position back on
 * the main thread.
 */
public class TaskReadArticle {

    private final int position;
    private final int catId;
    private final int id;
    private final TaskRunner.Callback<Integer> callback;

    public TaskReadArticle(int position, int catId, int id, TaskRunner.Callback<Integer> callback) {
        this.position = position;
        this.catId = catId;
        this.id = id;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            DbHelper dbHelper = AppApplication.getInstance().getDBObject();
            dbHelper.callDBFunction(() -> {
                dbHelper.updateArticle(id, DbHelper.COLUMN_READ, 1, catId);
                return null;
            });
            return position;
        }, callback);
    }
}
