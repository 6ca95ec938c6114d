/*
 * Stores tests, results and bookmarks in three SQLite tables through one shared helper. Gson turns
 * nested objects into JSON on the way in and back on the way out. Tests are keyed by their own id
 * and replaced when written again. Results get auto ids, and every result query goes through
 * fetchResults, which returns rows newest first by id. Bookmarks are toggled per question and
 * test. Each method runs on the calling thread, which is why TaskBookmarkCheck and
 * TaskBookmarkUpdate hand their calls to TaskRunner.
 */
package gk.mokerlib.paid.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import gk.mokerlib.paid.model.MockInfo;
import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.model.PaidMockTestResult;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.model.PaidTestCat;

/**
 * The module's own database (advance_mcq.sqlite): downloaded tests, results and bookmarked
 * questions. A result's status is AppConstant.RESULT_PAUSE (0), RESULT_SUBMIT (1) or
 * RESULT_WAIT_FOR_SUBMIT (2). Tests, result lists and questions are stored as JSON.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * The file name comes from AppConstant.ADVANCE_MCQ; a different name opens a different
     * database file with empty tables.
     */
    private static final String DB_NAME = AppConstant.ADVANCE_MCQ + ".sqlite";
    /**
     * Raising this makes SQLite call onUpgrade, which reruns onCreate; its IF NOT EXISTS
     * statements leave existing tables and their columns as they are.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_MOCK = "paid_mock_test";
    private static final String TABLE_RESULT = "paid_result";
    private static final String TABLE_BOOKMARK = "paid_bookmark";

    /**
     * volatile, together with the double check in getInstance, keeps any thread from seeing a
     * half-built instance.
     */
    private static volatile DbHelper instance;
    private final Gson gson = new Gson();

    /**
     * Uses the application context so the shared helper does not hold on to an Activity.
     */
    private DbHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * The first call's context builds the helper, and later calls ignore theirs. The outer check
     * skips locking once the helper exists; the inner one stops two threads that both saw null
     * from each building one.
     */
    public static DbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null)
                    instance = new DbHelper(context);
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tests are keyed by their own id, not an auto id, so insertPaidMock can overwrite a row
        // with CONFLICT_REPLACE.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MOCK + " (id INTEGER PRIMARY KEY, title TEXT, data TEXT)");
        // status holds an AppConstant.RESULT_ value and is_practice holds 0 or 1; results and
        // test_cats are JSON of the answer lists and the sections.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RESULT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, mock_id INTEGER, package_id INTEGER, "
                + "package_title TEXT, title TEXT, date TEXT, status INTEGER, is_practice INTEGER, start_time INTEGER, end_time INTEGER, "
                + "time_taken INTEGER, section_count INTEGER, last_section_pos INTEGER, last_que_pos INTEGER, results TEXT, test_cats TEXT)");
        // A bookmark is matched by que_id and mock_id together; no unique index enforces that, so
        // updatePaidBookmark reads before it inserts.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BOOKMARK + " (id INTEGER PRIMARY KEY AUTOINCREMENT, que_id INTEGER, mock_id INTEGER, "
                + "sec_id INTEGER, sec_name TEXT, data TEXT, created_at TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Runs the callable on the calling thread; an exception is logged and goes no further.
     */
    public void callDBFunction(Callable<Void> callable) {
        // Any exception, SQLite ones included, is printed and swallowed, so the caller cannot tell
        // a failed write from a good one.
        try {
            callable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders by id, ascending. A null id counts as 0, so ids null, 5, 3 sort as null, 3, 5.
     */
    public static int comparePaidQuestions(PaidQuestion first, PaidQuestion second) {
        int a = first.getId() == null ? 0 : first.getId();
        int b = second.getId() == null ? 0 : second.getId();
        return Integer.compare(a, b);
    }

    // region tests

    public void insertPaidMock(PaidMockTest mockTest) {
        // A test with no id cannot be keyed, so it is skipped without notice.
        if (mockTest == null || mockTest.getId() == null)
            return;
        ContentValues values = new ContentValues();
        values.put("id", mockTest.getId());
        values.put("title", mockTest.getTitle());
        // The whole test, with its sections and questions, goes into one JSON column; title is
        // also copied out as a plain column.
        values.put("data", gson.toJson(mockTest));
        // CONFLICT_REPLACE deletes a row with the same id and inserts the new one, so downloading
        // a test again overwrites it.
        getWritableDatabase().insertWithOnConflict(TABLE_MOCK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public PaidMockTest fetchPaidMock(int mockId) {
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor c = getReadableDatabase().query(TABLE_MOCK, new String[]{"data"}, "id=?",
                new String[]{String.valueOf(mockId)}, null, null, null)) {
            // Only the first row is read, since the primary key allows at most one; no row gives
            // null.
            if (c.moveToFirst())
                return gson.fromJson(c.getString(0), PaidMockTest.class);
        }
        return null;
    }

    public boolean isPaidMockDownloaded(int mockId) {
        return count(TABLE_MOCK, "id=?", String.valueOf(mockId)) > 0;
    }

    public void deletePaidMock(Integer mockId) {
        if (mockId != null)
            getWritableDatabase().delete(TABLE_MOCK, "id=?", new String[]{String.valueOf(mockId)});
    }

    /**
     * Marks each mock of a package list as downloaded, paused (its id in resumeIds) or attempted
     * (its id in attemptedIds).
     */
    public void updateDownloadedTestList(List<Integer> resumeIds, List<MockInfo> mockInfos, ArrayList<Integer> attemptedIds) {
        // Every flag is recomputed and overwritten, so a true left from an earlier call is
        // cleared.
        if (mockInfos == null)
            return;
        for (MockInfo mockInfo : mockInfos) {
            if (mockInfo == null || mockInfo.getId() == null)
                continue;
            // Runs one COUNT query per mock, so a list of n mocks costs n queries.
            mockInfo.setDownloaded(isPaidMockDownloaded(mockInfo.getId()));
            // A null list counts as empty and gives false. With resumeIds [4, 9], mock 9 gets
            // resume true and mock 7 gets false.
            mockInfo.setResume(resumeIds != null && resumeIds.contains(mockInfo.getId()));
            mockInfo.setAttempted(attemptedIds != null && attemptedIds.contains(mockInfo.getId()));
        }
    }

    // endregion

    // region results

    /**
     * Inserts the result, or replaces the stored row when the result already has an id; the id is
     * written back to the result.
     */
    public long insertOrUpdatePaidResult(PaidResult result) {
        ContentValues values = new ContentValues();
        values.put("mock_id", result.getMockId());
        values.put("package_id", result.getPackageId());
        values.put("package_title", result.getPackageTitle());
        values.put("title", result.getTitle());
        values.put("date", result.getDate());
        values.put("status", result.getStatus());
        values.put("is_practice", result.isPracticeTest() ? 1 : 0);
        values.put("start_time", result.getStartTimeStamp());
        values.put("end_time", result.getEndTimeStamp());
        values.put("time_taken", result.getTimeTaken());
        values.put("section_count", result.getSectionCount());
        values.put("last_section_pos", result.getLastSectionPos());
        values.put("last_que_pos", result.getLastQuePos());
        // The lists are serialized as they are now, so later changes are not stored until this
        // method runs again.
        values.put("results", gson.toJson(result.getPaidMockTestResults()));
        values.put("test_cats", gson.toJson(result.getTestCats()));
        SQLiteDatabase db = getWritableDatabase();
        // An id above 0 updates in place. If no row has that id, because it was deleted meanwhile,
        // update returns 0 and the code falls through to insert a row with a new id, which is
        // written back to the result.
        if (result.getId() > 0 && db.update(TABLE_RESULT, values, "id=?", new String[]{String.valueOf(result.getId())}) > 0)
            return result.getId();
        // insert returns -1 on failure, and that -1 is stored in the result too, so the next call
        // inserts again rather than updating.
        long id = db.insert(TABLE_RESULT, null, values);
        result.setId(id);
        return id;
    }

    public void deletePaidResult(long resultId) {
        getWritableDatabase().delete(TABLE_RESULT, "id=?", new String[]{String.valueOf(resultId)});
    }

    public boolean isPaidResultPending(int mockId) {
        return count(TABLE_RESULT, "mock_id=? AND status=?", String.valueOf(mockId), String.valueOf(AppConstant.RESULT_PAUSE)) > 0;
    }

    /**
     * Is true for any result waiting for upload, whichever test it belongs to.
     */
    public boolean isOfflineResultAvailable() {
        return count(TABLE_RESULT, "status=?", String.valueOf(AppConstant.RESULT_WAIT_FOR_SUBMIT)) > 0;
    }

    /**
     * The newest paused result of the test, or null.
     */
    public PaidResult fetchPaidResumeResult(int mockId) {
        // fetchResults orders by id DESC, so index 0 is the most recently inserted paused row.
        List<PaidResult> list = fetchResults("mock_id=? AND status=?", String.valueOf(mockId), String.valueOf(AppConstant.RESULT_PAUSE));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The newest submitted (isSubmitted) or paused result of the test, or null.
     */
    public PaidResult fetchPaidResult(int mockId, boolean isSubmitted) {
        // Only RESULT_SUBMIT and RESULT_PAUSE can be asked for here; rows waiting for upload are
        // never returned.
        int status = isSubmitted ? AppConstant.RESULT_SUBMIT : AppConstant.RESULT_PAUSE;
        List<PaidResult> list = fetchResults("mock_id=? AND status=?", String.valueOf(mockId), String.valueOf(status));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Ids of the tests that have a paused result.
     */
    public List<Integer> fetchPaidTestResume() {
        List<Integer> ids = new ArrayList<>();
        // The distinct form of query returns each mock_id once, even when a test has several
        // paused results.
        try (Cursor c = getReadableDatabase().query(true, TABLE_RESULT, new String[]{"mock_id"}, "status=?",
                new String[]{String.valueOf(AppConstant.RESULT_PAUSE)}, null, null, null, null)) {
            while (c.moveToNext())
                ids.add(c.getInt(0));
        }
        return ids;
    }

    /**
     * Refills the list in place with the submitted results, newest first.
     */
    public void fetchPaidSolutionList(List<PaidResult> list) {
        List<PaidResult> results = fetchResults("status=?", String.valueOf(AppConstant.RESULT_SUBMIT));
        // The list is cleared only after the read has succeeded, so an exception in fetchResults
        // leaves the old contents, and the caller keeps the same list object.
        list.clear();
        list.addAll(results);
    }

    /**
     * Results waiting to be uploaded, oldest first.
     */
    public List<PaidResult> fetchPaidResultWaitForSubmit() {
        List<PaidResult> list = fetchResults("status=?", String.valueOf(AppConstant.RESULT_WAIT_FOR_SUBMIT));
        // fetchResults gives newest first, and reversing makes the oldest upload first: ids 7, 5,
        // 2 become 2, 5, 7.
        java.util.Collections.reverse(list);
        return list;
    }

    /**
     * Gives the result the sections of the test that holds its answers: the sections with
     * questions, in cat order, as the test screen stores its answer lists. Returns the same
     * result; a null test leaves it as it is.
     */
    public PaidResult updatePaidResult(PaidResult result, PaidMockTest mockTest) {
        // A null result also comes straight back, as null.
        if (result == null || mockTest == null)
            return result;
        List<PaidTestCat> cats = new ArrayList<>();
        // getCats must not return null here, or the loop throws.
        for (PaidTestCat cat : mockTest.getCats()) {
            // Sections with no question list, or an empty one, are dropped, so section positions
            // count only sections that hold questions. Cats A with 10 questions, B with 0 and C
            // with 5 give [A, C], and C is position 1.
            if (cat != null && cat.getPaidQuestions() != null && cat.getPaidQuestions().size() > 0) {
                // The count is filled in on the section object itself, so the test passed in sees
                // the change too.
                if (cat.getNoOfQuestions() == 0)
                    cat.setNoOfQuestions(cat.getPaidQuestions().size());
                cats.add(cat);
            }
        }
        result.setTestCats(cats);
        // An existing positive count is kept even when it differs from cats.size().
        if (result.getSectionCount() <= 0)
            result.setSectionCount(cats.size());
        if (result.getTitle() == null)
            result.setTitle(mockTest.getTitle());
        return result;
    }

    private List<PaidResult> fetchResults(String selection, String... args) {
        List<PaidResult> list = new ArrayList<>();
        // A null column array means all columns. Rows come newest first by id, and every caller
        // relies on that order.
        try (Cursor c = getReadableDatabase().query(TABLE_RESULT, null, selection, args, null, null, "id DESC")) {
            while (c.moveToNext()) {
                PaidResult result = new PaidResult();
                // getColumnIndexOrThrow fails on a missing column instead of reading a wrong one.
                result.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                result.setMockId(c.getInt(c.getColumnIndexOrThrow("mock_id")));
                result.setPackageId(c.getInt(c.getColumnIndexOrThrow("package_id")));
                result.setPackageTitle(c.getString(c.getColumnIndexOrThrow("package_title")));
                result.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                result.setDate(c.getString(c.getColumnIndexOrThrow("date")));
                result.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                // insertOrUpdatePaidResult stores 1 or 0; any value other than 1 reads as false.
                result.setPracticeTest(c.getInt(c.getColumnIndexOrThrow("is_practice")) == 1);
                result.setStartTimeStamp(c.getLong(c.getColumnIndexOrThrow("start_time")));
                result.setEndTimeStamp(c.getLong(c.getColumnIndexOrThrow("end_time")));
                result.setTimeTaken(c.getLong(c.getColumnIndexOrThrow("time_taken")));
                result.setSectionCount(c.getInt(c.getColumnIndexOrThrow("section_count")));
                result.setLastSectionPos(c.getInt(c.getColumnIndexOrThrow("last_section_pos")));
                result.setLastQuePos(c.getInt(c.getColumnIndexOrThrow("last_que_pos")));
                // The TypeToken keeps the nested generic type, so Gson builds lists of
                // PaidMockTestResult rather than lists of maps; a null column gives a null list.
                result.setPaidMockTestResults(gson.fromJson(c.getString(c.getColumnIndexOrThrow("results")),
                        new TypeToken<List<List<PaidMockTestResult>>>() {
                        }.getType()));
                result.setTestCats(gson.fromJson(c.getString(c.getColumnIndexOrThrow("test_cats")),
                        new TypeToken<List<PaidTestCat>>() {
                        }.getType()));
                list.add(result);
            }
        }
        return list;
    }

    // endregion

    // region bookmarks

    public boolean isPaidQuestionBookmarked(int queId, int mockId) {
        // Bookmarks are per test, so the same question id under another mockId is a separate
        // bookmark.
        return count(TABLE_BOOKMARK, "que_id=? AND mock_id=?", String.valueOf(queId), String.valueOf(mockId)) > 0;
    }

    /**
     * Removes the bookmark when the question is bookmarked, adds it otherwise. Returns true when
     * the question is bookmarked afterwards.
     */
    public boolean updatePaidBookmark(PaidQuestion question, int mockId, int secId, String secName) {
        // A null id is treated as 0, so all id-less questions of one test share one bookmark.
        int queId = question.getId() == null ? 0 : question.getId();
        // The toggle depends on the stored state, so a second call on the same question and test
        // undoes the first.
        if (isPaidQuestionBookmarked(queId, mockId)) {
            // Deletes every row for the pair, so any duplicate rows go too.
            getWritableDatabase().delete(TABLE_BOOKMARK, "que_id=? AND mock_id=?", new String[]{String.valueOf(queId), String.valueOf(mockId)});
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("que_id", queId);
        values.put("mock_id", mockId);
        values.put("sec_id", secId);
        values.put("sec_name", secName);
        // The whole question is stored as JSON, so fetchBookmark can rebuild it without reading
        // the test table.
        values.put("data", gson.toJson(question));
        // The time is stored as text from getDate, not as a number; fetchBookmark orders by id
        // instead.
        values.put("created_at", getDate(System.currentTimeMillis()));
        getWritableDatabase().insert(TABLE_BOOKMARK, null, values);
        return true;
    }

    /**
     * Bookmarked questions, newest first, each with its test, section and date.
     */
    public ArrayList<PaidQuestion> fetchBookmark() {
        ArrayList<PaidQuestion> list = new ArrayList<>();
        // Columns are read by position, so the order of this array must match the indexes 0 to 4
        // used below.
        try (Cursor c = getReadableDatabase().query(TABLE_BOOKMARK, new String[]{"data", "mock_id", "sec_id", "sec_name", "created_at"},
                null, null, null, null, "id DESC")) {
            while (c.moveToNext()) {
                PaidQuestion question = gson.fromJson(c.getString(0), PaidQuestion.class);
                // A data value that Gson turns into null yields no question, and the row is
                // skipped.
                if (question == null)
                    continue;
                // Test, section and date are kept in their own columns, so they are copied onto
                // the question after parsing.
                question.setMockId(c.getInt(1));
                question.setSecId(c.getInt(2));
                question.setSecName(c.getString(3));
                question.setCreatedAt(c.getString(4));
                list.add(question);
            }
        }
        return list;
    }

    // endregion

    // region text helpers

    public String getDate(long timeMillis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.ENGLISH keeps month and AM/PM words in English whatever the device language; the
        // device time zone is used.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(timeMillis));
    }

    /**
     * Milliseconds as "M min : S sec"; zero or less gives "0 min : 0 sec".
     */
    public String timeTaken(long millis) {
        if (millis <= 0)
            return "0 min : 0 sec";
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        // This gives the seconds left after whole minutes. 125000 ms is 2 minutes and 125 minus
        // 120 is 5 seconds, so the text is 2 min : 5 sec; leftover milliseconds are dropped.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
        return String.format(Locale.ENGLISH, "%d min : %d sec", minutes, seconds);
    }

    /**
     * Drops the paragraph tags and surrounding blanks that would pad a short HTML text.
     */
    public String removePadding(String html) {
        // A null input returns a string instead of throwing.
        if (html == null)
            return "";
        // Each opening or closing p tag, with any attributes and in any case, becomes a space, and
        // so does each &nbsp;. trim then removes only the outer blanks, so <p>Yes</p> gives Yes
        // while spaces between paragraphs stay.
        return html.replaceAll("(?i)</?p[^>]*>", " ").replace("&nbsp;", " ").trim();
    }

    // endregion

    private long count(String table, String selection, String... args) {
        // COUNT(*) returns one row, so moveToFirst succeeds; the 0 fallback only covers a cursor
        // without a row.
        try (Cursor c = getReadableDatabase().query(table, new String[]{"COUNT(*)"}, selection, args, null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }
}
