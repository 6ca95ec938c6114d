/*
 * Walks the NCERT category from the home opener through ClassesActivity's three list levels
 * (class, subject, book) to the browser screen. It then checks the page URL, saves the PDF through
 * the menu, and steps back up the levels. One RecyclerView shows every level, so each step polls
 * until its rows match the titles expected.
 */
package gk.gkcurrentaffairs.ncert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.config.ConfigTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.ToolsTestSupport;
import gk.gkcurrentaffairs.ncert.activity.ClassesActivity;
import gk.gkcurrentaffairs.ncert.activity.NCERTBrowserActivity;
import gk.gkcurrentaffairs.util.SupportUtil;

/**
 * NCERT (category type 13): the classes, a class's subjects and a subject's books from the
 * backend; a book's page opens online in the NCERT browser.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassesActivityTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ToolsTestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads only the children currently laid out, so the activity has to be visible for rows to
     * appear.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    private static void waitForRows(RecyclerView list, List<String> expected) throws InterruptedException {
        // Lists load in the background, so this polls until the titles equal the expected list in
        // the same order.
        ConfigTestSupport.waitUntil(() -> expected.equals(rows(list)));
    }

    @Test
    public void classesThenSubjectsThenBooksThenABooksPage() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument, 13, is the category type that routes to ClassesActivity, and "NCERT
        // Books" travels on as the "booktype" extra.
        SupportUtil.openCategory(home, 0, SupportUtil.getCatProperty("NCERT Books", 1501, null, 0, 13));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("NCERT Books", intent.getStringExtra("booktype"));
        // visible() attaches the window so the RecyclerView lays out children that getChildAt can
        // return.
        ClassesActivity classes = Robolectric.buildActivity(ClassesActivity.class, intent).setup().visible().get();
        RecyclerView list = classes.findViewById(R.id.recyclerView);

        waitForRows(list, List.of("Class 10"));
        list.getChildAt(0).performClick();
        waitForRows(list, List.of("History", "Geography"));
        list.getChildAt(0).performClick();
        waitForRows(list, List.of("India and the Contemporary World"));
        list.getChildAt(0).performClick();
        // Opening a book is asynchronous, so this polls with peek, which leaves the intent in
        // place for getNextStartedActivity below.
        ConfigTestSupport.waitUntil(() -> shadowOf(classes).peekNextStartedActivity() != null);

        Intent book = shadowOf(classes).getNextStartedActivity();
        assertEquals(1801, book.getIntExtra("bookid", 0));
        assertEquals("polity-notes.pdf", book.getStringExtra("imagename"));
        NCERTBrowserActivity browser = Robolectric.buildActivity(NCERTBrowserActivity.class, book).setup().get();
        WebView page = browser.findViewById(R.id.webView);
        // The page URL is the base URL followed by show-pdf, the book id and the file name: 1801
        // and polity-notes.pdf.
        assertEquals(server.baseUrl() + "show-pdf/1801/polity-notes.pdf", shadowOf(page).getLastLoadedUrl());
        // the menu saves the book from the backend to the device's storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Storage is reported as mounted first, so the save has a place to write.
        shadowOf(browser).clickMenuItem(R.id.action_pdf_save);
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "GK Current Affairs/polity-notes.pdf");
        // Done once the saved file's length matches the backend's copy.
        ConfigTestSupport.waitUntil(() -> saved.length() == backend.BackendServer.DATA_DIR.resolve("pdf/polity-notes.pdf").toFile().length());
        // The save fetches from the download path, not the show path the browser loaded.
        assertEquals("/download-pdf/1801/polity-notes.pdf", server.requests("polity-notes.pdf").get(0).path);

        // Back goes up a level at a time.
        classes.onBackPressed();
        // Each back press pops one level and reloads that level's rows into the same list.
        waitForRows(list, List.of("History", "Geography"));
        classes.onBackPressed();
        waitForRows(list, List.of("Class 10"));
    }
}
