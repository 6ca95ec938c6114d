/*
 * Tests the points feature. setUp stores one article (id 11, category 80) parsed by the app's
 * Gson. One test selects part of its text in the reader, adds it through the selection callback
 * and deletes it from the viewer. The other inserts two points directly and deletes one from the
 * list. The selection callback is driven by hand with a FakeActionMode and a PopupMenu's menu, and
 * DbHelper is read after each step to check what was kept.
 */
package gk.gkcurrentaffairs.editorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.config.ConfigTestSupport;
import com.config.config.ConfigManager;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.ToolsTestSupport;
import gk.gkcurrentaffairs.activity.DescActivity;
import gk.gkcurrentaffairs.bean.HomeBean;
import gk.gkcurrentaffairs.bean.ServerBean;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

/**
 * A point: text selected in an article (the reader's selection mode) is kept, listed on the
 * points screen, and deleted from the viewer or the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    /**
     * Characters 4 to 10 of this text are "budget", the point the list row is expected to show.
     */
    private static final String TEXT = "The budget raises spending on water schemes in every state.";

    private BackendServer server;
    private Application app;
    /**
     * The article is written and the points are read through this one instance.
     */
    private DbHelper dbHelper;

    @Before
    public void setUp() throws Exception {
        server = ToolsTestSupport.start();
        app = RuntimeEnvironment.getApplication();
        dbHelper = DbHelper.getInstance(app);
        // The JSON gives each ServerBean an article object with id, title, description and date,
        // the shape insertArticle stores.
        List<ServerBean> articles = ConfigManager.getGson().fromJson("[{\"article\":{\"id\":11,\"title\":\"Budget 2024\","
                + "\"description\":\"" + TEXT + "\",\"date\":\"2024-02-01\"}}]", new TypeToken<List<ServerBean>>() {
        }.getType());
        // Stored under category 80 with both flags false; the first test opens the article with
        // the same id and category.
        dbHelper.insertArticle(articles, 80, false, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null while the pager has no page yet, so the waits can poll it; otherwise it returns
     * the first page's text view.
     */
    private static TextView articleText(ViewPager viewPager) {
        return viewPager.getChildCount() == 0 ? null : viewPager.getChildAt(0).findViewById(R.id.tv_desc);
    }

    @Test
    public void aPointSelectedInAnArticleIsListedAndDeletedInTheViewer() throws Exception {
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Opens article 11 of category 80; the reader intent is read back and built as
        // DescActivity.
        SupportUtil.openArticle(home, 11, 80, false);
        DescActivity reader = Robolectric.buildActivity(DescActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ViewPager viewPager = reader.findViewById(R.id.viewPager);
        ConfigTestSupport.waitUntil(() -> articleText(viewPager) != null);

        // A long press switches the pages to selecting text; the selection menu comes 500 ms later.
        articleText(viewPager).performLongClick();
        // 600 ms covers the 500 ms delay before the selection menu is set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextView text = articleText(viewPager);
        // The callback is read after the long press, once the text view is in selection mode.
        ActionMode.Callback selectionMenu = text.getCustomSelectionActionModeCallback();
        text.requestFocus();
        // Selects the word "budget" (indices 4 to 10). The cast holds only if the text is
        // Spannable, which Selection needs.
        Selection.setSelection((Spannable) text.getText(), 4, 10);
        // A PopupMenu supplies an empty Menu for onCreateActionMode to fill with the selection
        // items.
        Menu menu = new PopupMenu(reader, text).getMenu();
        FakeActionMode mode = new FakeActionMode();
        selectionMenu.onCreateActionMode(mode, menu);
        // Clicking add point stores the selection, shows the toast and finishes the mode, all
        // checked below.
        selectionMenu.onActionItemClicked(mode, menu.findItem(R.id.menu_add_point));
        ConfigTestSupport.waitUntil(() -> "Point added.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, dbHelper.fetchPoints().size());
        assertTrue(mode.finished);

        PointsActivity points = Robolectric.buildActivity(PointsActivity.class).setup().visible().get();
        RecyclerView list = points.findViewById(R.id.recyclerView);
        ConfigTestSupport.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Budget 2024", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // The subtitle is the point's text, here the selected word.
        assertEquals("budget", ((TextView) list.getChildAt(0).findViewById(R.id.tvSubTitle)).getText().toString());

        list.getChildAt(0).performClick();
        Intent opened = shadowOf(points).getNextStartedActivity();
        // The point opens the viewer with cat_id 0, not the article's category 80.
        assertEquals(0, opened.getIntExtra("cat_id", -1));
        DescActivity viewer = Robolectric.buildActivity(DescActivity.class, opened).setup().visible().get();
        ConfigTestSupport.waitUntil(() -> articleText(viewer.findViewById(R.id.viewPager)) != null);
        // clickMenuItem returns whether the activity handled the item.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.menu_delete_point));
        // Deleting finishes the viewer; waiting on isFinishing keeps the toast and database checks
        // after the delete.
        ConfigTestSupport.waitUntil(viewer::isFinishing);
        assertEquals("Point deleted successful.", ShadowToast.getTextOfLatestToast());
        assertTrue(dbHelper.fetchPoints().isEmpty());
    }

    @Test
    public void aRowsDeleteRemovesOnlyThatPoint() throws Exception {
        HomeBean article = dbHelper.fetchArticle(11);
        // Two points on one article, inserted in this order. Deleting the first row below leaves
        // "raises spending", so the row for the later point comes first.
        dbHelper.insertPoint(article.getId(), 80, article.getTitle(), "raises spending");
        dbHelper.insertPoint(article.getId(), 80, article.getTitle(), "water schemes");
        PointsActivity points = Robolectric.buildActivity(PointsActivity.class).setup().visible().get();
        RecyclerView list = points.findViewById(R.id.recyclerView);
        ConfigTestSupport.waitUntil(() -> list.getChildCount() == 2);

        // Deletes the first row, the point inserted last.
        list.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        ConfigTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, dbHelper.fetchPoints().size());
        assertEquals("raises spending", dbHelper.fetchPoints().get(0).getDesc());
    }

    /**
     * The selection menu's mode, as the framework hands it to the callback.
     */
    private static class FakeActionMode extends ActionMode {
        /**
         * Set by finish, so the test can see that the callback closed the mode.
         */
        boolean finished;

        @Override
        public void setTitle(CharSequence title) {
        }

        @Override
        public void setTitle(int resId) {
        }

        @Override
        public void setSubtitle(CharSequence subtitle) {
        }

        @Override
        public void setSubtitle(int resId) {
        }

        @Override
        public void setCustomView(View view) {
        }

        @Override
        public void invalidate() {
        }

        @Override
        public void finish() {
            // This is the only state the fake records; the other overrides do nothing or return
            // null.
            finished = true;
        }

        @Override
        public Menu getMenu() {
            return null;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public CharSequence getSubtitle() {
            return null;
        }

        @Override
        public View getCustomView() {
            return null;
        }

        @Override
        public MenuInflater getMenuInflater() {
            return null;
        }
    }
}
