/*
 * Toggles a question's bookmark off the calling thread. execute checks for a question, has
 * TaskRunner run DbHelper.updatePaidBookmark with the test and section details, and reports the
 * new state through the callback. Running it twice on the same question and test undoes the first
 * run.
 */
package gk.mokerlib.paid.tasks;

import com.helper.task.TaskRunner;

import gk.mokerlib.paid.listeners.PaidResponse;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.util.DbHelper;

/**
 * Adds the question to the bookmarks or removes it; reports whether it is bookmarked afterwards.
 */
public class TaskBookmarkUpdate {

    private final DbHelper dbHelper;
    private final PaidQuestion question;
    private final int mockId, secId;
    private final String secName;
    private final PaidResponse.Callback<Boolean> callback;

    public TaskBookmarkUpdate(DbHelper dbHelper, PaidQuestion question, int mockId, int secId, String secName, PaidResponse.Callback<Boolean> callback) {
        this.dbHelper = dbHelper;
        this.question = question;
        this.mockId = mockId;
        this.secId = secId;
        this.secName = secName;
        this.callback = callback;
    }

    public void execute() {
        // Only the question is checked here; a null id goes on and is stored as question id 0 by
        // DbHelper.updatePaidBookmark.
        if (question == null) {
            callback.onError(new Exception("No question"));
            return;
        }
        TaskRunner.getInstance().executeAsync(() -> dbHelper.updatePaidBookmark(question, mockId, secId, secName), result -> {
            // A null result becomes an error, so onSuccess only sees true (now bookmarked) or
            // false (now removed).
            if (result != null)
                callback.onSuccess(result);
            else
                callback.onError(new Exception("Bookmark not saved"));
        });
    }
}
