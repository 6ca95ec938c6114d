/*
 * Checks DbHelper's rules for paid results against a helper rebuilt for each test. One result row
 * per attempt is updated in place as its status moves from pause to submit. The upload queue holds
 * only results waiting for submit, in the order they were saved. A mock test's sections are mapped
 * onto a result. Each test builds results with the result helper, drives DbHelper directly and
 * reads back through its fetch and query methods.
 */
package gk.mokerlib.paid;

import com.config.ConfigTestSupport;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.model.PaidMockTestResult;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.util.AppConstant;
import gk.mokerlib.paid.util.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The result rules the test screen, its resume and the upload queue rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidResultStoreTest {

    private DbHelper db;

    @Before
    public void setUp() throws Exception {
        // The static instance field is reset before getInstance, so no helper from an earlier test
        // is handed back here.
        ConfigTestSupport.clearStatic(DbHelper.class, "instance");
        db = DbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an unsaved result with the given mock id and status and one section holding one
     * answer record; the record's second argument is read back later as the actual answer, 2.
     */
    private static PaidResult result(int mockId, int status) {
        PaidResult result = new PaidResult();
        result.setMockId(mockId);
        result.setStatus(status);
        List<List<PaidMockTestResult>> lists = new ArrayList<>();
        lists.add(Collections.singletonList(new PaidMockTestResult(1, 2, 1)));
        result.setPaidMockTestResults(lists);
        return result;
    }

    @Test
    public void savingAResumedResultAgainKeepsOneRowWithItsNewStatus() {
        PaidResult paused = result(11, AppConstant.RESULT_PAUSE);
        db.insertOrUpdatePaidResult(paused);
        assertTrue(db.isPaidResultPending(11));
        // The insert writes the new row id back into paused, and the resume fetch returns that
        // same row; the later saves of this object depend on that id.
        assertEquals(paused.getId(), db.fetchPaidResumeResult(11).getId());

        // the resumed attempt carries the row id: pausing again or submitting updates that row
        paused.setLastQuePos(2);
        db.insertOrUpdatePaidResult(paused);
        // The new last question position comes back from the same row, so the second save changed
        // it in place.
        assertEquals(2, db.fetchPaidResumeResult(11).getLastQuePos());
        paused.setStatus(AppConstant.RESULT_SUBMIT);
        db.insertOrUpdatePaidResult(paused);
        // Once submitted, the row is neither pending nor offered for resume.
        assertFalse(db.isPaidResultPending(11));
        assertNull(db.fetchPaidResumeResult(11));
        List<PaidResult> solutions = new ArrayList<>();
        db.fetchPaidSolutionList(solutions);
        // One solution after three saves of the same object shows that no second row was added.
        assertEquals(1, solutions.size());
        // The nested answers survive storage: [[(1, 2, 1)]] comes back with actual answer 2.
        assertEquals(2, solutions.get(0).getPaidMockTestResults().get(0).get(0).getActualAns());
    }

    @Test
    public void onlyResultsWaitingForUploadAreQueuedOldestFirst() {
        db.insertOrUpdatePaidResult(result(11, AppConstant.RESULT_PAUSE));
        // A paused result is not counted as waiting for upload.
        assertFalse(db.isOfflineResultAvailable());
        PaidResult first = result(12, AppConstant.RESULT_WAIT_FOR_SUBMIT);
        db.insertOrUpdatePaidResult(first);
        db.insertOrUpdatePaidResult(result(21, AppConstant.RESULT_WAIT_FOR_SUBMIT));
        assertTrue(db.isOfflineResultAvailable());
        List<PaidResult> queue = db.fetchPaidResultWaitForSubmit();
        assertEquals(2, queue.size());
        // Mock 12 was saved before mock 21, so it heads the queue.
        assertEquals(12, queue.get(0).getMockId());
        // Deleting by the row id that the insert wrote into first leaves mock 21 at the head.
        db.deletePaidResult(first.getId());
        assertEquals(21, db.fetchPaidResultWaitForSubmit().get(0).getMockId());
    }

    @Test
    public void aResultGetsTheSectionsOfItsTestInAnswerOrder() {
        // Three sections, the middle one with no questions, so the mapping must skip it.
        String json = "{\"id\":5,\"title\":\"T\",\"cat1\":{\"id\":1,\"title\":\"A\",\"paidQuestions\":[{\"id\":1}]},"
                + "\"cat2\":{\"id\":2,\"title\":\"Empty\",\"paidQuestions\":[]},"
                + "\"cat3\":{\"id\":3,\"title\":\"C\",\"paidQuestions\":[{\"id\":2},{\"id\":3}]}}";
        PaidMockTest mock = new Gson().fromJson(json, PaidMockTest.class);
        // The returned result keeps only sections that have questions, in mock order: A with 1
        // question, then C with 2; its title comes from the mock.
        PaidResult result = db.updatePaidResult(result(5, AppConstant.RESULT_SUBMIT), mock);
        assertEquals(2, result.getTestCats().size());
        assertEquals("A", result.getTestCats().get(0).getTitle());
        assertEquals("C", result.getTestCats().get(1).getTitle());
        assertEquals(2, result.getTestCats().get(1).getNoOfQuestions());
        assertEquals("T", result.getTitle());
    }
}
