/*
 * Checks the question and result tables that MCQDbHelper keeps inside the app's own SQLite file,
 * under Robolectric. Each test starts with the MCQSdk and MCQDbHelper singletons nulled through
 * reflection and the SDK pointed at gk.sqlite version 35, so getDBObject builds a helper on this
 * test's application. One test has a plain SQLiteOpenHelper create the file first with its own
 * table, then checks that storing a mock test leaves that table's row in place. The other follows
 * one result row from insert, through a paused state, to completion.
 */
package com.landelio.util.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.robolectric.RuntimeEnvironment;

import com.landelio.MCQSdk;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQResultDataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The module's tables in the app's database file, and the result rows of paused and finished
 * attempts.
 */
@RunWith(RobolectricTestRunner.class)
public class MCQDbHelperTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The two singletons use different field names, so the ternary picks mInstance for MCQSdk
        // and instance for MCQDbHelper; clearing both gives each test objects built against its
        // own application.
        for (Class<?> type : new Class<?>[]{MCQSdk.class, MCQDbHelper.class}) {
            Field field = type.getDeclaredField(type == MCQSdk.class ? "mInstance" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        MCQSdk.getInstance().setDBProperties(app, "gk.sqlite", 35);
    }

    @Test
    public void tablesAreCreatedInAFileTheAppsHelperCreatedFirst() {
        // Same file name and version 35 as setDBProperties, so the file already exists at that
        // version before the module's helper opens it; the test then shows the module's tables
        // still appear in it.
        SQLiteOpenHelper appHelper = new SQLiteOpenHelper(app, "gk.sqlite", null, 35) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE article (id INTEGER PRIMARY KEY, title TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // A row written through the app's helper, which must still be readable after the module
        // has added its tables.
        appHelper.getWritableDatabase().execSQL("INSERT INTO article (id, title) VALUES (1, 'kept')");
        appHelper.close();

        MCQDbHelper dbHelper = MCQSdk.getInstance().getDBObject(app);
        List<MCQBaseMockTestBean> questions = new ArrayList<>();
        questions.add(question(1001, "A"));
        // callDBFunction takes a callable that returns a value; null is returned because only the
        // insert's side effect is checked. The insert uses mock test 101, category 5 and 51,
        // matching the query strings below.
        dbHelper.callDBFunction(() -> {
            dbHelper.insertMockTest(questions, 101, 5, 51, null);
            return null;
        });

        // One question is stored under cat_id 5 and mock test 101, and the mock test row reports
        // getDownload 1.
        assertEquals(1, dbHelper.fetchMockTestQuestions("cat_id=5 AND mock_test_id=101", "id ASC").size());
        assertEquals(1, dbHelper.getMockTestList("id=101").get(0).getDownload());
        try (android.database.Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT title FROM article", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("kept", cursor.getString(0));
        }
    }

    @Test
    public void aPausedAttemptKeepsItsRowUntilItIsSubmitted() {
        MCQDbHelper dbHelper = MCQSdk.getInstance().getDBObject(app);
        // A fresh result row for mock test 101 is not resumable until answers and a position are
        // saved into it.
        long first = dbHelper.insertResult("Test", "cat_id=5 AND mock_test_id=101", 5, 51, 101);
        assertFalse(dbHelper.isTestResumeAvailable(101));

        MCQResultDataBean paused = new MCQResultDataBean();
        // LinkedHashMap keeps insertion order; question 1001 is stored with an empty string next
        // to the answered 1002.
        LinkedHashMap<Integer, String> answers = new LinkedHashMap<>();
        answers.put(1002, "B");
        answers.put(1001, "");
        paused.setHashMapQuestionAnswer(answers);
        paused.setPosition(1);
        dbHelper.updateResultData(first, paused);
        assertTrue(dbHelper.isTestResumeAvailable(101));
        assertEquals(1, dbHelper.fetchPausedResult(101, 5).getPosition());
        // While the paused row exists, insertResult for the same test returns that row's id
        // instead of a new one, and fetchTestResult for the category lists nothing.
        assertEquals(first, dbHelper.insertResult("Test", "cat_id=5 AND mock_test_id=101", 5, 51, 101));
        assertTrue(dbHelper.fetchTestResult("cat_id=5").isEmpty());

        // Completion passes a JSON summary of 1 correct and 1 wrong out of 2, a duration string
        // and 1000L; afterwards the row is no longer paused, appears in the results with
        // correctAns 1, and the next insertResult gets a new id.
        dbHelper.completeResult(first, "{\"correctAns\":1,\"wrongAns\":1,\"numberOfQue\":2}", "00:00:42", 5, 101, 1000L);
        assertFalse(dbHelper.isTestResumeAvailable(101));
        assertNull(dbHelper.fetchPausedResult(101, 5));
        assertEquals(1, dbHelper.fetchTestResult("cat_id=5").size());
        assertEquals(1, dbHelper.fetchTestResult("cat_id=5").get(0).getCorrectAns());
        assertNotEquals(first, dbHelper.insertResult("Test", "cat_id=5 AND mock_test_id=101", 5, 51, 101));
    }

    /**
     * Builds a question with two options and the given answer letter.
     */
    private static MCQBaseMockTestBean question(int id, String answer) {
        MCQBaseMockTestBean bean = new MCQBaseMockTestBean();
        bean.setId(id);
        bean.setOptionQuestion("Question " + id);
        bean.setOptionA("a");
        bean.setOptionB("b");
        bean.setOptionAns(answer);
        return bean;
    }
}
