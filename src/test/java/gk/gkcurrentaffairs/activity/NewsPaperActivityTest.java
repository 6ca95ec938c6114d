/*
 * Checks the newspaper screen, opened through openCategory with type 14. It lists 30 days, today
 * first, each titled by the day helpers from the device clock. Clicking a day fetches that date's
 * articles and loads the digest into a WebView inside the fragment container. Sharing the digest
 * from the menu marks that row as shared once the list is shown again.
 */
package gk.gkcurrentaffairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import backend.BackendServer;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.ToolsTestSupport;
import gk.gkcurrentaffairs.util.SupportUtil;

/**
 * The newspaper (category type 14) lists the days, newest first; a day opens the digest of the
 * category's articles of that date from the backend, which is shared as a PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPaperActivityTest {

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
     * Row title for a day counted back from today, in year, abbreviated month and day form; 0 is
     * today and 1 is yesterday.
     */
    private static String day(int daysAgo) {
        return day(daysAgo, "yyyy-MMM-dd");
    }

    /**
     * Calendar.add with a negative count rolls over month and year boundaries. Locale.US keeps
     * month abbreviations in English whatever the host locale is.
     */
    private static String day(int daysAgo, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    @Test
    public void listsTheDaysAndADaysDigest() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SupportUtil.openCategory(home, 0, SupportUtil.getCatProperty("Newspapers", 96, null, 0, 14));
        Intent intent = shadowOf(home).getNextStartedActivity();
        NewsPaperActivity newspaper = Robolectric.buildActivity(NewsPaperActivity.class, intent).setup().visible().get();
        RecyclerView days = newspaper.findViewById(R.id.recyclerView);
        // More than one child means the rows have been bound; the adapter count is then asserted
        // on its own, since only laid-out rows are children.
        ConfigTestSupport.waitUntil(() -> days.getChildCount() > 1);

        // The screen offers the last thirty days.
        assertEquals(30, days.getAdapter().getItemCount());
        assertEquals(day(0), ((TextView) days.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(day(1), ((TextView) days.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());

        // Opens yesterday's row, so the request date checked below differs from today's.
        days.getChildAt(1).performClick();
        // The digest fragment is added after the click, so its WebView is looked up only once it
        // exists under the container.
        ConfigTestSupport.waitUntil(() -> newspaper.findViewById(R.id.fragmentContainer).findViewById(R.id.webView) != null);
        WebView digest = newspaper.findViewById(R.id.fragmentContainer).findViewById(R.id.webView);
        // The shadow records the last loadDataWithBaseURL call; waiting for it ensures the digest
        // page has been built.
        ConfigTestSupport.waitUntil(() -> shadowOf(digest).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(digest).getLastLoadDataWithBaseURL();
        assertTrue(page.data, page.data.contains("Newspaper: states and cities"));
        // The request sends the date in compact eight-digit form, not in the row-title form.
        assertEquals(day(1, "yyyyMMdd"), server.requests("get-contents-by-next-or-previous-date").get(0).param("date"));

        // The digest is shared as a PDF (which the JVM host cannot draw: no native PDF document);
        // the day is kept as shared and marked on the list.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Relies on the storage permission granted just above.
        shadowOf(newspaper).clickMenuItem(R.id.menu_pdf);
        // Going back leaves the digest and returns to the day list, where the shared mark is read.
        newspaper.onBackPressed();
        // tvDate turns visible only on the shared row; today's row keeps it gone.
        ConfigTestSupport.waitUntil(() -> days.getChildAt(1).findViewById(R.id.tvDate).getVisibility() == View.VISIBLE);
        assertEquals("Shared", ((TextView) days.getChildAt(1).findViewById(R.id.tvDate)).getText().toString());
        assertEquals(View.GONE, days.getChildAt(0).findViewById(R.id.tvDate).getVisibility());
    }
}
