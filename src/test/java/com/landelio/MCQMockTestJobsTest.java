package com.landelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.landelio.activity.MCQInstructionActivity;
import com.landelio.activity.MCQMockCategoryActivity;
import com.landelio.activity.MCQResultActivity;
import com.landelio.activity.MCQTestActivity;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.fragment.MCQMockCategoryFragment;
import com.landelio.fragment.MCQResultListFragment;
import com.landelio.util.MCQPreferences;
import com.landelio.util.database.MCQDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/**
 * The jobs of taking a mock test, through the module's own screens against the backend stand-in:
 * category list, instructions and download, test and result, saved results, solution, result sync.
 * Test 101 ("Ancient India", 4 questions, keys A B A C, 0.25 negative marks) is answered A, A,
 * (skipped), C: 2 correct, 1 wrong, 1 skipped, score 2 - 0.25 = 1.75 of 4.
 */
@RunWith(RobolectricTestRunner.class)
public class MCQMockTestJobsTest {
    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // McqTestSupport.start receives the application, so the server and the module are prepared
        // for its context.
        server = McqTestSupport.start(app);
    }

    @After
    public void tearDown() throws Exception {
        McqTestSupport.stop(server);
    }

    @Test
    public void categoryScreenListsTheTestsOfTheBackendPageByPage() throws Exception {
        MCQMockCategoryActivity activity = Robolectric.buildActivity(MCQMockCategoryActivity.class,
                McqTestSupport.categoryIntent(app, MCQMockCategoryActivity.class)).setup().visible().get();
        RecyclerView list = latestList(activity);
        // The first page brings 5 rows, and the first request's max_content_id is checked exactly
        // as sent.
        McqTestSupport.waitUntil(() -> itemCount(list) == 5);
        assertEquals("999999999", server.requests("get-unique-title-by-cat-id-v3").get(0).param("max_content_id"));

        // the last row asks for the next page, below the id of the last test shown
        list.scrollToPosition(4);
        // Scrolling to the last row triggers the second page, which adds 2 rows for 7 in all.
        McqTestSupport.waitUntil(() -> itemCount(list) == 7);
        assertEquals("103", server.requests("get-unique-title-by-cat-id-v3").get(1).param("max_content_id"));
        list.scrollToPosition(6);
        // Scrolling only lays the row out once the main looper is idled; without that, rowTitle
        // finds no view holder.
        ShadowLooper.idleMainLooper();
        // Row 6 is test 101 from the second page, and row 0 is still the first test of the first
        // page.
        assertEquals("Ancient India Mock Test", rowTitle(list, 6));
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        assertEquals("Freedom Struggle Mock Test", rowTitle(list, 0));
    }

    @Test
    public void startingATestDownloadsAndStoresItsQuestions() throws Exception {
        // startFromInstructions returns the intent the instruction screen started after its start
        // button was clicked.
        Intent testIntent = startFromInstructions();

        MCQTestProperty property = (MCQTestProperty) testIntent.getSerializableExtra("test_property");
        assertEquals(MCQTestActivity.class.getName(), testIntent.getComponent().getClassName());
        assertEquals(101, property.getTestId());
        // The category query combines category 5 with test id 101 and is the same filter used to
        // read the stored questions below.
        assertEquals("cat_id=5 AND mock_test_id=101", property.getCategoryProperty().getQuery());
        assertEquals("51", server.requests("get-mock-test-by-min-id").get(0).param("category_id"));
        // The downloaded questions were written locally. Read in id order, the first row holds the
        // test's first question.
        List<MCQBaseMockTestBean> stored = MCQDbHelper.getInstance(app).fetchMockTestQuestions("cat_id=5 AND mock_test_id=101", "id ASC");
        assertEquals(4, stored.size());
        assertEquals("Who founded the Maurya Empire?", stored.get(0).getOptionQuestion());
        MCQMockHomeBean test = MCQDbHelper.getInstance(app).getMockTestList("id=101").get(0);
        // Starting a test marks it both downloaded and attempted.
        assertEquals(1, test.getDownload());
        assertTrue(test.isAttempted());
    }

    @Test
    public void submittedAnswersGiveTheScoreOnTheResultScreen() throws Exception {
        MCQResultActivity result = takeTest101();

        assertEquals("2", text(result, R.id.tv_correct));
        assertEquals("1", text(result, R.id.tv_wrong));
        assertEquals("1", text(result, R.id.tv_unattended));
        // Score 1.75 of 4 follows the arithmetic in the class comment, and 2/4 is correct answers
        // of all questions.
        assertEquals("1.75/4", text(result, R.id.tv_score_rank_count));
        assertEquals("2/4", text(result, R.id.tv_score_rank));
        // Two correct of the three answered questions is 66.7%, shown as 67%.
        assertEquals("67%", text(result, R.id.tv_accuracy));
    }

    @Test
    public void savedResultsTabListsTheSubmittedResult() throws Exception {
        takeTest101();
        // The result row is written in the background, so the test waits for it before opening the
        // results tab.
        McqTestSupport.waitUntil(() -> MCQDbHelper.getInstance(app).fetchTestResult("cat_id=5").size() == 1);

        // Opens a fresh category screen and swipes its pager to the second page, the saved
        // results.
        RecyclerView results = openResultsTab();
        McqTestSupport.waitUntil(() -> itemCount(results) == 1);
        assertEquals("Ancient India Mock Test", text(results.getChildAt(0), R.id.item_tv_title));
        MCQResultBean row = MCQDbHelper.getInstance(app).fetchTestResult("cat_id=5").get(0);
        // The stored row keeps the same counts that the result screen showed.
        assertEquals(2, row.getCorrectAns());
        assertEquals(1, row.getWrongAns());
        assertEquals(4, row.getNumberQue());
    }

    @Test
    public void solutionReopensTheTestWithTheAnswersGiven() throws Exception {
        takeTest101();
        McqTestSupport.waitUntil(() -> MCQDbHelper.getInstance(app).fetchTestResult("cat_id=5").size() == 1);
        RecyclerView results = openResultsTab();
        McqTestSupport.waitUntil(() -> itemCount(results) == 1);

        // The solution button on the saved result row starts the test screen again, with the
        // solution flag set in its property.
        results.getChildAt(0).findViewById(R.id.adapter_tv_solution).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        MCQTestProperty property = (MCQTestProperty) intent.getSerializableExtra("test_property");
        assertTrue(property.isSolution());
        MCQTestActivity solution = Robolectric.buildActivity(MCQTestActivity.class, intent).setup().get();
        // In solution mode the explanation becomes visible once the question has loaded.
        McqTestSupport.waitUntil(() -> solution.findViewById(R.id.ll_explanation).getVisibility() == View.VISIBLE);
        // The submit button reads as close, since nothing is submitted when viewing a solution.
        assertEquals(app.getString(R.string.mcq_close), text(solution, R.id.tv_submit));
        // Question one was answered A and its key is A, so option A is tagged Correct.
        assertEquals("Correct", text(solution, R.id.tv_option_tag_a));

        // Question two was also answered A, but its key is B, so option A is tagged " Wrong " with
        // the spaces as shown.
        solution.findViewById(R.id.ll_next).performClick();
        McqTestSupport.waitUntil(() -> solution.findViewById(R.id.tv_option_tag_a).getVisibility() == View.VISIBLE);
        assertEquals(" Wrong ", text(solution, R.id.tv_option_tag_a));
    }

    @Test
    public void resultOfALoggedInUserIsSavedByTheBackendAndItsRankShown() throws Exception {
        // Logging in is what makes the result screen send the result to the backend and show a
        // rank.
        McqTestSupport.login("7", "fb-7");
        MCQResultActivity result = takeTest101();

        // The rank holder appears only after the backend has answered the save request.
        McqTestSupport.waitUntil(() -> result.findViewById(R.id.ll_rank_holder).getVisibility() == View.VISIBLE);
        assertEquals("1", text(result, R.id.tv_rank));
        assertEquals("/1", text(result, R.id.tv_rank_total));
        BackendServer.Request saved = server.requests("save-game-result").get(0);
        // The save request is a POST whose parameters repeat the counts and score of the taken
        // test.
        assertEquals("POST", saved.method);
        assertEquals("101", saved.param("test_id"));
        assertEquals("7", saved.param("user_id"));
        assertEquals("2", saved.param("right"));
        assertEquals("1", saved.param("wrong"));
        assertEquals("1.75", saved.param("test_markes"));
        // The test row is marked synced only after the backend accepted the result, so the test
        // waits for that flag.
        McqTestSupport.waitUntil(() -> MCQDbHelper.getInstance(app).getMockTestList("id=101").get(0).isSync());
    }

    @Test
    public void aPausedTestResumesAtItsQuestionWithItsAnswers() throws Exception {
        Intent testIntent = startFromInstructions();
        MCQTestActivity test = Robolectric.buildActivity(MCQTestActivity.class, testIntent).setup().visible().get();
        // The counter shows the position of the question on screen out of 4.
        McqTestSupport.waitUntil(() -> "1/4".equals(text(test, R.id.tv_que_count)));
        answer(test, R.id.ll_option_a);
        // Pausing asks for confirmation; the positive button leaves the test and finishes the
        // screen.
        test.findViewById(R.id.iv_pause).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        McqTestSupport.waitUntil(test::isFinishing);
        // Pausing after the first answer left resumable progress stored for test 101.
        assertTrue(MCQDbHelper.getInstance(app).isTestResumeAvailable(101));

        // Reopening with the same intent continues at question two, keeping the first answer.
        MCQTestActivity resumed = Robolectric.buildActivity(MCQTestActivity.class, testIntent).setup().visible().get();
        McqTestSupport.waitUntil(() -> "2/4".equals(text(resumed, R.id.tv_que_count)));
        // Submitting straight away leaves questions two to four unanswered, so the result has 1
        // correct, 0 wrong, 4 questions.
        resumed.findViewById(R.id.tv_submit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        MCQTestProperty result = (MCQTestProperty) shadowOf(app).getNextStartedActivity().getSerializableExtra("result_property");
        assertEquals(1, result.getCorrectAns());
        assertEquals(0, result.getWrongAns());
        assertEquals(4, result.getNumberOfQue());
    }

    @Test
    public void aResultThatCouldNotBeSentOfflineIsSentLater() throws Exception {
        Intent resultIntent = submitTest101AsUser7();

        // While offline, the result screen cannot send, so it sets the offline-sync preference
        // instead.
        McqTestSupport.offline(app);
        MCQResultActivity result = Robolectric.buildActivity(MCQResultActivity.class, resultIntent).setup().visible().get();
        McqTestSupport.waitUntil(() -> MCQPreferences.isOfflineResultSync(app));
        // No save request reached the server during the offline period.
        assertTrue(server.requests("save-game-result").isEmpty());

        McqTestSupport.online(app);
        // Once online, the SDK's offline sync is triggered with the result screen as its activity.
        MCQSdk.getInstance().handleOfflineResultSync(result);
        McqTestSupport.waitUntil(() -> server.requests("save-game-result").size() == 1);
        assertEquals("101", server.requests("save-game-result").get(0).param("test_id"));
        // Only question one was answered, and correctly, so the late request carries right = 1.
        assertEquals("1", server.requests("save-game-result").get(0).param("right"));
        // The preference is cleared once the late send has succeeded.
        McqTestSupport.waitUntil(() -> !MCQPreferences.isOfflineResultSync(app));
    }

    @Test
    public void aResultWhoseFirstSendFailedIsSentAgainWhenTheScreenRestarts() throws Exception {
        Intent resultIntent = submitTest101AsUser7();

        // The next save request fails, so the first send from the result screen gets an error.
        server.failNext("save-game-result", 1);
        ActivityController<MCQResultActivity> controller = Robolectric.buildActivity(MCQResultActivity.class, resultIntent).setup().visible();
        // the failed send is reported back to the result screen (logged by its presenter)
        McqTestSupport.waitUntil(() -> ShadowLog.getLogsForTag("MCQSdk").stream()
                .anyMatch(log -> log.msg.contains("MCQResultPresenter.syncResult")));
        // Exactly one attempt was made, and the rank stays hidden because no rank came back.
        assertEquals(1, server.requests("save-game-result").size());
        assertEquals(View.GONE, controller.get().findViewById(R.id.ll_rank_holder).getVisibility());

        // the user leaves the result screen and comes back to it
        controller.pause().stop().restart().start().resume();
        // Restarting the screen sends the result again, and this time the rank appears.
        McqTestSupport.waitUntil(() -> server.requests("save-game-result").size() == 2);
        assertEquals("101", server.requests("save-game-result").get(1).param("test_id"));
        McqTestSupport.waitUntil(() -> controller.get().findViewById(R.id.ll_rank_holder).getVisibility() == View.VISIBLE);
        assertEquals("1", text(controller.get(), R.id.tv_rank));
    }

    /**
     * User 7 logs in, answers the first question of test 101 and submits it: the intent of the
     * result screen.
     */
    private Intent submitTest101AsUser7() throws Exception {
        McqTestSupport.login("7", "fb-7");
        Intent testIntent = startFromInstructions();
        MCQTestActivity test = Robolectric.buildActivity(MCQTestActivity.class, testIntent).setup().visible().get();
        McqTestSupport.waitUntil(() -> "1/4".equals(text(test, R.id.tv_que_count)));
        // Advances the main looper's clock by three seconds while the first question is shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Answers question one with A and moves on; the remaining questions stay unanswered.
        answer(test, R.id.ll_option_a);
        test.findViewById(R.id.tv_submit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work that starts the result screen, so its intent can be taken
        // next.
        ShadowLooper.idleMainLooper();
        Intent resultIntent = shadowOf(app).getNextStartedActivity();
        return resultIntent;
    }

    /**
     * Opens test 101 from the category list (its instructions) and starts it: the intent of the
     * test screen.
     */
    private Intent startFromInstructions() throws Exception {
        MCQMockCategoryActivity category = Robolectric.buildActivity(MCQMockCategoryActivity.class,
                McqTestSupport.categoryIntent(app, MCQMockCategoryActivity.class)).setup().visible().get();
        // latestList idles the looper first, so the category page fragment exists when it is
        // searched for.
        RecyclerView list = latestList(category);
        McqTestSupport.waitUntil(() -> itemCount(list) == 5);
        // Test 101 is on the second page, so the list is scrolled to load it and then to lay out
        // row 6 before it is clicked.
        list.scrollToPosition(4);
        McqTestSupport.waitUntil(() -> itemCount(list) == 7);
        list.scrollToPosition(6);
        ShadowLooper.idleMainLooper();
        // Clicking the row starts the instruction screen rather than the test itself.
        rowView(list, 6).performClick();
        Intent instruction = shadowOf(app).getNextStartedActivity();
        assertEquals(MCQInstructionActivity.class.getName(), instruction.getComponent().getClassName());

        MCQInstructionActivity activity = Robolectric.buildActivity(MCQInstructionActivity.class, instruction).setup().get();
        activity.findViewById(R.id.bt_start).performClick();
        // The instruction screen finishes itself once the download is done and the test screen has
        // been started.
        McqTestSupport.waitUntil(activity::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Takes test 101 (answers A, A, none, C, five seconds) and opens the result screen it leads to.
     */
    private MCQResultActivity takeTest101() throws Exception {
        Intent testIntent = startFromInstructions();
        MCQTestActivity test = Robolectric.buildActivity(MCQTestActivity.class, testIntent).setup().visible().get();
        McqTestSupport.waitUntil(() -> "1/4".equals(text(test, R.id.tv_que_count)));
        // Advances the main looper's clock five seconds, the time spent on the test.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        answer(test, R.id.ll_option_a);
        answer(test, R.id.ll_option_a);
        // Next without picking an option leaves question three skipped.
        test.findViewById(R.id.ll_next).performClick();
        answer(test, R.id.ll_option_c);

        test.findViewById(R.id.tv_submit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed submit start the result screen, whose intent is checked and
        // used below.
        ShadowLooper.idleMainLooper();
        Intent resultIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(MCQResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        return Robolectric.buildActivity(MCQResultActivity.class, resultIntent).setup().visible().get();
    }

    /**
     * Picks an option of the question shown, then moves to the next question.
     */
    private static void answer(MCQTestActivity test, int optionId) {
        // Each click is followed by idling, so the work it posted has finished before the next
        // click.
        test.findViewById(optionId).performClick();
        ShadowLooper.idleMainLooper();
        test.findViewById(R.id.ll_next).performClick();
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView openResultsTab() {
        MCQMockCategoryActivity category = Robolectric.buildActivity(MCQMockCategoryActivity.class,
                McqTestSupport.categoryIntent(app, MCQMockCategoryActivity.class)).setup().visible().get();
        ViewPager pager = category.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // The results page is searched by fragment class, because the pager holds both pages at
        // once.
        return page(category, MCQResultListFragment.class).findViewById(R.id.itemsRecyclerView);
    }

    private static RecyclerView latestList(MCQMockCategoryActivity activity) {
        ShadowLooper.idleMainLooper();
        return page(activity, MCQMockCategoryFragment.class).findViewById(R.id.itemsRecyclerView);
    }

    private static View page(MCQMockCategoryActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the requested class. If none matches, it throws, so a
        // missing page fails with its name.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static int itemCount(RecyclerView list) {
        // The adapter is set only after the list's data has loaded, so count 0 until then keeps
        // waitUntil polling.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View rowView(RecyclerView list, int position) {
        // Null when the position is not laid out; the assertion then fails with the row's position
        // in its message.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not laid out", holder);
        return holder.itemView;
    }

    private static String rowTitle(RecyclerView list, int position) {
        return text(rowView(list, position), R.id.item_tv_title);
    }

    /**
     * Two overloads read a TextView's text, one from a whole screen and one from a single row.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
