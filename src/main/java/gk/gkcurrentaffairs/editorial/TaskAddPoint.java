/*
 * Saves a selected passage as a point by calling DbHelper.insertPoint through TaskRunner, then
 * reports the result. A positive row id counts as saved: it shows a toast and goes to onSuccess. A
 * null, zero or negative id goes to onFailure. When `article` is null, the point is stored with
 * article id 0 and a null title. When `response` is null, a save only shows the toast.
 */
package gk.gkcurrentaffairs.editorial;

import android.app.Activity;
import android.widget.Toast;

import com.helper.task.TaskRunner;

import gk.gkcurrentaffairs.bean.HomeBean;
import gk.gkcurrentaffairs.util.DbHelper;

/**
 * Keeps a passage the user selected in an article (SelectionCallback.onAddPointClick) as a point,
 * off the main thread, for the points screen. The response gets the new point's id.
 */
public class TaskAddPoint {

    private final Activity activity;
    private final int catId;
    private final HomeBean article;
    private final String point;
    private final EditorialCallback.Response<Long> response;

    public TaskAddPoint(Activity activity, int catId, HomeBean article, String point, EditorialCallback.Response<Long> response) {
        this.activity = activity;
        this.catId = catId;
        this.article = article;
        this.point = point;
        this.response = response;
    }

    public void execute() {
        final DbHelper dbHelper = DbHelper.getInstance(activity);
        TaskRunner.getInstance().executeAsync(() -> dbHelper.insertPoint(article != null ? article.getId() : 0, catId,
                        article != null ? article.getTitle() : null, point),
                id -> {
                    // Insert methods return a positive id for a new row, so anything else is
                    // reported as "Point not saved".
                    if (id != null && id > 0) {
                        Toast.makeText(activity, "Point added.", Toast.LENGTH_SHORT).show();
                        if (response != null) response.onSuccess(id);
                    } else if (response != null) {
                        response.onFailure(new Exception("Point not saved"));
                    }
                });
    }
}
