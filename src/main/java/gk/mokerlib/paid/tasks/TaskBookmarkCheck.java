/*
 * Checks a question's bookmark off the calling thread. execute first rejects a missing question or
 * id. It then asks TaskRunner to run DbHelper.isPaidQuestionBookmarked, keyed on question id and
 * mockId, and passes the answer to the callback.
 */
package gk.mokerlib.paid.tasks;

import com.helper.task.TaskRunner;

import gk.mokerlib.paid.listeners.PaidResponse;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.util.DbHelper;

/**
 * Tells whether a question of a test is bookmarked.
 */
public class TaskBookmarkCheck {

    private final DbHelper dbHelper;
    private final PaidQuestion question;
    private final int mockId;
    private final PaidResponse.Callback<Boolean> callback;

    public TaskBookmarkCheck(DbHelper dbHelper, PaidQuestion question, int mockId, int secId, PaidResponse.Callback<Boolean> callback) {
        this.dbHelper = dbHelper;
        this.question = question;
        this.mockId = mockId;
        this.callback = callback;
    }

    public void execute() {
        // Without an id there is nothing to match in the bookmark table, so the callback gets an
        // error and no work is queued.
        if (question == null || question.getId() == null) {
            callback.onError(new Exception("No question"));
            return;
        }
        TaskRunner.getInstance().executeAsync(() -> dbHelper.isPaidQuestionBookmarked(question.getId(), mockId), result -> {
            // A null result takes the error path, so onSuccess never receives null.
            if (result != null)
                callback.onSuccess(result);
            else
                callback.onError(new Exception("Bookmark not read"));
        });
    }
}
