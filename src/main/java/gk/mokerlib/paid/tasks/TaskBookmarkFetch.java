/*
 * Loads bookmarked questions off the calling thread and hands them to a PaidResponse callback.
 * TaskRunner runs an outer job that passes the actual read to DbHelper.callDBFunction. The read
 * stores its result in a field, and onComplete reads that field to choose between success and
 * error.
 */
package gk.mokerlib.paid.tasks;

import com.helper.task.TaskRunner;

import gk.mokerlib.paid.listeners.PaidResponse;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.util.AppConstant;
import gk.mokerlib.paid.util.DbHelper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class TaskBookmarkFetch {
    private DbHelper dbHelper;
    private PaidResponse.Callback<ArrayList<PaidQuestion>> callback;
    private ArrayList<PaidQuestion> bookmarkList;

    public TaskBookmarkFetch(DbHelper dbHelper, PaidResponse.Callback<ArrayList<PaidQuestion>> callback) {
        this.dbHelper = dbHelper;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The result travels through a field because both Callables return Void.
                        // Each execute call overwrites it.
                        bookmarkList = dbHelper.fetchBookmark();

                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                // A null list and an empty list both become an error whose message is NO_DATA, so
                // onSuccess never receives an empty list.
                if (bookmarkList != null && bookmarkList.size() > 0) {
                    callback.onSuccess(bookmarkList);
                } else {
                    callback.onError(new Exception(AppConstant.NO_DATA));
                }
            }
        });
    }
}
