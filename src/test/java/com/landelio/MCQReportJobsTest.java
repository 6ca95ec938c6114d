/*
 * Robolectric tests that produce results, bookmarks and posted scores by playing through the real
 * screens, then read them back through the performance, bookmark, leaderboard, bug report,
 * calendar and history code. takeTest goes through the category list, instruction and test
 * screens, while playTest opens play from the menu. Each started activity is taken from the
 * application shadow by nextStarted and built by hand. McqTestSupport.login sets the user whose id
 * the backend requests carry, and MCQDbHelper holds local results and bookmarks between steps.
 * Rows of lists are read through row and text after the list has been laid out.
 */
package com.landelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.config.util.ConfigHelperTest;
import com.helper.callback.Response;
import com.helper.model.HistoryModelResponse;
import com.landelio.activity.MCQBookmarkListActivity;
import com.landelio.activity.MCQBookmarkViewActivity;
import com.landelio.activity.MCQBrowserActivity;
import com.landelio.activity.MCQBugReportActivity;
import com.landelio.activity.MCQInstructionActivity;
import com.landelio.activity.MCQLeaderBoardActivity;
import com.landelio.activity.MCQMockCategoryActivity;
import com.landelio.activity.MCQPerformanceActivity;
import com.landelio.activity.MCQResultActivity;
import com.landelio.activity.MCQTestActivity;
import com.landelio.activity.play.MCQPlayOptionActivity;
import com.landelio.adapter.holder.MCQHistoryViewHolder;
import com.landelio.bean.MCQTestProperty;
import com.landelio.fragment.MCQMockCategoryFragment;
import com.landelio.model.MCQCalenderDay;
import com.landelio.util.MCQClassUtil;
import com.landelio.util.MCQConstant;
import com.landelio.util.PlayData;
import com.landelio.util.database.MCQDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/**
 * The MCQ module's report jobs against the backend stand-in: performance after two tests,
 * bookmarks taken while playing, the leaderboard of two users, reporting a question, the calendar
 * of finished tests and the history rows. Tests are taken from the first page of category 5
 * ("Freedom Struggle" 107 at row 0: first key B, 6 questions; "Modern India" 105 at row 2: keys
 * A, B, 5 questions).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class MCQReportJobsTest {
    /**
     * The Robolectric application, which records started activities and backs the database and
     * broadcasts.
     */
    private Application app;
    /**
     * Backend for the current test; its recorded requests give the counts and parameters asserted.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = McqTestSupport.start(app);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping after each test keeps request counts such as save-game-result sizes limited to
        // the current test.
        McqTestSupport.stop(server);
    }

    @Test
    public void performanceListsTheTwoTestsTakenWithTheirSummary() throws Exception {
        // Results are posted under user 7, the id expected in the performance request.
        McqTestSupport.login("7", "fb-7");
        // Row 0 is Freedom Struggle, whose first key is B, so 1 of 6 is right, shown as 17%.
        takeTest(0, R.id.ll_option_b);
        // Row 2 is Modern India with keys A and B, so A then A gives 1 of 5 right, which is 20%.
        takeTest(2, R.id.ll_option_a, R.id.ll_option_a);
        McqTestSupport.waitUntil(() -> server.requests("save-game-result").size() == 2);

        MCQClassUtil.openPerformanceActivity(Robolectric.buildActivity(Activity.class).setup().get(), "7");
        MCQPerformanceActivity performance = Robolectric.buildActivity(MCQPerformanceActivity.class, nextStarted()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = performance.findViewById(R.id.recycler_view_test);
        // Five rows: three fixed rows (title, summary, "Last 2 Tests" header) followed by one row
        // for each of the two tests.
        McqTestSupport.waitUntil(() -> itemCount(list) == 5);
        assertEquals("7", server.requests("get-user-latest-normal-test-data").get(0).param("user_id"));
        // Measuring and laying out with a 10000 px height gives every row a view holder, which
        // row() needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        assertEquals("Performance of 2 Tests", text(row(list, 0), R.id.item_tv_title));
        // Of the marks 20% and 17%, with the average shown as 18%, only the 20% test is at or
        // above average, so "1 of 2".
        assertEquals("Highest 20% · Lowest 17% · Average 18% · 1 of 2 tests at or above average", text(row(list, 1), R.id.item_tv_score));
        assertEquals("Last 2 Tests", text(row(list, 2), R.id.item_tv_title));
        // The test taken last, Modern India, comes first in the list.
        assertEquals("Modern India Mock Test", text(row(list, 3), R.id.item_tv_title));
        assertEquals("Marks 20% (1/5)", text(row(list, 3), R.id.item_tv_score));
        assertEquals("Freedom Struggle Mock Test", text(row(list, 4), R.id.item_tv_title));
        assertEquals("Marks 17% (1/6)", text(row(list, 4), R.id.item_tv_score));

        // a downloaded test can be taken again from its row
        row(list, 4).findViewById(R.id.adapter_tv_reattempt).performClick();
        MCQTestProperty retake = (MCQTestProperty) nextStarted().getSerializableExtra("test_property");
        // The retake opens test 107, Freedom Struggle, in test mode and not as a solution view.
        assertEquals(107, retake.getTestId());
        assertFalse(retake.isSolution());
    }

    /** Runs on a BaseApplication, as the app does, so the network monitor hears connectivity changes while a screen is open. */
    @Test
    @org.robolectric.annotation.Config(application = ConfigHelperTest.PlainApplication.class)
    public void performanceOpenedOfflineIsFetchedOnceWhenTheNetworkComesBack() throws Exception {
        McqTestSupport.login("7", "fb-7");
        takeTest(0, R.id.ll_option_b);
        McqTestSupport.waitUntil(() -> server.requests("save-game-result").size() == 1);

        // The screen is opened while offline, so it must show the no-data view and make no
        // request.
        McqTestSupport.offline(app);
        MCQClassUtil.openPerformanceActivity(Robolectric.buildActivity(Activity.class).setup().get(), "7");
        MCQPerformanceActivity performance = Robolectric.buildActivity(MCQPerformanceActivity.class, nextStarted()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, performance.findViewById(R.id.ll_no_data).getVisibility());
        assertTrue(server.requests("get-user-latest-normal-test-data").isEmpty());

        // back online: the first connectivity change loads the list (chart, summary, header, 1 test)
        McqTestSupport.online(app);
        // The broadcast is what the network monitor listens for. Without it, going back online
        // would not reload the list.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecyclerView list = performance.findViewById(R.id.recycler_view_test);
        // Four rows: chart, summary, header and the one test taken.
        McqTestSupport.waitUntil(() -> itemCount(list) == 4);

        // a later connectivity change loads nothing again
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        View progress = performance.findViewById(R.id.shimmer_view_container);
        // The progress view going away marks that the second broadcast has been handled, before
        // the request count is checked.
        McqTestSupport.waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(1, server.requests("get-user-latest-normal-test-data").size());
        assertEquals(4, itemCount(list));
    }

    @Test
    public void aQuestionBookmarkedWhilePlayingIsInTheBookmarkList() throws Exception {
        MCQTestActivity test = playTest();
        String question = firstQuestion();
        // Bookmarking is asynchronous, so the database is polled until it holds one row containing
        // the first question.
        test.findViewById(R.id.iv_bookmark).performClick();
        McqTestSupport.waitUntil(() -> MCQDbHelper.getInstance(app).fetchBookmarkList().size() == 1);
        assertEquals(question, MCQDbHelper.getInstance(app).fetchBookmarkList().get(0).getOptionQuestion());

        Intent listIntent = new Intent(app, MCQClassUtil.getBookmarkActivity());
        MCQBookmarkListActivity bookmarks = Robolectric.buildActivity(MCQBookmarkListActivity.class, listIntent).setup().visible().get();
        RecyclerView list = bookmarks.findViewById(R.id.itemsRecyclerView);
        // The bookmark list loads in the background, and idling afterwards lays out the row.
        McqTestSupport.waitUntil(() -> itemCount(list) == 1);
        ShadowLooper.idleMainLooper();
        assertEquals(question, text(list.getChildAt(0), R.id.item_tv_title));

        list.getChildAt(0).performClick();
        Intent viewIntent = nextStarted();
        // The view screen opens at the clicked row's position, 0.
        assertEquals(0, viewIntent.getIntExtra("position", -1));
        MCQBookmarkViewActivity view = Robolectric.buildActivity(MCQBookmarkViewActivity.class, viewIntent).setup().visible().get();
        // The question is shown as HTML loaded into the web view, so the loaded data is checked
        // for its text.
        assertTrue(shadowOf((WebView) view.findViewById(R.id.wv_que)).getLastLoadDataWithBaseURL().data.contains(question));

        // the delete icon removes the bookmark
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Deleting removes the row from both the adapter and the database, and the no-data view is
        // then shown.
        McqTestSupport.waitUntil(() -> itemCount(list) == 0);
        assertTrue(MCQDbHelper.getInstance(app).fetchBookmarkList().isEmpty());
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void leaderboardRanksTheUsersWhoPostedResults() throws Exception {
        McqTestSupport.login("7", "fb-7");
        // User 7 answers B on Freedom Struggle, scoring 1.
        takeTest(0, R.id.ll_option_b);
        McqTestSupport.login("8", "fb-8");
        // Clearing local data after switching to user 8 keeps user 7's stored results out of user
        // 8's run.
        MCQDbHelper.getInstance(app).clearUserData();
        // User 8 answers A then B on Modern India, matching both keys and scoring 2.
        takeTest(2, R.id.ll_option_a, R.id.ll_option_b);
        McqTestSupport.waitUntil(() -> server.requests("save-game-result").size() == 2);

        Activity result = Robolectric.buildActivity(Activity.class).setup().get();
        MCQSdk.getInstance().openLeaderBoard(result);
        MCQLeaderBoardActivity board = Robolectric.buildActivity(MCQLeaderBoardActivity.class, nextStarted()).setup().visible().get();
        RecyclerView list = board.findViewById(R.id.itemsRecyclerView);
        McqTestSupport.waitUntil(() -> itemCount(list) == 2);
        ShadowLooper.idleMainLooper();
        // The ranking request carries the user who is logged in at that point, 8.
        assertEquals("8", server.requests("get-user-leaderboard-rankingrank").get(0).param("user_id"));
        // User 8 ranks first of the 2 users who posted results.
        assertEquals("RANKING - 1   Total User : 2", text(board, R.id.tv_rank_header));
        assertEquals("1", text(list.getChildAt(0), R.id.tv_rank));
        // Rows are ordered by score, highest first: 2 for user 8, then 1 for user 7.
        assertEquals("2.00", text(list.getChildAt(0), R.id.item_tv_score));
        assertEquals("2", text(list.getChildAt(1), R.id.tv_rank));
        assertEquals("1.00", text(list.getChildAt(1), R.id.item_tv_score));

        // the leaderboard's privacy policy page
        board.findViewById(R.id.tv_policy).performClick();
        Intent policy = nextStarted();
        MCQBrowserActivity page = Robolectric.buildActivity(MCQBrowserActivity.class, policy).setup().visible().get();
        assertEquals("Leader Board Privacy Policy", String.valueOf(page.getSupportActionBar().getTitle()));
        // The policy link opens the browser screen on MCQConstant.LEADER_BOARD_POLICY with its own
        // title.
        assertEquals(MCQConstant.LEADER_BOARD_POLICY, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void leaderboardNeedsACompletedLogin() throws Exception {
        // No login is done in this test, so nothing is started and a toast asks for login.
        MCQSdk.getInstance().openLeaderBoard(Robolectric.buildActivity(Activity.class).setup().get());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Please login first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuestionIsReportedWithTheUsersDetails() throws Exception {
        MCQTestActivity test = playTest();
        String question = firstQuestion();
        test.findViewById(R.id.iv_bug_report).performClick();
        Intent reportIntent = nextStarted();
        assertEquals(MCQBugReportActivity.class.getName(), reportIntent.getComponent().getClassName());
        int questionId = reportIntent.getIntExtra(MCQConstant.QUESTION_ID, 0);
        // The question id passed to the report screen must be above 150000, which holds for the
        // question ids this data serves.
        assertTrue(questionId > 150000);

        MCQBugReportActivity report = Robolectric.buildActivity(MCQBugReportActivity.class, reportIntent).setup().visible().get();
        assertEquals(question, text(report, R.id.tv_question));
        // An empty report gives BUG_REPORT_MESSAGE. With text but no email the next submit gives
        // BUG_REPORT_EMAIL_MESSAGE, and the screen stays open.
        report.findViewById(R.id.bt_submit).performClick();
        assertEquals(MCQConstant.BUG_REPORT_MESSAGE, ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_report)).setText("Option C is also right");
        report.findViewById(R.id.bt_submit).performClick();
        assertEquals(MCQConstant.BUG_REPORT_EMAIL_MESSAGE, ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        ((EditText) report.findViewById(R.id.et_email)).setText("reader@example.com");
        report.findViewById(R.id.bt_submit).performClick();
        // With both fields filled, submit starts a chooser that wraps an ACTION_SEND intent, then
        // closes the screen.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        // The mail body must hold the report text, "Question " plus the id, and the email.
        assertTrue(body, body.contains("Option C is also right") && body.contains("Question " + questionId) && body.contains("reader@example.com"));
        assertEquals(MCQConstant.BUG_REPORT_SUBMIT_MESSAGE, ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    @Test
    public void calendarHasTheDayAndTitleOfAFinishedTest() throws Exception {
        // No login is needed here, because the calendar reads local results, as the database wait
        // below shows.
        takeTest(0, R.id.ll_option_b);
        // The result is saved asynchronously, so the database is polled for one stored row before
        // the calendar is queried.
        McqTestSupport.waitUntil(() -> MCQDbHelper.getInstance(app).fetchTestResult(null).size() == 1);
        Calendar today = Calendar.getInstance();

        AtomicReference<HashSet<MCQCalenderDay>> days = new AtomicReference<>();
        AtomicReference<List<String>> titles = new AtomicReference<>();
        MCQTestHandler handler = new MCQTestHandler(app);
        // Calendar.MONTH is zero-based, and the same value is passed in and expected back from the
        // day.
        handler.getCalenderTestList(today.get(Calendar.MONTH), (d, t) -> {
            days.set(d);
            titles.set(t);
        });
        McqTestSupport.waitUntil(() -> days.get() != null);
        assertEquals(1, days.get().size());
        MCQCalenderDay day = days.get().iterator().next();
        assertEquals(today.get(Calendar.MONTH), day.getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), day.getDay());
        assertEquals("Freedom Struggle Mock Test", titles.get().get(0));

        days.set(null);
        // The next month wraps from December (11) to January (0) through % 12. Its set is empty
        // because the only test was taken today.
        handler.getCalenderTestList((today.get(Calendar.MONTH) + 1) % 12, (d, t) -> days.set(d));
        McqTestSupport.waitUntil(() -> days.get() != null);
        assertTrue(days.get().isEmpty());
    }

    @Test
    public void aHistoryRowReopensItsTestAndItsDeleteRemovesIt() throws Exception {
        takeTest(0, R.id.ll_option_b);
        // Reads the single stored result back as a history entry.
        List<HistoryModelResponse> history = new MCQTestHandler(app).getMockTestHistory(true, false);
        assertEquals(1, history.size());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The row is inflated without a parent and bound through the holder directly, with no list
        // around it.
        View row = LayoutInflater.from(activity).inflate(MCQHistoryViewHolder.getLayout(), null);
        List<HistoryModelResponse> removed = new ArrayList<>();
        // The listener records the removed items so the delete click can be awaited.
        MCQHistoryViewHolder holder = new MCQHistoryViewHolder(row, new Response.OnListUpdateListener<HistoryModelResponse>() {
            @Override
            public void onRemovedListItem(View view, int position, HistoryModelResponse item) {
                removed.add(item);
            }

            @Override
            public void onUpdateListItem(View view, int position, HistoryModelResponse item) {
            }
        }).setUniqueMcqIdsInList(true);
        holder.setData(history.get(0));
        assertEquals("Freedom Struggle Mock Test", text(row, R.id.tv_title));

        // Clicking the row reopens test 107.
        row.performClick();
        MCQTestProperty property = (MCQTestProperty) nextStarted().getSerializableExtra("test_property");
        assertEquals(107, property.getTestId());

        // Delete both notifies the listener and removes the result from the stored history.
        row.findViewById(R.id.iv_delete).performClick();
        McqTestSupport.waitUntil(() -> removed.size() == 1);
        assertTrue(new MCQTestHandler(app).getMockTestHistory(true, false).isEmpty());
    }

    /**
     * Play (20 random questions of category 5) from the play menu: its test screen at the first
     * question.
     */
    private MCQTestActivity playTest() throws Exception {
        MCQPlayOptionActivity menu = Robolectric.buildActivity(MCQPlayOptionActivity.class,
                McqTestSupport.categoryIntent(app, MCQPlayOptionActivity.class)).setup().visible().get();
        // Idling lets the menu's fragment be added before its play button is clicked.
        ShadowLooper.idleMainLooper();
        menu.findViewById(R.id.ll_play).performClick();
        MCQTestActivity test = Robolectric.buildActivity(MCQTestActivity.class, nextStarted()).setup().visible().get();
        // Returns once the first of the 20 questions is shown.
        McqTestSupport.waitUntil(() -> "1/20".equals(text(test, R.id.tv_que_count)));
        return test;
    }

    /**
     * The text of the question shown (the first one of the play list).
     */
    private static String firstQuestion() {
        // Reads the question text from the loaded play list, not from the screen.
        return PlayData.getList().get(0).getOptionQuestion();
    }

    /**
     * Opens the test at a row of the first page of category 5, starts it, answers its first
     * questions with the given options and submits it: the result screen it leads to.
     */
    private MCQResultActivity takeTest(int position, int... options) throws Exception {
        MCQMockCategoryActivity category = Robolectric.buildActivity(MCQMockCategoryActivity.class,
                McqTestSupport.categoryIntent(app, MCQMockCategoryActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // The list lives in the category fragment's view. It stays null if no such fragment
        // exists, and itemCount then returns 0, so the wait fails instead of throwing
        // NullPointerException.
        RecyclerView list = null;
        for (Fragment fragment : category.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MCQMockCategoryFragment) list = fragment.getView().findViewById(R.id.itemsRecyclerView);
        }
        // An effectively final copy is needed so the lambda below can read it.
        RecyclerView tests = list;
        McqTestSupport.waitUntil(() -> itemCount(tests) == 5);
        ShadowLooper.idleMainLooper();
        // A view holder exists only for a laid-out row, which the idle above provides.
        tests.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent instruction = nextStarted();
        assertEquals(MCQInstructionActivity.class.getName(), instruction.getComponent().getClassName());
        // Start is clicked on the instruction screen, which must then finish before the test
        // intent is taken.
        MCQInstructionActivity start = Robolectric.buildActivity(MCQInstructionActivity.class, instruction).setup().get();
        start.findViewById(R.id.bt_start).performClick();
        McqTestSupport.waitUntil(start::isFinishing);

        MCQTestActivity test = Robolectric.buildActivity(MCQTestActivity.class, nextStarted()).setup().visible().get();
        McqTestSupport.waitUntil(() -> text(test, R.id.tv_que_count).startsWith("1/"));
        // Lets 5 s of test time pass before answering.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Each option answers the current question and moves to the next, in order. Questions
        // beyond the options given stay unanswered.
        for (int option : options) {
            test.findViewById(option).performClick();
            ShadowLooper.idleMainLooper();
            test.findViewById(R.id.ll_next).performClick();
            ShadowLooper.idleMainLooper();
        }
        test.findViewById(R.id.tv_submit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent resultIntent = nextStarted();
        assertEquals(MCQResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        return Robolectric.buildActivity(MCQResultActivity.class, resultIntent).setup().visible().get();
    }

    private Intent nextStarted() throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        McqTestSupport.waitUntil(() -> {
            // getNextStartedActivity removes what it returns, so repeated calls walk the starts in
            // order, and polling covers starts that follow background work.
            next.set(shadowOf(app).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the row was not laid out. The message names the row position.
        assertNotNull("row " + position + " is not laid out", holder);
        return holder.itemView;
    }

    private static int itemCount(RecyclerView list) {
        // Also returns 0 for a null list, which takeTest can pass while the fragment is missing.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        // Same as the activity version, but searches inside a row or other view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
