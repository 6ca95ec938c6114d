package gk.mokerlib.paid.tasks;

import com.helper.task.TaskRunner;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.model.PaidMockTest;

/**
 * Reads a stored test. The callers never call execute, so the constructor starts the read.
 */
public class TaskFetchMockTest {

    private final int mockId;
    private final TaskRunner.Callback<PaidMockTest> callback;

    public TaskFetchMockTest(int mockId, TaskRunner.Callback<PaidMockTest> callback) {
        this.mockId = mockId;
        this.callback = callback;
        execute();
    }

    private void execute() {
        if (!MockerPaidSdk.isValidSdk())
            return;
        TaskRunner.getInstance().executeAsync(() -> MockerPaidSdk.getInstance().getDbHelper().fetchPaidMock(mockId), callback);
    }
}
