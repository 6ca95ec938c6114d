/*
 * Checks the history screen against what the reader and the MCQ module record. setUp stores
 * article 11 in category 80, and readArticle opens it so an article history row is written. The
 * first test also records an attempted test through TaskMaintainTestHistory. The first tab lists
 * articles and the second lists MCQ tests, and each row reopens its item. Deleting the article row
 * empties the list and shows the no-data view.
 */
package gk.gkcurrentaffairs.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.config.ConfigTestSupport;
import com.config.config.ConfigManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.landelio.MCQSdk;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQTestProperty;
import com.landelio.tasks.TaskMaintainTestHistory;
import com.landelio.util.database.MCQDbUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.ToolsTestSupport;
import gk.gkcurrentaffairs.activity.DescActivity;
import gk.gkcurrentaffairs.bean.ServerBean;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

/**
 * The history screen lists what HistoryManager keeps: an article read in the reader and a test
 * taken in the MCQ module, each opening its item again.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private BackendServer server;
    private Application app;
    private DbHelper dbHelper;

    @Before
    public void setUp() throws Exception {
        server = ToolsTestSupport.start();
        app = RuntimeEnvironment.getApplication();
        dbHelper = DbHelper.getInstance(app);
        // Parsed with the app's Gson into ServerBean so insertArticle gets the shape it stores.
        List<ServerBean> articles = ConfigManager.getGson().fromJson("[{\"article\":{\"id\":11,\"title\":\"Budget 2024\","
                + "\"description\":\"The budget raises spending.\",\"date\":\"2024-02-01\"}}]", new TypeToken<List<ServerBean>>() {
        }.getType());
        dbHelper.insertArticle(articles, 80, false, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the text of a row's child by id; the id must name a TextView or the cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opening the article in DescActivity writes the history row. The wait on fetchArticleHistory
     * makes each caller start with exactly one entry.
     */
    private void readArticle() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SupportUtil.openArticle(home, 11, 80, false);
        // The reader is only set up and shown, and no reference is kept, because the history row
        // it writes is all the tests need.
        Robolectric.buildActivity(DescActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
        ConfigTestSupport.waitUntil(() -> dbHelper.fetchArticleHistory().size() == 1);
    }

    @Test
    public void listsTheArticleReadAndTheTestTaken() throws Exception {
        readArticle();
        // Test 101 in category 5; the history row and the reopened intent are checked against
        // these values.
        MCQTestProperty test = new MCQTestProperty().setTestId(101).setTestTitle("Ancient India Mock Test")
                .setCategoryProperty(new MCQCategoryProperty().setCatId(5));
        // Writes the attempt with status "Attempted" asynchronously, so the next line waits until
        // getMockTestHistory returns it.
        new TaskMaintainTestHistory(MCQSdk.getInstance().getDBObject(app), "Attempted", false, test).execute();
        ConfigTestSupport.waitUntil(() -> MCQDbUtil.getInstance(app).getMockTestHistory(false, false).size() == 1);

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().visible().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Exactly one row on the first tab: the article, not the test.
        ConfigTestSupport.waitUntil(() -> list.getChildCount() == 1);
        View article = list.getChildAt(0);
        assertEquals("Budget 2024", text(article, R.id.tv_title));
        assertEquals("Article", text(article, R.id.tv_type));
        article.performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(DescActivity.class.getName(), opened.getComponent().getClassName());
        // The reopening intent carries the article id in data and the category in cat_id, the 11
        // and 80 stored in setUp.
        assertEquals(11, opened.getIntExtra("data", 0));
        assertEquals(80, opened.getIntExtra("cat_id", 0));

        ((TabLayout) history.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // After the tab switch, the wait checks the row's type as well as the count, so it does
        // not stop on a stale article row.
        ConfigTestSupport.waitUntil(() -> list.getChildCount() == 1 && "MCQ".equals(text(list.getChildAt(0), R.id.tv_type)));
        View taken = list.getChildAt(0);
        assertEquals("Ancient India Mock Test", text(taken, R.id.tv_title));
        assertEquals("Attempted", text(taken, R.id.tv_status));
        taken.performClick();
        // The test row reopens with its MCQTestProperty under test_property, whose id must be the
        // 101 recorded.
        MCQTestProperty reopened = (MCQTestProperty) shadowOf(history).getNextStartedActivity().getSerializableExtra("test_property");
        assertEquals(101, reopened.getTestId());
    }

    @Test
    public void deletingAnArticleRowDropsItFromTheHistory() throws Exception {
        readArticle();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().visible().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        ConfigTestSupport.waitUntil(() -> list.getChildCount() == 1);

        // Deleting the only row must clear both the adapter and the stored history, leaving
        // llNoData shown.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ConfigTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(dbHelper.fetchArticleHistory().isEmpty());
        assertEquals(View.VISIBLE, history.findViewById(R.id.llNoData).getVisibility());
    }
}
