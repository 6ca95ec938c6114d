/*
 * Drives the calendar screen in Robolectric. Each test starts the tools against a local backend
 * server through ToolsTestSupport, opens the calendar category from a bare activity with
 * SupportUtil.openCategory, then builds CalenderActivity from the intent that call started. The
 * first test stores a finished test result through the MCQ module's database and checks two
 * things: only today's cell is drawn in the event colour, and the test title is listed. The second
 * clicks today's cell and checks the date the server was asked for and the test that was started.
 */
package gk.gkcurrentaffairs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.config.ConfigTestSupport;
import com.landelio.MCQSdk;
import com.landelio.tasks.TaskUpdateTestResult;
import com.landelio.util.database.MCQDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.ToolsTestSupport;
import gk.gkcurrentaffairs.util.SupportUtil;

/**
 * The calendar category (type 12) marks the days of the month on which a test was finished and
 * lists those tests.
 */
@RunWith(RobolectricTestRunner.class)
public class CalenderActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so the recorded requests the second test
     * reads belong to that test alone.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test so every screen is built with the config already loaded from the
        // server.
        server = ToolsTestSupport.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void marksTheDayOfATestTaken() throws Exception {
        // The result row is inserted first and then completed by TaskUpdateTestResult. The wait on
        // fetchTestResult keeps the calendar from opening before the row can be read.
        MCQDbHelper mcqDb = MCQSdk.getInstance().getDBObject(app);
        long resultId = mcqDb.insertResult("Ancient India Mock Test", "", 5, 0, 101);
        new TaskUpdateTestResult(mcqDb, resultId, 60, 5, 0, 101, System.currentTimeMillis(), "{}", null).execute();
        ConfigTestSupport.waitUntil(() -> mcqDb.fetchTestResult(null).size() == 1);

        // A bare Activity serves as the caller; Robolectric records the activity it starts instead
        // of launching it, so the intent is read back with getNextStartedActivity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument, 12, is the category type; the assertion below checks that it routes
        // to CalenderActivity.
        SupportUtil.openCategory(home, 0, SupportUtil.getCatProperty("Test Calendar", 95, null, 0, 12));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CalenderActivity.class.getName(), intent.getComponent().getClassName());
        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class, intent).setup().visible().get();
        TextView tvTests = calendar.findViewById(R.id.tvTests);
        // The titles load after the screen is set up, so the text is waited for before it is read.
        ConfigTestSupport.waitUntil(() -> tvTests.getText().length() > 0);

        assertEquals("Ancient India Mock Test", tvTests.getText().toString());
        RecyclerView days = calendar.findViewById(R.id.rvCalendar);
        // A day counts as marked when its text colour equals this event colour. Collecting every
        // such cell lets the assertion prove that today is the only one.
        int marked = ContextCompat.getColor(app, R.color.tools_calendar_event_text);
        List<String> markedDays = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView day = days.getChildAt(i).findViewById(R.id.tvDay);
            if (day.getCurrentTextColor() == marked) markedDays.add(day.getText().toString());
        }
        // The expected list holds just today's day of the month, because the result was stamped
        // with System.currentTimeMillis().
        assertEquals(List.of(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))), markedDays);
        // At least 7 leading cells plus 28, the day count of the shortest month; the second test
        // skips the same first 7 children.
        assertTrue(days.getChildCount() >= 7 + 28);
    }

    @Test
    public void aDayOpensThatDaysQuiz() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SupportUtil.openCategory(home, 0, SupportUtil.getCatProperty("Quiz Calendar", 95, null, 0, 12));
        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView days = calendar.findViewById(R.id.rvCalendar);
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Waits until a full month is laid out, so the loop below can reach today's cell.
        ConfigTestSupport.waitUntil(() -> days.getChildCount() >= 7 + 28);
        // Starting at index 7 skips the first seven cells, so only the day cells after them are
        // compared with today.
        for (int i = 7; i < days.getChildCount(); i++) {
            if (today.equals(((TextView) days.getChildAt(i).findViewById(R.id.tvDay)).getText().toString())) days.getChildAt(i).performClick();
        }

        // The day as eight digits, year then month then day. The request's date must equal it, and
        // parsed as an int it must be the started test's id.
        String date = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(Calendar.getInstance().getTime());
        // The click leads to the MCQ test screen asynchronously, so the test waits for that start
        // before reading its extras.
        Intent test = gk.gkcurrentaffairs.AppTestSupport.waitForStarted(com.landelio.activity.MCQTestActivity.class);
        assertEquals(date, server.requests("get-content-for-date-by-sub-cat-id").get(0).param("date"));
        assertEquals(Integer.parseInt(date), ((com.landelio.bean.MCQTestProperty) test.getSerializableExtra(com.landelio.util.MCQConstant.TEST_PROPERTY)).getTestId());
    }
}
