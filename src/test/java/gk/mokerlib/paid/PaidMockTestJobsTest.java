/*
 * Drives the paid mock flow through real activities against a local backend: the package screen
 * lists mocks, a tap downloads a mock and opens its instructions, the start button launches the
 * question screen, and pause, resume and submit move an attempt between the device database and
 * the server. Before each test the server starts without windows and the default user logs in,
 * then the config loads. After each test the user logs out, then the server stops. The helpers
 * measure lists, press dialog buttons and read text views, and the assertions check started
 * intents, stored state and the server's recorded requests.
 */
package gk.mokerlib.paid;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.config.ConfigTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import gk.mokerlib.paid.activity.MockTestInstructionActivity;
import gk.mokerlib.paid.activity.OfferDescriptionActivity;
import gk.mokerlib.paid.activity.PackageActivity;
import gk.mokerlib.paid.activity.PaidMCQActivity;
import gk.mokerlib.paid.activity.PaidResultActivity;
import gk.mokerlib.paid.activity.SubscriptionActivity;
import gk.mokerlib.paid.adapter.PaidResultAdapter;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.util.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A package's mock list, taking its free mock (sections, answers, timer), pausing and resuming
 * it, submitting and the result computed from the answers; a paid mock of a package not bought.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidMockTestJobsTest {

    /**
     * Started fresh for each test. The assertions count its recorded requests by route, so counts
     * from one test never carry into the next.
     */
    private BackendServer server;


    @Before
    public void setUp() throws Exception {
        server = PaidTestSupport.start(PaidTestSupport.NO_WINDOWS);
        PaidTestSupport.login(PaidTestSupport.USER);
        PaidTestSupport.loadConfig();
    }

    @After
    public void tearDown() {
        PaidTestSupport.logout();
        server.stop();
    }

    /** The package page of package 1 with its mock list shown. */
    private PackageActivity openPackage() throws InterruptedException {
        // The intent names the component by string and passes package 1 under "cat_id". Everything
        // the tests read from this screen belongs to that package.
        Intent intent = new Intent().putExtra("cat_id", 1);
        intent.setClassName("gk.gkcurrentaffairs", PackageActivity.class.getName());
        PackageActivity activity = PaidTestSupport.launch(PackageActivity.class, intent);
        // One second of looper time lets delayed posts run. The wait then holds until the pager,
        // the mock list and the list's adapter all exist, because the list lives inside a pager
        // page and only exists once that page is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ConfigTestSupport.waitUntil(() -> pager.getAdapter() != null && mockList(activity) != null
                && mockList(activity).getAdapter() != null);
        return activity;
    }

    /**
     * Searches the activity's whole view tree by id. It returns null until the pager page holding
     * the list is inflated, which is why openPackage checks for null before touching the adapter.
     */
    private static RecyclerView mockList(PackageActivity activity) {
        return activity.findViewById(R.id.itemsRecyclerView);
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at an exact 480 by 1600 before the holder is read. If a position does not fit in
        // that height, there is no holder and reading itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickPositive() {
        // Presses the positive button of the most recent dialog. That dialog must be a framework
        // AlertDialog, or the cast fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static PaidMCQActivity startTest(Intent intent) throws InterruptedException {
        // The test counts as loaded once the question counter has text.
        PaidMCQActivity test = PaidTestSupport.launch(PaidMCQActivity.class, intent);
        ConfigTestSupport.waitUntil(() -> ((TextView) test.findViewById(R.id.tv_total_que)).getText().length() > 0);
        return test;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void takeTheFreeMockPauseResumeSubmitAndSeeTheResult() throws Exception {
        PackageActivity packageScreen = openPackage();
        RecyclerView list = mockList(packageScreen);
        // Package 1 has two mocks. Row 0 is the free mock 11; row 1 is the paid mock 12 used in
        // the last test.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("SSC CGL Free Mock 1", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());

        // the free mock is downloaded (the server allows it) and its instructions shown
        row(list, 0).performClick();
        // The download finishes before the instruction screen starts, so the database already
        // holds mock 11 when the intent arrives.
        Intent instruction = PaidTestSupport.waitForStarted(packageScreen, MockTestInstructionActivity.class);
        assertTrue(MockerPaidSdk.getInstance().getDbHelper().isPaidMockDownloaded(11));
        MockTestInstructionActivity instructionScreen = PaidTestSupport.launch(MockTestInstructionActivity.class, instruction);
        assertEquals("SSC CGL Free Mock 1", text(instructionScreen, R.id.tv_title));
        instructionScreen.findViewById(R.id.btn_start).performClick();
        // The start button passes the mock id, 11, under "data".
        Intent testIntent = PaidTestSupport.waitForStarted(instructionScreen, PaidMCQActivity.class);
        assertEquals(11, testIntent.getIntExtra("data", 0));

        // section 1 (Reasoning): two right answers, then pause
        PaidMCQActivity test = startTest(testIntent);
        // Reasoning has three questions, so the counter reads 1/3.
        assertEquals("1/3", text(test, R.id.tv_total_que));
        // Kept so the timer can be shown to advance.
        String clockAtStart = text(test, R.id.tv_total_time);
        test.findViewById(R.id.ll_option_c).performClick();     // Q1 answer 3: right
        test.findViewById(R.id.tv_next).performClick();
        assertEquals("2/3", text(test, R.id.tv_total_que));
        test.findViewById(R.id.ll_option_b).performClick();     // Q2 answer 2: right
        // Three seconds of looper time let the timer tick, so the clock text differs from its
        // starting value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(clockAtStart.equals(text(test, R.id.tv_total_time)));
        // Pause asks for confirmation. After OK, the partial attempt is stored as pending for mock
        // 11, and a short idle lets the finish posted to the looper take effect.
        test.findViewById(R.id.iv_pause).performClick();
        clickPositive();
        ConfigTestSupport.waitUntil(() -> MockerPaidSdk.getInstance().getDbHelper().isPaidResultPending(11));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(test.isFinishing());

        // resume: the stored test opens at the paused question with its answers
        openPackage();
        // With a pending attempt, the row tap goes straight to the question screen without the
        // instruction screen. The test reopens at question 2 with its answers kept.
        PackageActivity again = openPackage();
        row(mockList(again), 0).performClick();
        Intent resumeIntent = PaidTestSupport.waitForStarted(again, PaidMCQActivity.class);
        PaidMCQActivity resumed = startTest(resumeIntent);
        assertEquals("2/3", text(resumed, R.id.tv_total_que));
        // Next moves from Q2 to Q3, the last Reasoning question.
        resumed.findViewById(R.id.tv_next).performClick();
        resumed.findViewById(R.id.ll_option_a).performClick();  // Q3 answer 1: right
        // next section from the last question's section dialog: English
        resumed.findViewById(R.id.tv_next).performClick();
        // On a section's last question, Next shows a dialog that lists the sections. Its list is
        // found by searching the dialog's view tree, and clicking item 1 opens English at question
        // 1 of 2. English Q2 is left unanswered.
        ListView sections = findListView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        sections.performItemClick(sections.getChildAt(1), 1, 1);
        assertEquals("1/2", text(resumed, R.id.tv_total_que));
        resumed.findViewById(R.id.ll_option_a).performClick();  // English Q1 answer 2: wrong

        // submit: the server keeps the result, the local one is dropped, the result opens
        resumed.findViewById(R.id.ib_submit).performClick();
        // Submit and confirm send the save request. On success, the pending local copy is removed
        // and the result screen starts with "type" true.
        clickPositive();
        Intent resultIntent = PaidTestSupport.waitForStarted(resumed, PaidResultActivity.class);
        // Exactly one save request is made for the submit.
        assertEquals(1, server.requests("save-user-test-result-advnv2").size());
        assertFalse(MockerPaidSdk.getInstance().getDbHelper().isPaidResultPending(11));
        assertTrue(resultIntent.getBooleanExtra("type", false));

        PaidResultActivity result = PaidTestSupport.launch(PaidResultActivity.class, resultIntent);
        RecyclerView rows = result.findViewById(R.id.rv_sec);
        // The result screen asks the server for the result once and shows HEADER_COUNT rows plus
        // two more.
        ConfigTestSupport.waitUntil(() -> rows.getAdapter() != null && server.requests("get-user-test-result").size() == 1
                && rows.getAdapter().getItemCount() == PaidResultAdapter.HEADER_COUNT + 2);
        shadowOf(Looper.getMainLooper()).idle();
        PaidResultAdapter adapter = (PaidResultAdapter) rows.getAdapter();
        // Row 2 is bound into a fresh holder rather than read from layout, so its text does not
        // depend on what fits on screen. It covers the whole attempt: three right in Reasoning,
        // one wrong and one unattempted in English. At two marks per right answer and half a mark
        // off per wrong one: 3 × 2 = 6.0 positive, 1 × 0.5 = 0.5 negative, and 6.0 − 0.5 = 5.50
        // out of 5 × 2 = 10, which is 55.00 percent.
        RecyclerView.ViewHolder marks = adapter.onCreateViewHolder(rows, adapter.getItemViewType(2));
        adapter.onBindViewHolder(marks, 2);
        assertEquals("6.0", ((TextView) marks.itemView.findViewById(R.id.tv_opt_1)).getText().toString()); // positive
        assertEquals("3", ((TextView) marks.itemView.findViewById(R.id.tv_opt_2)).getText().toString());   // correct
        assertEquals("0.5", ((TextView) marks.itemView.findViewById(R.id.tv_opt_3)).getText().toString()); // negative
        assertEquals("1", ((TextView) marks.itemView.findViewById(R.id.tv_opt_4)).getText().toString());   // wrong
        assertTrue(((TextView) marks.itemView.findViewById(R.id.tv_opt_5)).getText().toString().startsWith("5.50(55.00)/10"));
        assertEquals("1", ((TextView) marks.itemView.findViewById(R.id.tv_opt_6)).getText().toString());   // unattempted
        RecyclerView.ViewHolder head = adapter.onCreateViewHolder(rows, adapter.getItemViewType(0));
        // The header repeats the 5.50 of 10.00 total and shows this user's rank as 1.
        adapter.onBindViewHolder(head, 0);
        assertEquals("5.50/10.00", ((TextView) head.itemView.findViewById(R.id.tv_opt_1)).getText().toString());
        assertEquals("1", ((TextView) head.itemView.findViewById(R.id.tv_opt_3)).getText().toString());     // rank

        // the user's score beside the topper's
        ConfigTestSupport.waitUntil(() -> server.requests("get-leaderboard-compare-v2").size() == 1
                && ((TextView) result.findViewById(R.id.tv_you)).getText().length() > 0);
        // The topper comparison is a separate request, made once, and it fills in the user's own
        // score.
        assertEquals("Your Score : 5.50", ((TextView) result.findViewById(R.id.tv_you)).getText().toString());

        // the package now opens the attempted mock's result, from the server's kept answers
        PackageActivity afterwards = openPackage();
        // After the submit, the row reads "View Result". Its tap starts the result screen with a
        // PaidResult that holds no answers, so that screen loads the answers the server kept and
        // shows the same three right.
        View attempted = row(mockList(afterwards), 0);
        assertEquals("View Result", ((TextView) attempted.findViewById(R.id.tv_status)).getText().toString());
        attempted.performClick();
        Intent keptIntent = PaidTestSupport.waitForStarted(afterwards, PaidResultActivity.class);
        PaidResult onlyId = (PaidResult) keptIntent.getSerializableExtra("data");
        assertNull(onlyId.getPaidMockTestResults());
        PaidResultActivity kept = PaidTestSupport.launch(PaidResultActivity.class, keptIntent);
        RecyclerView keptRows = kept.findViewById(R.id.rv_sec);
        ConfigTestSupport.waitUntil(() -> keptRows.getAdapter() != null && keptRows.getAdapter().getItemCount() == PaidResultAdapter.HEADER_COUNT + 2);
        PaidResultAdapter keptAdapter = (PaidResultAdapter) keptRows.getAdapter();
        RecyclerView.ViewHolder keptMarks = keptAdapter.onCreateViewHolder(keptRows, keptAdapter.getItemViewType(2));
        keptAdapter.onBindViewHolder(keptMarks, 2);
        assertEquals("3", ((TextView) keptMarks.itemView.findViewById(R.id.tv_opt_2)).getText().toString());
    }

    @Test
    public void theTestCanStillBeNavigatedWhileItsSubmitIsBeingSent() throws Exception {
        // the server holds its answer to the submit until the user has moved on
        CountDownLatch answer = new CountDownLatch(1);
        // The save route is replaced by one that blocks for up to ten seconds on the latch and
        // then always fails with 503. The await result is ignored, so a timeout ends the same way
        // as countDown.
        server.route("*", "save-user-test-result-advnv2", request -> {
            answer.await(10, TimeUnit.SECONDS);
            return new BackendServer.Reply(503, "{\"status\":false}");
        });
        PackageActivity packageScreen = openPackage();
        row(mockList(packageScreen), 0).performClick();
        MockTestInstructionActivity instructionScreen = PaidTestSupport.launch(MockTestInstructionActivity.class,
                PaidTestSupport.waitForStarted(packageScreen, MockTestInstructionActivity.class));
        instructionScreen.findViewById(R.id.btn_start).performClick();
        PaidMCQActivity test = startTest(PaidTestSupport.waitForStarted(instructionScreen, PaidMCQActivity.class));
        test.findViewById(R.id.ll_option_c).performClick();     // Q1 answer 3
        test.findViewById(R.id.ib_submit).performClick();
        clickPositive();
        // Waiting for the request to arrive ensures the submit is being held at the server before
        // Next is pressed.
        ConfigTestSupport.waitUntil(() -> server.requests("save-user-test-result-advnv2").size() == 1);

        // the screen is still open while the submit is on its way: Next moves to question 2
        test.findViewById(R.id.tv_next).performClick();
        assertEquals("2/3", text(test, R.id.tv_total_que));

        // the failed submit is kept on the device and the screen closes
        answer.countDown();
        // Once the latch is released, the 503 reaches the app, which keeps the attempt as pending
        // on the device and then finishes the screen.
        ConfigTestSupport.waitUntil(() -> MockerPaidSdk.getInstance().getDbHelper().isPaidResultPending(11));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(test.isFinishing());
    }

    /**
     * Depth-first search, in child order, for the first ListView in a view tree. Returns null if
     * there is none.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPaidMockOfAPackageNotBoughtIsRefusedWithTheBuyDialog() throws Exception {
        PackageActivity packageScreen = openPackage();
        // Row 1 is mock 12, from a package the user has not bought. One download request is sent,
        // the server refuses it, and a dialog whose positive button reads "Buy Now" appears
        // instead of the instruction screen.
        row(mockList(packageScreen), 1).performClick();
        ConfigTestSupport.waitUntil(() -> server.requests("download-mock-test-v2").size() == 1);
        ConfigTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE) != null
                && "Buy Now".contentEquals(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing is stored for mock 12 and no activity is started.
        assertFalse(MockerPaidSdk.getInstance().getDbHelper().isPaidMockDownloaded(12));
        assertNull(PaidTestSupport.nextStarted(packageScreen));

        // "Buy Now" shows the packages on offer; one opens its description
        clickPositive();
        // "Buy Now" starts the subscription screen. Once its offers are loaded, row 0 opens that
        // offer's description.
        SubscriptionActivity offers = PaidTestSupport.launch(SubscriptionActivity.class, PaidTestSupport.waitForStarted(packageScreen, SubscriptionActivity.class));
        RecyclerView offerList = offers.findViewById(R.id.itemsRecyclerView);
        ConfigTestSupport.waitUntil(() -> offerList.getAdapter() != null && offerList.getAdapter().getItemCount() > 0);
        row(offerList, 0).performClick();
        assertNotNull(PaidTestSupport.waitForStarted(offers, OfferDescriptionActivity.class));
    }
}
