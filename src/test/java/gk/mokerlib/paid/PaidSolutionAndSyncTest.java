/*
 * Runs the paid module end to end under Robolectric against a local backend server. A free mock
 * taken again after an earlier attempt on the server is stored as practice, and its solutions are
 * followed from the user's test list down to one question. A question row opens its solution on a
 * tap but not on a drag. A result submitted with no network stays queued until a later config load
 * uploads it. setUp starts the server, signs the user in, loads the config and stores mock 11 from
 * the server's fixture; tearDown signs out and stops the server.
 */
package gk.mokerlib.paid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.config.ConfigTestSupport;
import com.config.config.ConfigManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import gk.mokerlib.paid.activity.PaidMCQActivity;
import gk.mokerlib.paid.activity.PaidResultActivity;
import gk.mokerlib.paid.activity.QuestionSolutionActivity;
import gk.mokerlib.paid.activity.SectionResultActivity;
import gk.mokerlib.paid.activity.SolutionActivity;
import gk.mokerlib.paid.fragment.SolutionListFragment;
import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.model.PaidMockTestResult;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.util.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The solutions of a test taken again (kept on the device as practice), and a result submitted
 * offline that is uploaded once the config loads.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidSolutionAndSyncTest {

    /**
     * Shared by setUp, the tests and tearDown: it serves fixtures and records the requests the
     * module sends.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // start clears the DbHelper and MockerPaidSdk singletons and the cached mock and temp
        // result, so each test begins with empty module state; NO_WINDOWS turns login and profile
        // requests into no-ops.
        server = PaidTestSupport.start(PaidTestSupport.NO_WINDOWS);
        PaidTestSupport.login(PaidTestSupport.USER);
        PaidTestSupport.loadConfig();
        // Mock 11 is read from the paid/mocks.json fixture under key "11" and stored in the
        // module's database before any screen starts.
        PaidMockTest mock = new Gson().fromJson(server.json("paid/mocks.json").getAsJsonObject().get("11"), PaidMockTest.class);
        MockerPaidSdk.getInstance().getDbHelper().insertPaidMock(mock);
    }

    @After
    public void tearDown() {
        // Resets the user id to empty and both login flags to false, so the next test starts
        // signed out.
        PaidTestSupport.logout();
        server.stop();
    }

    /**
     * Opens the test screen for mock 11 with the extras it reads, and returns only once the
     * total-questions text is filled, that is after the questions are shown.
     */
    private static PaidMCQActivity startFreeMock() throws InterruptedException {
        Intent intent = new Intent().putExtra("data", 11).putExtra("Title", "SSC CGL Mock Series").putExtra("cat_id", 1);
        PaidMCQActivity test = PaidTestSupport.launch(PaidMCQActivity.class, intent);
        ConfigTestSupport.waitUntil(() -> ((TextView) test.findViewById(R.id.tv_total_que)).getText().length() > 0);
        return test;
    }

    /**
     * Assumes the confirm dialog raised by the submit button is the latest dialog; its positive
     * button completes the submit.
     */
    private static void submit(PaidMCQActivity test) {
        test.findViewById(R.id.ib_submit).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** An earlier attempt of the mock by this user, kept by the server. */
    private void postEarlierAttempt() throws Exception {
        // A form-encoded post to the same endpoint the module uploads to, with a JSON data field
        // for mock 11 and an empty answer list.
        String body = "user_id=" + PaidTestSupport.USER + "&package_id=1&data="
                + URLEncoder.encode("{\"mockId\":11,\"paidMockTestResults\":[]}", "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "save-user-test-result-advnv2").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A 200 here means the server holds the earlier attempt before the test screen starts.
        assertEquals(200, connection.getResponseCode());
    }

    /**
     * Measuring and laying out at a fixed 480 by 1600 makes the RecyclerView create holders;
     * without it findViewHolderForAdapterPosition returns null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aTestTakenAgainIsKeptAsPracticeAndItsSolutionsOpen() throws Exception {
        postEarlierAttempt();
        PaidMCQActivity test = startFreeMock();
        test.findViewById(R.id.ll_option_c).performClick();   // Reasoning Q1: right
        test.findViewById(R.id.tv_next).performClick();
        test.findViewById(R.id.ll_option_a).performClick();   // Reasoning Q2: wrong
        submit(test);
        Intent resultIntent = PaidTestSupport.waitForStarted(test, PaidResultActivity.class);
        // The default of true makes this fail unless the extra is present and false.
        assertFalse(resultIntent.getBooleanExtra("type", true));
        PaidResult practice = MockerPaidSdk.getInstance().getDbHelper().fetchPaidResult(11, true);
        // With the earlier attempt already on the server, the new result is stored as practice.
        assertTrue(practice.isPracticeTest());

        // the user's tests list the practice result; its solutions open by section and filter
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before the fragment is added, so its layout inflates with the module's theme.
        host.setTheme(R.style.PaidTheme);
        SolutionListFragment fragment = new SolutionListFragment();
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.itemsRecyclerView);
        // Exactly one row: the practice result saved above.
        ConfigTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        Intent solutionIntent = PaidTestSupport.waitForStarted(host, SolutionActivity.class);
        // Robolectric only records the started intent, so each next screen is launched here from
        // the captured intent.
        SolutionActivity solutions = PaidTestSupport.launch(SolutionActivity.class, solutionIntent);
        RecyclerView sections = solutions.findViewById(R.id.itemsRecyclerView);
        // One row per section of the attempted mock.
        assertEquals(2, sections.getAdapter().getItemCount());
        // Tapping a section shows a filter dialog instead of a new screen; item 1 is read as
        // Correct by the next assertions.
        row(sections, 0).performClick();
        androidx.appcompat.app.AlertDialog filter = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = filter.getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);  // Correct
        Intent correct = PaidTestSupport.waitForStarted(solutions, SectionResultActivity.class);
        // The chosen filter's name becomes the title of the question list.
        assertEquals("Correct", correct.getStringExtra("Title"));
        SectionResultActivity correctList = PaidTestSupport.launch(SectionResultActivity.class, correct);
        RecyclerView questions = correctList.findViewById(R.id.itemsRecyclerView);
        // Only Q1 was answered right, so the Correct list holds one question.
        assertEquals(1, questions.getAdapter().getItemCount());
        row(questions, 0).performClick();
        Intent question = PaidTestSupport.waitForStarted(correctList, QuestionSolutionActivity.class);
        QuestionSolutionActivity solution = PaidTestSupport.launch(QuestionSolutionActivity.class, question);
        // The solution screen pages through just that one question.
        assertEquals("(1/1)", ((TextView) solution.findViewById(R.id.tv_total_que)).getText().toString());
    }

    @Test
    public void aQuestionRowOpensItsSolutionOnATapButNotOnAScroll() throws Exception {
        // Only the id and the titles are set, which is enough to bind a row.
        PaidQuestion question = new Gson().fromJson("{\"id\":1101,\"titleEng\":\"Q1\",\"titleHin\":\"Q1\",\"optionQuestionEng\":\"Q1\",\"optionQuestionHin\":\"Q1\"}", PaidQuestion.class);
        // The questions and their answer records are passed as serializable lists; the record for
        // question 1101 carries the arguments 1101, 3 and 1.
        Intent intent = new Intent().putExtra("Title", "Reasoning").putExtra("mock_id", 11)
                .putExtra("data", new ArrayList<>(List.of(question))).putExtra("_Click_Article", new ArrayList<>(List.of(new PaidMockTestResult(1101, 3, 1))));
        SectionResultActivity screen = PaidTestSupport.launch(SectionResultActivity.class, intent);
        // Touches go to the question's WebView, as a finger on the question text would.
        View webView = row(screen.findViewById(R.id.itemsRecyclerView), 0).findViewById(R.id.wv_que);
        // a scroll of the question text stays on the list
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves 290 px down, far past the touch slop, so the gesture cannot count as a tap.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 300, 0));
        // nextStarted looks at the activity, then the application; null means no screen was
        // started.
        assertNull(PaidTestSupport.nextStarted(screen));
        // a tap opens the question's solution
        webView.dispatchTouchEvent(MotionEvent.obtain(200, 200, MotionEvent.ACTION_DOWN, 10, 10, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(200, 250, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(QuestionSolutionActivity.class.getName(), PaidTestSupport.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void aResultSubmittedOfflineIsUploadedWhenTheConfigLoads() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the module sees the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PaidMCQActivity test = startFreeMock();
        test.findViewById(R.id.ll_option_c).performClick();
        submit(test);
        DbHelper db = MockerPaidSdk.getInstance().getDbHelper();
        // The submit lands in the upload queue instead of being sent.
        ConfigTestSupport.waitUntil(db::isOfflineResultAvailable);
        // Idling two seconds lets any delayed upload attempt run; none reaches the server while
        // offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, server.requests("save-user-test-result-advnv2").size());

        // the next start of the module: back online, its config loads and the result goes up
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // A new ConfigManager and SDK instance act as the module starting again, with the same
        // database and its queued result.
        ConfigTestSupport.clearStatic(ConfigManager.class, "instance");
        ConfigManager configManager = ConfigManager.getInstance(RuntimeEnvironment.getApplication(), "sec-code", false);
        MockerPaidSdk.newInstance(RuntimeEnvironment.getApplication()).setConfigManager(configManager).setLoginCallback(PaidTestSupport.NO_WINDOWS);
        // The new config is not loaded yet, so nothing has triggered an upload.
        assertFalse(configManager.isConfigLoaded());
        PaidTestSupport.loadConfig();
        // The queue empties only after the upload that follows the config load.
        ConfigTestSupport.waitUntil(() -> !db.isOfflineResultAvailable());
        // Exactly one request: the result was sent once.
        assertEquals(1, server.requests("save-user-test-result-advnv2").size());
        assertTrue(server.requests("save-user-test-result-advnv2").get(0).param("data").contains("\"mockId\":11"));
        // The upload carries mock 11 and the signed-in user's id.
        assertEquals(PaidTestSupport.USER, server.requests("save-user-test-result-advnv2").get(0).param("user_id"));
    }
}
