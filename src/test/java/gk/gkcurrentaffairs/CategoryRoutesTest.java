/*
 * Drives SupportUtil's category routing from a running home screen and checks which screen each
 * route starts. Each test starts the app against the backend server through AppTestSupport.start,
 * which also clears singletons left by earlier tests; tearDown stops the server and empties the
 * shared statistics path. After each call to openCategory or openSubCategory, openStarted takes
 * the next recorded intent, builds and sets up the activity it names, lets background work settle,
 * and fails if that screen finished itself. Every route's intent is consumed this way before the
 * next route runs, so the queue of started intents stays in step with the map of expected screens.
 */
package gk.gkcurrentaffairs;

import static gk.gkcurrentaffairs.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer;
import gk.gkcurrentaffairs.activity.BrowserActivity;
import gk.gkcurrentaffairs.activity.HomeActivity;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.util.SupportUtil;

/**
 * Every route of the category screens opens a screen that shows: each home category type
 * (SupportUtil.openCategory) and each sub category type (SupportUtil.openSubCategory).
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryRoutesTest {
    /**
     * Set at the start of each test. tearDown passes it on even when start failed and it is still
     * null, which AppTestSupport.stop allows.
     */
    private BackendServer server;

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stop(server);
    }

    /** The screen the route started, started in turn; it must stay open. */
    @SuppressWarnings("unchecked")
    private static Activity openStarted() throws Exception {
        // The queue of started intents belongs to the whole application, so this takes the oldest
        // intent not yet consumed. A route that started nothing fails at the assertion below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        // The class is looked up by the intent's component name, so screens from the com.landelio
        // package are built without a compile-time reference.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // Settling lets the new screen's queued main-looper work run first, so a screen that
        // closes itself after setup is caught by isFinishing. The class name is the assertion's
        // message.
        AppTestSupport.settle();
        assertFalse(type.getName(), screen.isFinishing());
        return screen;
    }

    @Test
    public void eachHomeCategoryTypeOpensItsScreen() throws Exception {
        server = AppTestSupport.start();
        HomeActivity home = HomeJobsTest.startHome();
        // Routing starts only once ConfigManager reports its config loaded, so every route runs
        // after that load and not during it.
        waitUntil(() -> com.config.config.ConfigManager.getInstance().isConfigLoaded());
        // A LinkedHashMap keeps the routes in insertion order, so the intents are read back in the
        // order the routes started them. Types 15 and 17 both expect CategoryListActivity.
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(7, "com.landelio.activity.MCQMockCategoryActivity");
        screens.put(8, "gk.gkcurrentaffairs.activity.CategoryActivity");
        screens.put(9, "gk.gkcurrentaffairs.activity.NotesMCQActivity");
        screens.put(10, "gk.gkcurrentaffairs.activity.PDFListActivity");
        screens.put(11, "gk.gkcurrentaffairs.activity.NotesMcqPdfActivity");
        screens.put(12, "gk.gkcurrentaffairs.activity.CalenderActivity");
        screens.put(13, "gk.gkcurrentaffairs.ncert.activity.ClassesActivity");
        screens.put(14, "gk.gkcurrentaffairs.activity.NewsPaperActivity");
        screens.put(15, "gk.gkcurrentaffairs.activity.CategoryListActivity");
        screens.put(16, "gk.gkcurrentaffairs.activity.NotesMcqOnlyActivity");
        screens.put(17, "gk.gkcurrentaffairs.activity.CategoryListActivity");
        screens.put(18, "gk.gkcurrentaffairs.activity.ImpCategoryActivity");
        screens.put(19, "com.landelio.activity.MCQMockHeaderCategoryActivity");
        screens.put(20, "gk.gkcurrentaffairs.activity.CategoryHeaderActivity");
        screens.put(21, "gk.gkcurrentaffairs.activity.SubCatActivity");
        for (Map.Entry<Integer, String> route : screens.entrySet()) {
            // The route type is the last argument to getCatProperty. The title carries the type as
            // well, so each property can be told apart.
            CategoryProperty property = SupportUtil.getCatProperty("Category " + route.getKey(), 2001, null, 0, route.getKey());
            SupportUtil.openCategory(home, 0, property);
            // The exact class name is compared, not just that some screen opened, so a route that
            // falls through to another screen fails here.
            assertEquals(route.getValue(), openStarted().getClass().getName());
        }
        // the important updates open without a "later" notice
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("Update later"));
        // the paid types open the paid module
        for (int type : new int[]{31, 1034}) {
            // The paid types are checked only for starting some screen. Its intent is read here
            // and any further ones are cleared, so nothing leaks into later reads of the queue.
            SupportUtil.openCategory(home, 0, SupportUtil.getCatProperty("Tests", 0, null, 0, type));
            Intent paid = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(paid);
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        }
    }

    @Test
    public void eachSubCategoryTypeOpensItsScreen() throws Exception {
        server = AppTestSupport.start();
        HomeActivity home = HomeJobsTest.startHome();
        // Every sub category opens under this one parent, built with type 15. Each bean varies
        // only its own type and name, so the screen chosen depends on the sub category's type.
        CategoryProperty parent = SupportUtil.getCatProperty("Videos and Courses", 2001, null, 0, 15);
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(7, "com.landelio.activity.MCQMockCategoryActivity");
        screens.put(8, "gk.gkcurrentaffairs.activity.CategoryActivity");
        screens.put(10, "gk.gkcurrentaffairs.activity.PDFListActivity");
        screens.put(11, "gk.gkcurrentaffairs.activity.NotesMcqPdfActivity");
        screens.put(15, "gk.gkcurrentaffairs.activity.CategoryListActivity");
        screens.put(17, "gk.gkcurrentaffairs.activity.CategoryListActivity");
        for (Map.Entry<Integer, String> route : screens.entrySet()) {
            // A fresh bean per route, each with category id 2110. Only six types are routed here,
            // fewer than in the home test.
            CategoryBean bean = new CategoryBean();
            bean.setCategoryId(2110);
            bean.setCategoryName("Sub " + route.getKey());
            bean.setCategoryType(route.getKey());
            SupportUtil.openSubCategory(home, null, bean, parent, null, 0);
            assertEquals(route.getValue(), openStarted().getClass().getName());
        }
    }

    @Test
    public void aLinkOpensInTheBrowserScreenAndAnEmptyOneIsRefused() throws Exception {
        server = AppTestSupport.start();
        // The link is opened from the application context rather than from an activity. The
        // started BrowserActivity goes through openStarted, which also checks that it stays open.
        SupportUtil.openLinkInWebView(RuntimeEnvironment.getApplication(), "https://example.org/notice.html", "Notice");
        BrowserActivity browser = (BrowserActivity) openStarted();
        // The WebView shadow records the last URL loaded, which shows the link reached the web
        // view. The title passed along becomes the action bar title.
        assertEquals("https://example.org/notice.html", shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Notice", browser.getSupportActionBar().getTitle().toString());

        // Built from an intent with no extras, BrowserActivity must already be finishing after
        // setup; this is the refused case.
        BrowserActivity empty = Robolectric.buildActivity(BrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }
}
