package gk.mokerlib.paid.util.database;

import android.content.Context;

import com.helper.task.TaskRunner;

import java.util.List;

import gk.mokerlib.paid.listeners.PaidResponse;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.util.DbHelper;

/**
 * Result storage off the main thread; each callback comes on the main thread.
 */
public class DbUtil {

    private final DbHelper dbHelper;

    public DbUtil(Context context) {
        dbHelper = DbHelper.getInstance(context);
    }

    public DbHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * Stores the result with the given status (a result with an id replaces its row) and reports
     * that status.
     */
    public void insertResult(final int status, final PaidResult paidResult, final PaidResponse.Callback<Integer> callback) {
        storeResult(status, paidResult, callback);
    }

    /**
     * Stores the result's new status and reports it.
     */
    public void updateResult(final int status, final PaidResult paidResult, final PaidResponse.Callback<Integer> callback) {
        storeResult(status, paidResult, callback);
    }

    private void storeResult(final int status, final PaidResult paidResult, final PaidResponse.Callback<Integer> callback) {
        TaskRunner.getInstance().executeAsync(() -> {
            if (paidResult == null)
                return null;
            paidResult.setStatus(status);
            return dbHelper.insertOrUpdatePaidResult(paidResult);
        }, id -> {
            if (callback == null)
                return;
            if (id != null && id > 0)
                callback.onSuccess(status);
            else
                callback.onError(new Exception("Result not saved"));
        });
    }

    /**
     * The results waiting to be uploaded (status 2), oldest first.
     */
    public void fetchPaidResultWaitForSubmit(final PaidResponse.Callback<List<PaidResult>> callback) {
        TaskRunner.getInstance().executeAsync(dbHelper::fetchPaidResultWaitForSubmit, list -> {
            if (list != null && list.size() > 0)
                callback.onSuccess(list);
            else
                callback.onError(new Exception("No result waiting"));
        });
    }
}
