package gk.gkcurrentaffairs.editorial;

import android.app.Activity;

import com.helper.task.TaskRunner;

import gk.gkcurrentaffairs.bean.HomeBean;
import gk.gkcurrentaffairs.util.DbHelper;

/**
 * Deletes a kept point (the item's id is the point's id) off the main thread. The response gets
 * back the position it was given (the point's row in a list), or a failure when there was no
 * point with that id.
 */
public class TaskDeletePoint {

    private final Activity activity;
    private final int position;
    private final HomeBean homeBean;
    private final EditorialCallback.Response<Integer> response;

    public TaskDeletePoint(Activity activity, int position, HomeBean homeBean, EditorialCallback.Response<Integer> response) {
        this.activity = activity;
        this.position = position;
        this.homeBean = homeBean;
        this.response = response;
    }

    public void execute() {
        final DbHelper dbHelper = DbHelper.getInstance(activity);
        TaskRunner.getInstance().executeAsync(() -> homeBean == null ? 0 : dbHelper.deletePoint(homeBean.getId()),
                deleted -> {
                    if (response == null) return;
                    if (deleted != null && deleted > 0) {
                        response.onSuccess(position);
                    } else {
                        response.onFailure(new Exception("Point not found"));
                    }
                });
    }
}
