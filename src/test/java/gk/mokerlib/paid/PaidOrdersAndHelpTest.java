/*
 * Checks the order history and FAQ screens reached from the profile page, against the local
 * backend, logged in as a buyer. Each test opens the profile page from the home screen's last tab
 * and taps a row. It then launches the activity that the row started, using the recorded intent.
 * Before reading rows, it lays out the screen's RecyclerView so view holders exist. The history
 * test checks paging as the list reaches its end, and the FAQ test checks that only one answer is
 * open at a time.
 */
package gk.mokerlib.paid;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.config.ConfigTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import gk.mokerlib.paid.activity.HelpQuestionActivity;
import gk.mokerlib.paid.activity.HelpSupportActivity;
import gk.mokerlib.paid.activity.PaidHomeActivity;
import gk.mokerlib.paid.activity.PaidUserProfileActivity;
import gk.mokerlib.paid.activity.PaymentFeedbackActivity;
import gk.mokerlib.paid.activity.TransactionHistoryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the user's profile page: the order history, paged, with feedback on an order; the
 * FAQ by category.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidOrdersAndHelpTest {

    /**
     * User id logged in for both tests. The first history request is checked to carry it as
     * user_id.
     */
    private static final String BUYER = "paid-buyer-1";

    private BackendServer server;


    @Before
    public void setUp() throws Exception {
        server = PaidTestSupport.start(PaidTestSupport.NO_WINDOWS);
        PaidTestSupport.login(BUYER);
        PaidTestSupport.loadConfig();
    }

    @After
    public void tearDown() {
        PaidTestSupport.logout();
        server.stop();
    }

    /** The profile page, opened from the home's profile tab. */
    private static PaidUserProfileActivity openProfilePage() throws InterruptedException {
        // The profile tab is the pager's last page. It is selected and the looper idled so its
        // fragment builds a view, and that view's "view profile" row starts the profile activity.
        PaidHomeActivity home = PaidTestSupport.launch(PaidHomeActivity.class, new Intent());
        ViewPager pager = home.findViewById(R.id.viewpager);
        ConfigTestSupport.waitUntil(() -> pager.getAdapter() != null);
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(last);
        ConfigTestSupport.waitUntil(() -> tab.getView() != null);
        tab.getView().findViewById(R.id.ll_view_profile).performClick();
        Intent intent = PaidTestSupport.waitForStarted(home, PaidUserProfileActivity.class);
        return PaidTestSupport.launch(PaidUserProfileActivity.class, intent);
    }

    /**
     * A fixed 480 by 1600 measure and layout makes the RecyclerView create and bind holders. It is
     * repeated after each load or click, so the rows read reflect the latest data and state.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theOrderHistoryLoadsItsPagesAsTheListEnds() throws Exception {
        PaidUserProfileActivity profile = openProfilePage();
        profile.findViewById(R.id.ll_payment_history).performClick();
        Intent historyIntent = PaidTestSupport.waitForStarted(profile, TransactionHistoryActivity.class);
        TransactionHistoryActivity history = PaidTestSupport.launch(TransactionHistoryActivity.class, historyIntent);
        RecyclerView list = history.findViewById(R.id.itemsRecyclerView);
        // The first page brings five orders.
        ConfigTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);

        // the last row of a page asks for the orders before it, until a page comes back empty
        layout(list);
        // Laying out the list with its last row visible makes it ask for the next page. The second
        // request adds two orders, for 7 in total, and the third returns none. After that the
        // load-more view is hidden and no further request is made.
        ConfigTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 7);
        layout(list);
        View loadMore = history.findViewById(R.id.ll_load_more);
        ConfigTestSupport.waitUntil(() -> server.requests("get-user-order-history").size() == 3 && loadMore.getVisibility() == View.GONE);
        layout(list);
        shadowOf(Looper.getMainLooper()).idle();
        List<BackendServer.Request> requests = server.requests("get-user-order-history");
        assertEquals(3, requests.size());
        // Requests carry id 0 for the first page, then 4 and then 1 for the following ones.
        assertEquals("0", requests.get(0).param("id"));
        assertEquals("4", requests.get(1).param("id"));
        assertEquals("1", requests.get(2).param("id"));
        assertEquals(BUYER, requests.get(0).param("user_id"));
        assertEquals(7, list.getAdapter().getItemCount());

        // The list is newest first: row 0 is order ORD-1008, still pending.
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Order Id : ORD-1008", text(newest, R.id.tv_order_id));
        assertEquals("SSC CGL Mock Series", text(newest, R.id.tv_title));
        assertEquals("Pending", text(newest, R.id.adp_tv_status));

        // feedback on the bought package's order
        View bought = list.findViewHolderForAdapterPosition(5).itemView;
        // Row 5 came with the second page. Its feedback link passes the order id in "cat_id", the
        // status in "Title" and "1" in "type", and the feedback screen shows that order id.
        assertEquals("Bank PO Mock Series", text(bought, R.id.tv_title));
        bought.findViewById(R.id.tv_feedback).performClick();
        Intent feedback = PaidTestSupport.waitForStarted(history, PaymentFeedbackActivity.class);
        assertEquals("ORD-1002", feedback.getStringExtra("cat_id"));
        assertEquals("Success", feedback.getStringExtra("Title"));
        assertEquals("1", feedback.getStringExtra("type"));
        PaymentFeedbackActivity feedbackScreen = PaidTestSupport.launch(PaymentFeedbackActivity.class, feedback);
        assertEquals("Order Id : ORD-1002", ((TextView) feedbackScreen.findViewById(R.id.tv_order_id)).getText().toString());
    }

    @Test
    public void theFaqListsCategoriesThenACategorysQuestions() throws Exception {
        PaidUserProfileActivity profile = openProfilePage();
        profile.findViewById(R.id.ll_faq).performClick();
        Intent helpIntent = PaidTestSupport.waitForStarted(profile, HelpSupportActivity.class);
        HelpSupportActivity help = PaidTestSupport.launch(HelpSupportActivity.class, helpIntent);
        RecyclerView categories = help.findViewById(R.id.itemsRecyclerView);
        // There are three categories. Row 1, "Mock tests", has id 2; the question screen receives
        // it as "cat_id", takes its title from the category, and sends the id as "id" to fetch
        // three questions.
        ConfigTestSupport.waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 3);
        layout(categories);
        View mockTests = categories.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Mock tests", text(mockTests, R.id.tv_title));
        mockTests.performClick();

        Intent questionsIntent = PaidTestSupport.waitForStarted(help, HelpQuestionActivity.class);
        assertEquals(2, questionsIntent.getIntExtra("cat_id", 0));
        HelpQuestionActivity questions = PaidTestSupport.launch(HelpQuestionActivity.class, questionsIntent);
        assertEquals("Mock tests", questions.getSupportActionBar().getTitle().toString());
        RecyclerView list = questions.findViewById(R.id.itemsRecyclerView);
        ConfigTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("2", server.requests("get-faq-by-category-id").get(0).param("id"));

        // one answer open at a time: a tap opens it, a tap on another moves it, a second tap closes
        layout(list);
        // Each click is followed by a layout so the rebound rows show the new open state. A tap on
        // row 0 shows its answer, loaded into a WebView with loadDataWithBaseURL. A tap on row 2
        // closes row 0 and opens row 2, and a second tap on row 2 closes it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        layout(list);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Can I take a test again?", text(first, R.id.tv_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_bottom).getVisibility());
        assertTrue(shadowOf((WebView) first.findViewById(R.id.wv_ans)).getLastLoadDataWithBaseURL().data.contains("kept on your device as practice"));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        layout(list);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_bottom).getVisibility());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        layout(list);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_bottom).getVisibility());
    }
}
