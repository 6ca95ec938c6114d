/*
 * Keeps the MCQ module's local SQLite store: categories, tests, downloaded questions, attempt
 * results, bookmarks, open history and per-test statistics, one table each. getInstance gives one
 * shared helper; each method opens the database itself, and callDBFunction lets a caller run
 * several of them as one transaction. Server lists come in through insertCat and
 * insertMockTestList, deleteExtraCategory and deleteExtraMockTest remove what the server dropped,
 * and insertMockTest stores a test's questions. An attempt goes through insertResult, then
 * updateResultData while paused and completeResult on submit, which also marks the test attempted.
 * getInt and getString turn cursor columns into bean fields, with 0 or null for absent ones.
 */
package com.landelio.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.helper.model.HistoryModelResponse;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCatBean;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestBean;
import com.landelio.bean.MCQTestEntity;
import com.landelio.bean.MCQTestProperty;
import com.landelio.bean.MCQTestPropertyResponse;
import com.landelio.util.DateTimeUtil;
import com.landelio.util.Logger;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQUtil;
import com.landelio.util.PerformanceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The MCQ module's tables in the app database (file and version as set through
 * MCQSdk.setDBProperties). The app's own helper opens the same file, so the tables are created
 * with IF NOT EXISTS both on create and on every open, whichever helper opened the file first.
 * <p>
 * Selections (where) and orders that callers build as SQL text are used as given; values this
 * class adds are bound as arguments.
 */
public class MCQDbHelper extends SQLiteOpenHelper {

    /**
     * Table names are concatenated into CREATE_TABLES and into the raw SQL below. On an existing
     * install, a renamed constant points at a new empty table, because creation only adds tables
     * that are missing.
     */
    public static final String TABLE_CATEGORY = "mcq_category";
    public static final String TABLE_TEST = "mcq_test";
    public static final String TABLE_QUESTION = "mcq_question";
    public static final String TABLE_RESULT = "mcq_result";
    public static final String TABLE_BOOKMARK = "mcq_bookmark";
    public static final String TABLE_HISTORY = "mcq_history";
    public static final String TABLE_STATISTICS = "mcq_statistics";

    /**
     * These names are used both as ContentValues keys and inside the where strings built here.
     * Several where strings spell the same columns literally, so a rename must change both places.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CAT_ID = "cat_id";
    public static final String COLUMN_SUB_CAT_ID = "sub_cat_id";
    public static final String COLUMN_MOCK_TEST_ID = "mock_test_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_IS_ATTEMPTED = "is_attempted";
    public static final String COLUMN_IS_DOWNLOADED = "is_downloaded";
    /**
     * These three flag columns are the only names getFlagValues lets through, so upDateMockDb and
     * upDateMockDbForSubCatId cannot set any other column.
     */
    public static final String COLUMN_IS_SYNC = "is_sync";

    /**
     * The keys shape every write below. A test or category row is keyed by (id, cat_id), so one
     * test id can be stored once per category. Questions and bookmarks add mock_test_id, so
     * CONFLICT_REPLACE on the same triple overwrites the row. Results and history get
     * AUTOINCREMENT ids, so each attempt or open is its own row. Column defaults fill rows
     * inserted with only their keys, as insertMockTest does for a test it has no row for.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY + " (id INTEGER, cat_id INTEGER, title TEXT, image TEXT,"
                    + " ranking INTEGER DEFAULT 0, PRIMARY KEY (id, cat_id))",
            "CREATE TABLE IF NOT EXISTS " + TABLE_TEST + " (id INTEGER, cat_id INTEGER, sub_cat_id INTEGER DEFAULT 0,"
                    + " title TEXT, instruction TEXT, test_time INTEGER DEFAULT 0, quest_marks REAL DEFAULT 1,"
                    + " negative_marking REAL DEFAULT 0, test_markes REAL DEFAULT 0, view_count INTEGER DEFAULT 0,"
                    + " is_attempted INTEGER DEFAULT 0, is_downloaded INTEGER DEFAULT 0, is_sync INTEGER DEFAULT 0,"
                    + " PRIMARY KEY (id, cat_id))",
            "CREATE TABLE IF NOT EXISTS " + TABLE_QUESTION + " (id INTEGER, mock_test_id INTEGER, cat_id INTEGER,"
                    + " sub_cat_id INTEGER DEFAULT 0, option_question TEXT, option_a TEXT, option_b TEXT, option_c TEXT,"
                    + " option_d TEXT, option_e TEXT, option_ans TEXT, description TEXT, direction TEXT, date TEXT,"
                    + " PRIMARY KEY (id, mock_test_id, cat_id))",
            "CREATE TABLE IF NOT EXISTS " + TABLE_RESULT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, mock_test_id INTEGER,"
                    + " cat_id INTEGER, sub_cat_id INTEGER DEFAULT 0, title TEXT, query TEXT, data TEXT,"
                    + " correct INTEGER DEFAULT 0, wrong INTEGER DEFAULT 0, num_que INTEGER DEFAULT 0, time_taken TEXT,"
                    + " is_completed INTEGER DEFAULT 0, created_at TEXT, updated_at INTEGER DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS " + TABLE_BOOKMARK + " (id INTEGER, mock_test_id INTEGER, cat_id INTEGER,"
                    + " sub_cat_id INTEGER DEFAULT 0, option_question TEXT, option_a TEXT, option_b TEXT, option_c TEXT,"
                    + " option_d TEXT, option_e TEXT, option_ans TEXT, description TEXT, direction TEXT, date TEXT,"
                    + " PRIMARY KEY (id, mock_test_id, cat_id))",
            "CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY + " (auto_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER,"
                    + " cat_id INTEGER, sub_cat_id INTEGER DEFAULT 0, title TEXT, json_data TEXT, item_state TEXT,"
                    + " item_type INTEGER DEFAULT 0, created_at TEXT)",
            "CREATE TABLE IF NOT EXISTS " + TABLE_STATISTICS + " (test_id INTEGER, cat_id INTEGER, sub_cat_id INTEGER DEFAULT 0,"
                    + " stats TEXT, view_count INTEGER DEFAULT 0, PRIMARY KEY (test_id, cat_id))"
    };

    /**
     * History item type of a test opened to see its solution; other entries are attempts.
     */
    public static final int HISTORY_TYPE_SOLUTION = 4;
    /**
     * Item type stored for every history entry that is not a solution view; insertHistory picks
     * between this and HISTORY_TYPE_SOLUTION from its isSolution flag.
     */
    public static final int HISTORY_TYPE_TEST = 3;

    /**
     * volatile so that the double-checked lock in getInstance never hands another thread a partly
     * built helper.
     */
    private static volatile MCQDbHelper instance;
    /**
     * One Gson serves every conversion here, of result data and history properties; a Gson
     * instance can be shared between threads.
     */
    private final Gson gson = new Gson();

    /**
     * Private, so getInstance is the only way to get a helper; the null CursorFactory gives the
     * default cursors.
     */
    private MCQDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * The file name and version are the ones MCQSdk.setDBProperties stored ("mcq.sqlite" and
     * MCQConstant.DATABASE_VERSION until then).
     */
    public static MCQDbHelper getInstance(Context context) {
        // The first check runs without the lock, which keeps the usual call cheap. The second
        // check, inside the lock, stops two threads that both saw null from each building a
        // helper.
        if (instance == null) {
            synchronized (MCQDbHelper.class) {
                if (instance == null) {
                    // The application context is kept so the long-lived singleton does not hold on
                    // to an activity; a context that returns no application context is used as is.
                    Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    // Name and version are read only when the instance is built. The instance is
                    // never rebuilt, so later changes to these preferences do not reach this
                    // helper in the running process.
                    String name = MCQPreferences.getString(appContext, MCQConstant.SharedPref.DB_NAME, "mcq.sqlite");
                    int version = MCQPreferences.getInt(appContext, MCQConstant.SharedPref.DB_VERSION, MCQConstant.DATABASE_VERSION);
                    instance = new MCQDbHelper(appContext, name, version);
                }
            }
        }
        return instance;
    }

    /**
     * Runs only when this helper is the one that created the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Runs on every open, including when the app's helper made the file at a version this
        // helper sees as current, so that neither onCreate nor onUpgrade fires; creating missing
        // tables here covers that case. A read-only database cannot take DDL, so it is skipped.
        super.onOpen(db);
        if (!db.isReadOnly()) {
            createTables(db);
        }
    }

    /**
     * The module's tables hold cached server data and local results; an upgrade keeps them, since
     * they are created only when missing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is dropped or altered, so a column added to CREATE_TABLES reaches only tables
        // that are created after the change.
        createTables(db);
    }

    private static void createTables(SQLiteDatabase db) {
        // Each statement runs on its own; IF NOT EXISTS makes repeating them on every open cost no
        // more than the existence check.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    /**
     * Runs the work in one transaction on the calling thread, one caller at a time, so callers can
     * read what the work stored as soon as this returns. A failure rolls the transaction back and
     * is logged.
     */
    public synchronized void callDBFunction(Callable<Void> function) {
        // SQLiteOpenHelper hands the same database object to the methods the work calls, and its
        // transactions belong to the calling thread, so their writes join this transaction.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The work's return value is ignored; only whether it throws matters.
            function.call();
            // Reached only when the work returned normally; without this mark, endTransaction
            // rolls everything back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the method returns the same way after a
            // rollback as after a commit.
            Logger.e(Logger.getClassPath(MCQDbHelper.class, "callDBFunction"), e.toString());
        } finally {
            // In finally so the transaction is closed even on failure; otherwise the connection
            // would stay inside an open transaction.
            db.endTransaction();
        }
    }

    /**
     * Passes the text straight to MCQUtil.removePadding, for callers that already hold the helper.
     */
    public String removePadding(String s) {
        return MCQUtil.removePadding(s);
    }

    // ---------------------------------------------------------------- categories

    /**
     * Drops the stored sub categories of parentId that the new list no longer has.
     */
    public void deleteExtraCategory(List<MCQCatBean> catBeans, int parentId) {
        SQLiteDatabase db = getWritableDatabase();
        // Example: parentId 5 and new ids 7 and 9 build "cat_id=? AND id NOT IN (?,?)" with the
        // arguments "5", "7", "9", which removes every other child of 5.
        StringBuilder where = new StringBuilder("cat_id=?");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(parentId));
        // A null or empty list leaves only cat_id=?, so every stored sub category of parentId is
        // deleted.
        if (catBeans != null && catBeans.size() > 0) {
            where.append(" AND id NOT IN (");
            for (int i = 0; i < catBeans.size(); i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(String.valueOf(catBeans.get(i).getId()));
            }
            where.append(")");
        }
        db.delete(TABLE_CATEGORY, where.toString(), args.toArray(new String[0]));
    }

    /**
     * Stores the sub categories of parentId. A name in names (by category id) replaces the
     * server title.
     */
    public void insertCat(int parentId, List<MCQCatBean> catBeans, SparseArray<String> names) {
        // catBeans must not be null; names may be.
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < catBeans.size(); i++) {
            MCQCatBean bean = catBeans.get(i);
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, bean.getId());
            values.put(COLUMN_CAT_ID, parentId);
            // names is keyed by category id. SparseArray.get gives null for an id it lacks, and
            // both a null and an empty name fall back to the server title.
            String name = names != null ? names.get(bean.getId()) : null;
            values.put(COLUMN_TITLE, !TextUtils.isEmpty(name) ? name : bean.getTitle());
            values.put("image", bean.getImage());
            // A server ranking of 0 is replaced by the position in the list, counting from 1. For
            // example, the third bean with ranking 0 is stored as 3, which keeps server order in
            // mockFetchCategoryData's ranking sort.
            values.put("ranking", bean.getRanking() != 0 ? bean.getRanking() : i + 1);
            // REPLACE on (id, cat_id) overwrites a category already stored under this parent.
            db.insertWithOnConflict(TABLE_CATEGORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * The categories matching where (all when null), in ranking order. The i-th category gets
     * res[i] as its image resource when res has one, else placeHolder.
     */
    public ArrayList<MCQCategoryBean> mockFetchCategoryData(String where, int[] res, int placeHolder) {
        ArrayList<MCQCategoryBean> list = new ArrayList<>();
        // where is raw SQL with no bound arguments. Rows with the same ranking fall back to id
        // order, so the result order is stable.
        try (Cursor cursor = getReadableDatabase().query(TABLE_CATEGORY, null, where, null, null, null, "ranking ASC, id ASC")) {
            int i = 0;
            while (cursor.moveToNext()) {
                // res is matched by row position, not by category id. With res of length 2 and
                // three rows, the third row gets placeHolder; a null res gives placeHolder to
                // every row.
                int image = res != null && res.length > i ? res[i] : placeHolder;
                list.add(new MCQCategoryBean(getInt(cursor, COLUMN_ID), getString(cursor, COLUMN_TITLE), getString(cursor, "image"), image));
                i++;
            }
        }
        return list;
    }

    public HashMap<Integer, String> getCategoryHashData() {
        HashMap<Integer, String> map = new HashMap<>();
        // There is no order and no parent filter. A category id stored under several parents comes
        // back in several rows, and the map keeps whichever title the cursor returned last.
        try (Cursor cursor = getReadableDatabase().query(TABLE_CATEGORY, new String[]{COLUMN_ID, COLUMN_TITLE}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                map.put(cursor.getInt(0), cursor.getString(1));
            }
        }
        return map;
    }

    // ---------------------------------------------------------------- tests

    /**
     * Stores tests of the server list under catId (each test's own category goes to sub_cat_id).
     * Stored tests keep their local state; their details are refreshed.
     */
    public void insertMockTestList(List<MCQMockBean> list, int catId) {
        // list must not be null.
        SQLiteDatabase db = getWritableDatabase();
        for (MCQMockBean bean : list) {
            ContentValues values = new ContentValues();
            // values holds only detail columns, so the update below leaves is_attempted,
            // is_downloaded and is_sync as they were.
            values.put(COLUMN_TITLE, bean.getTitle());
            values.put(COLUMN_SUB_CAT_ID, bean.getCategoryId());
            values.put("instruction", bean.getInstruction());
            values.put("test_time", bean.getTestTime());
            values.put("quest_marks", bean.getQuestMarks());
            values.put("negative_marking", bean.getNegativeMarking());
            values.put("test_markes", bean.getTestMarks());
            values.put("view_count", bean.getViewCount());
            // The update runs first. Key columns are added to values only after it matched no row,
            // so the update never rewrites the key.
            int updated = db.update(TABLE_TEST, values, "id=? AND cat_id=?", new String[]{String.valueOf(bean.getId()), String.valueOf(catId)});
            if (updated == 0) {
                values.put(COLUMN_ID, bean.getId());
                values.put(COLUMN_CAT_ID, catId);
                // A new test gets the column defaults for its flags: not attempted, not
                // downloaded, not synced.
                db.insert(TABLE_TEST, null, values);
            }
        }
    }

    /**
     * Drops the stored, never attempted tests of catId that the server list no longer has.
     */
    public void deleteExtraMockTest(List<MCQMockBean> list, int catId) {
        // Attempted tests are never removed here, even when the server list no longer has them.
        StringBuilder where = new StringBuilder("cat_id=? AND is_attempted=0");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(catId));
        // As in deleteExtraCategory, a null or empty list drops every unattempted test of catId.
        // Otherwise, with catId 3 and ids 10 and 11, the arguments are "3", "10", "11".
        if (list != null && list.size() > 0) {
            where.append(" AND id NOT IN (");
            for (int i = 0; i < list.size(); i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(String.valueOf(list.get(i).getId()));
            }
            where.append(")");
        }
        getWritableDatabase().delete(TABLE_TEST, where.toString(), args.toArray(new String[0]));
    }

    /**
     * One test row, as the date quiz stores it (its id is the date).
     */
    public void insertMockTest(MCQMockBean bean, int catId) {
        // Goes through insertMockTestList, so an existing row keeps its flags and only its details
        // change.
        List<MCQMockBean> list = new ArrayList<>(1);
        list.add(bean);
        insertMockTestList(list, catId);
    }

    /**
     * The test linked to an article, stored under the article's category with the article's title
     * until its questions are downloaded. A stored test keeps its details; only a missing title is
     * filled in.
     */
    public void insertArticleTest(int mockTestId, int catId, int subCatId, String title) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, mockTestId);
        values.put(COLUMN_CAT_ID, catId);
        values.put(COLUMN_SUB_CAT_ID, subCatId);
        values.put(COLUMN_TITLE, title);
        // CONFLICT_IGNORE makes the insert return -1 when (mockTestId, catId) is already stored.
        // The existing row is then left alone, apart from the title update below.
        if (db.insertWithOnConflict(TABLE_TEST, null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
            ContentValues update = new ContentValues();
            update.put(COLUMN_TITLE, title);
            // The condition limits the update to a missing or empty title, so a title already
            // stored is kept.
            db.update(TABLE_TEST, update, "id=? AND cat_id=? AND (title IS NULL OR title='')",
                    new String[]{String.valueOf(mockTestId), String.valueOf(catId)});
        }
    }

    /**
     * No sub category override and no statistics: each question keeps its own sub category.
     */
    public void insertMockTest(List<MCQBaseMockTestBean> list, int mockTestId, int catId) {
        insertMockTest(list, mockTestId, catId, 0, null);
    }

    /**
     * Stores the questions of a test and marks the test downloaded. A sub category id of 0 keeps
     * each question's own. A non-empty statsJson is kept for the test's statistics.
     */
    public void insertMockTest(List<MCQBaseMockTestBean> list, int mockTestId, int catId, int subCatId, String statsJson) {
        // list must not be null. Running this inside callDBFunction makes the questions, the
        // download mark and the statistics one transaction.
        SQLiteDatabase db = getWritableDatabase();
        for (MCQBaseMockTestBean bean : list) {
            ContentValues values = getQuestionValues(bean);
            values.put(COLUMN_MOCK_TEST_ID, mockTestId);
            values.put(COLUMN_CAT_ID, catId);
            // Example: with subCatId 0, a question whose bean has sub category 12 is stored with
            // 12; with subCatId 8, every question is stored with 8.
            values.put(COLUMN_SUB_CAT_ID, subCatId != 0 ? subCatId : bean.getSubCatId());
            // REPLACE on (id, mock_test_id, cat_id) means downloading a test again overwrites its
            // questions instead of duplicating them. Stored questions that are absent from the new
            // list stay.
            db.insertWithOnConflict(TABLE_QUESTION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        ContentValues test = new ContentValues();
        test.put(COLUMN_IS_DOWNLOADED, 1);
        // Only is_downloaded is set, so a test row that is already stored keeps its details and
        // its other flags.
        int updated = db.update(TABLE_TEST, test, "id=? AND cat_id=?", new String[]{String.valueOf(mockTestId), String.valueOf(catId)});
        // When no test row exists yet, a minimal row with the test's keys is added. Its title is
        // null and its other columns take their defaults.
        if (updated == 0) {
            test.put(COLUMN_ID, mockTestId);
            test.put(COLUMN_CAT_ID, catId);
            test.put(COLUMN_SUB_CAT_ID, subCatId);
            db.insert(TABLE_TEST, null, test);
        }
        // Statistics are written only for non-empty text, so a download without them keeps any
        // stored earlier.
        if (!TextUtils.isEmpty(statsJson)) {
            updateStatistics(mockTestId, catId, subCatId, statsJson);
        }
    }

    private ContentValues getQuestionValues(MCQBaseMockTestBean bean) {
        // Holds the question's own id and content. Callers add the keys that place it, so the same
        // values serve both questions and bookmarks.
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, bean.getId());
        values.put("option_question", bean.getOptionQuestion());
        values.put("option_a", bean.getOptionA());
        values.put("option_b", bean.getOptionB());
        values.put("option_c", bean.getOptionC());
        values.put("option_d", bean.getOptionD());
        values.put("option_e", bean.getOptionE());
        values.put("option_ans", bean.getOptionAns());
        values.put("description", bean.getDescription());
        values.put("direction", bean.getDirection());
        values.put("date", bean.getDate());
        return values;
    }

    /**
     * Sets each named flag column to 1 for the test (is_attempted, is_downloaded, is_sync).
     */
    public void upDateMockDb(String[] columnNames, int mockTestId, int catId) {
        // Unknown names are dropped: {"is_attempted", "title"} sets only is_attempted. When no
        // valid name is left, no update runs.
        ContentValues values = getFlagValues(columnNames);
        if (values.size() > 0) {
            getWritableDatabase().update(TABLE_TEST, values, "id=? AND cat_id=?", new String[]{String.valueOf(mockTestId), String.valueOf(catId)});
        }
    }

    public void upDateMockDbForSubCatId(String columnName, int mockTestId, int subCatId) {
        ContentValues values = getFlagValues(new String[]{columnName});
        if (values.size() > 0) {
            // Matches on sub_cat_id instead of cat_id, that is, on the test's own category rather
            // than the category it was listed under in insertMockTestList.
            getWritableDatabase().update(TABLE_TEST, values, "id=? AND sub_cat_id=?", new String[]{String.valueOf(mockTestId), String.valueOf(subCatId)});
        }
    }

    private static ContentValues getFlagValues(String[] columnNames) {
        ContentValues values = new ContentValues();
        // A null array gives empty values, which both callers treat as nothing to do.
        if (columnNames != null) {
            for (String column : columnNames) {
                // Names are compared with equals, so a name written in another case is not
                // accepted.
                if (COLUMN_IS_ATTEMPTED.equals(column) || COLUMN_IS_DOWNLOADED.equals(column) || COLUMN_IS_SYNC.equals(column)) {
                    values.put(column, 1);
                }
            }
        }
        return values;
    }

    /**
     * Marks the tests the user attempted on any device: attempted, and with its result on the
     * server.
     */
    public void updateMockAttempt(int[] ids) {
        // Null or empty ids mean there is nothing to do; the early return also avoids building "id
        // IN ()".
        if (ids == null || ids.length == 0) return;
        // Matches on id alone, so a test stored under several categories is marked in every one.
        // Example: ids {4, 9} give "id IN (?,?)" with the arguments "4" and "9".
        StringBuilder where = new StringBuilder("id IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        where.append(")");
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_ATTEMPTED, 1);
        values.put(COLUMN_IS_SYNC, 1);
        getWritableDatabase().update(TABLE_TEST, values, where.toString(), args);
    }

    /**
     * The sub categories of the stored tests of a category (or of a sub category itself).
     */
    public int[] fetchSubCatForMockTest(int catId) {
        List<Integer> ids = new ArrayList<>();
        // A test is counted when it is listed under catId or when its own category is catId.
        // sub_cat_id>0 drops rows without a sub category, which keep the default 0. DISTINCT gives
        // each id once, and with no ORDER BY the order is whatever SQLite returns.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT sub_cat_id FROM " + TABLE_TEST
                + " WHERE (cat_id=? OR sub_cat_id=?) AND sub_cat_id>0", new String[]{String.valueOf(catId), String.valueOf(catId)})) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        // The ids are unboxed into an int array of the same size; no rows give an empty array,
        // never null.
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /**
     * The stored tests matching where, newest (highest id) first, with their local state; ids in
     * resumeIds are marked resumable.
     */
    public void getMockTestList(Set<Integer> resumeIds, ArrayList<MCQMockHomeBean> list, String where) {
        // where is raw SQL and may be null to select all tests. Rows are appended to the caller's
        // list, which is not cleared first.
        try (Cursor cursor = getReadableDatabase().query(TABLE_TEST, null, where, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                MCQMockHomeBean bean = new MCQMockHomeBean();
                bean.setId(getInt(cursor, COLUMN_ID));
                bean.setTitle(getString(cursor, COLUMN_TITLE));
                bean.setSubCatId(getInt(cursor, COLUMN_SUB_CAT_ID));
                bean.setInstruction(getString(cursor, "instruction"));
                bean.setTestTime(getInt(cursor, "test_time"));
                // The mark columns are REAL, so they are read as double. getColumnIndexOrThrow
                // needs the column to exist, which it does because every column is selected.
                bean.setQuestMarks(cursor.getDouble(cursor.getColumnIndexOrThrow("quest_marks")));
                bean.setNegativeMarking(cursor.getDouble(cursor.getColumnIndexOrThrow("negative_marking")));
                bean.setTestMarks(cursor.getDouble(cursor.getColumnIndexOrThrow("test_markes")));
                bean.setViewCount(getInt(cursor, "view_count"));
                bean.setAttempted(getInt(cursor, COLUMN_IS_ATTEMPTED) == 1);
                // The stored number is passed on as is, unlike the attempted and sync flags, which
                // become booleans here.
                bean.setDownload(getInt(cursor, COLUMN_IS_DOWNLOADED));
                bean.setSync(getInt(cursor, COLUMN_IS_SYNC) == 1);
                // A test is resumable when its id is in resumeIds, whatever category the paused
                // row carries.
                bean.setResume(resumeIds != null && resumeIds.contains(bean.getId()));
                list.add(bean);
            }
        }
    }

    public ArrayList<MCQMockHomeBean> getMockTestList(String where) {
        ArrayList<MCQMockHomeBean> list = new ArrayList<>();
        // Resume ids come from every paused result, not only from rows matching where; where
        // filters only the tests.
        getMockTestList(fetchTestResumeList(null), list, where);
        return list;
    }

    /**
     * Test id to title, sub category name and download state, for every stored test.
     */
    public HashMap<Integer, MCQTestBean> getMockTestListWithCategoryNames() {
        HashMap<Integer, MCQTestBean> map = new HashMap<>();
        // Loaded first so that each test's sub category id can be turned into a name. A sub
        // category missing from the category table gives a null name.
        HashMap<Integer, String> names = getCategoryHashData();
        try (Cursor cursor = getReadableDatabase().query(TABLE_TEST, new String[]{COLUMN_ID, COLUMN_TITLE, COLUMN_SUB_CAT_ID, COLUMN_IS_DOWNLOADED},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Keyed by test id alone, so a test stored under two categories leaves one entry,
                // from whichever row the cursor returned last.
                map.put(cursor.getInt(0), new MCQTestBean(cursor.getString(1), names.get(cursor.getInt(2)), cursor.getInt(3) == 1));
            }
        }
        return map;
    }

    // ---------------------------------------------------------------- questions

    /**
     * The questions matching where, in the given order ("id ASC", "RANDOM()", "RANDOM() LIMIT 20").
     */
    public ArrayList<MCQBaseMockTestBean> fetchMockTestQuestions(String where, String orderBy) {
        return fetchMockTestQuestions(where, null, orderBy);
    }

    /**
     * whereArgs fill the ? placeholders in where. The two-argument form passes none, so its where
     * must carry its values as text.
     */
    public ArrayList<MCQBaseMockTestBean> fetchMockTestQuestions(String where, String[] whereArgs, String orderBy) {
        ArrayList<MCQBaseMockTestBean> list = new ArrayList<>();
        // All columns are fetched so that getQuestion can fill every field.
        try (Cursor cursor = getReadableDatabase().query(TABLE_QUESTION, null, where, whereArgs, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                list.add(getQuestion(cursor));
            }
        }
        return list;
    }

    /**
     * Reads by column name, so column order does not matter; a NULL integer reads as 0 and a NULL
     * text as null.
     */
    private MCQBaseMockTestBean getQuestion(Cursor cursor) {
        MCQBaseMockTestBean bean = new MCQBaseMockTestBean();
        bean.setId(getInt(cursor, COLUMN_ID));
        bean.setMockTestId(getInt(cursor, COLUMN_MOCK_TEST_ID));
        bean.setCatId(getInt(cursor, COLUMN_CAT_ID));
        bean.setSubCatId(getInt(cursor, COLUMN_SUB_CAT_ID));
        bean.setOptionQuestion(getString(cursor, "option_question"));
        bean.setOptionA(getString(cursor, "option_a"));
        bean.setOptionB(getString(cursor, "option_b"));
        bean.setOptionC(getString(cursor, "option_c"));
        bean.setOptionD(getString(cursor, "option_d"));
        bean.setOptionE(getString(cursor, "option_e"));
        bean.setOptionAns(getString(cursor, "option_ans"));
        bean.setDescription(getString(cursor, "description"));
        bean.setDirection(getString(cursor, "direction"));
        bean.setDate(getString(cursor, "date"));
        return bean;
    }

    /**
     * Whether any question matching where is stored.
     */
    public Boolean getMockTestCatId(String where) {
        return getQuestionCount(where) > 0;
    }

    /**
     * Whether at least length questions matching where are stored.
     */
    public Boolean getMockTestCatIdWithLength(String where, int length) {
        // Math.max makes a length of 0 or less still require one question. For example, length 0
        // with no stored questions gives false, and length 20 with 19 stored gives false.
        return getQuestionCount(where) >= Math.max(1, length);
    }

    private int getQuestionCount(String where) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_QUESTION, new String[]{"COUNT(*)"}, where, null, null, null, null)) {
            // COUNT(*) returns one row even when nothing matches; the fallback 0 covers a cursor
            // that has no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * Whether a test matching where is stored with its questions.
     */
    public Boolean getMockTestTitle(String where) {
        // Checks the question table, exactly as getMockTestCatId does, so a test row without
        // questions gives false.
        return getMockTestCatId(where);
    }

    // ---------------------------------------------------------------- results

    /**
     * Opens the result row of a new attempt. A test has at most one unfinished row: when one is
     * there (a paused attempt) its id is returned instead, so that resuming continues it.
     */
    public long insertResult(String title, String query, int catId, int subCatId, int mockTestId) {
        SQLiteDatabase db = getWritableDatabase();
        // Only the newest unfinished row of this test and category is considered, whether or not
        // it holds paused data yet.
        try (Cursor cursor = db.query(TABLE_RESULT, new String[]{COLUMN_ID}, "mock_test_id=? AND cat_id=? AND is_completed=0",
                new String[]{String.valueOf(mockTestId), String.valueOf(catId)}, null, null, "id DESC", "1")) {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                ContentValues values = new ContentValues();
                values.put(COLUMN_TITLE, title);
                values.put("query", query);
                // On reuse, the row keeps its sub category, created_at and data; only title and
                // query are refreshed.
                db.update(TABLE_RESULT, values, "id=?", new String[]{String.valueOf(id)});
                return id;
            }
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_MOCK_TEST_ID, mockTestId);
        values.put(COLUMN_CAT_ID, catId);
        values.put(COLUMN_SUB_CAT_ID, subCatId);
        values.put(COLUMN_TITLE, title);
        values.put("query", query);
        // created_at is text and becomes the bean's date in getResult; updated_at is in
        // milliseconds and orders fetchTestResult and fetchTestResume.
        values.put("created_at", DateTimeUtil.getDatabaseDateTime());
        values.put("updated_at", System.currentTimeMillis());
        // insert returns the new row id, or -1 when the insert fails.
        return db.insert(TABLE_RESULT, null, values);
    }

    /**
     * Keeps the state of a paused attempt in its (still unfinished) row.
     */
    public void updateResultData(long autoId, MCQResultDataBean resultDataBean) {
        ContentValues values = new ContentValues();
        // A non-null data column is what makes a row count as paused in fetchTestResumeList,
        // isTestResumeAvailable and fetchPausedResult. The counts are also copied into columns so
        // result lists can read them without parsing.
        values.put("data", gson.toJson(resultDataBean));
        if (resultDataBean != null) {
            // Counts are written only when a bean is given; otherwise the stored counts stay.
            values.put("correct", resultDataBean.getCorrectAns());
            values.put("wrong", resultDataBean.getWrongAns());
            values.put("num_que", resultDataBean.getNumberOfQue());
        }
        // Moving updated_at forward makes this row the latest one in fetchTestResume's ordering
        // among paused rows.
        values.put("updated_at", System.currentTimeMillis());
        getWritableDatabase().update(TABLE_RESULT, values, "id=?", new String[]{String.valueOf(autoId)});
    }

    /**
     * Completes a result row with the submitted attempt (resultJson, an MCQResultDataBean) and the
     * time taken, and marks the test attempted.
     */
    public void completeResult(long autoId, String resultJson, String timeTaken, int catId, int mockTestId, long timeInMillis) {
        ContentValues values = new ContentValues();
        values.put("data", resultJson);
        values.put("time_taken", timeTaken);
        values.put("is_completed", 1);
        values.put("updated_at", timeInMillis);
        // Counts are taken from the JSON so that lists can show them without parsing. Empty text
        // or invalid JSON leaves the stored counts unchanged.
        MCQResultDataBean bean = parseResultData(resultJson);
        if (bean != null) {
            values.put("correct", bean.getCorrectAns());
            values.put("wrong", bean.getWrongAns());
            values.put("num_que", bean.getNumberOfQue());
        }
        SQLiteDatabase db = getWritableDatabase();
        // These are two separate writes unless the caller runs this inside callDBFunction. The
        // test is flagged through upDateMockDb, keyed on (mockTestId, catId).
        db.update(TABLE_RESULT, values, "id=?", new String[]{String.valueOf(autoId)});
        upDateMockDb(new String[]{COLUMN_IS_ATTEMPTED}, mockTestId, catId);
    }

    /**
     * The finished results matching where, newest first.
     */
    public ArrayList<MCQResultBean> fetchTestResult(String where) {
        // The caller's where is wrapped in parentheses so an OR inside it cannot escape the
        // completed filter. For example, "a=1 OR b=2" becomes "(a=1 OR b=2) AND is_completed=1".
        String selection = TextUtils.isEmpty(where) ? "is_completed=1" : "(" + where + ") AND is_completed=1";
        ArrayList<MCQResultBean> list = new ArrayList<>();
        // Rows with the same updated_at fall back to the higher id first.
        try (Cursor cursor = getReadableDatabase().query(TABLE_RESULT, null, selection, null, null, null, "updated_at DESC, id DESC")) {
            while (cursor.moveToNext()) {
                list.add(getResult(cursor));
            }
        }
        return list;
    }

    /**
     * The latest result row of a test that holds an attempt: its last finished one, else its
     * paused one. Never null; without a row the bean is empty.
     */
    public MCQResultBean fetchTestResume(int mockTestId) {
        // Matches mock_test_id in any category. Rows with no data, which were opened but never
        // paused or completed with data, are skipped.
        try (Cursor cursor = getReadableDatabase().query(TABLE_RESULT, null, "mock_test_id=? AND data IS NOT NULL",
                new String[]{String.valueOf(mockTestId)}, null, null, "is_completed DESC, updated_at DESC, id DESC", "1")) {
            // is_completed DESC puts finished rows (1) before paused ones (0). A test with both
            // returns its newest finished row; only a test without any finished row returns a
            // paused one.
            if (cursor.moveToFirst()) {
                return getResult(cursor);
            }
        }
        return new MCQResultBean();
    }

    /**
     * The paused attempt of a test, or null.
     */
    public MCQResultDataBean fetchPausedResult(int mockTestId, int catId) {
        // Unlike fetchTestResume, this matches the category too, and looks only at unfinished
        // rows.
        try (Cursor cursor = getReadableDatabase().query(TABLE_RESULT, new String[]{"data"}, "mock_test_id=? AND cat_id=? AND is_completed=0 AND data IS NOT NULL",
                new String[]{String.valueOf(mockTestId), String.valueOf(catId)}, null, null, "id DESC", "1")) {
            if (cursor.moveToFirst()) {
                // Data that fails to parse returns null, the same as when there is no paused
                // attempt.
                return parseResultData(cursor.getString(0));
            }
        }
        return null;
    }

    public boolean isTestResumeAvailable(int mockTestId) {
        // Matches any category; LIMIT 1 because only existence matters.
        try (Cursor cursor = getReadableDatabase().query(TABLE_RESULT, new String[]{COLUMN_ID}, "mock_test_id=? AND is_completed=0 AND data IS NOT NULL",
                new String[]{String.valueOf(mockTestId)}, null, null, null, "1")) {
            return cursor.moveToFirst();
        }
    }

    /**
     * The ids of the tests with a paused attempt among the rows matching where (all when null).
     */
    public Set<Integer> fetchTestResumeList(String where) {
        // Example: where "cat_id=3" gives "is_completed=0 AND data IS NOT NULL AND (cat_id=3)".
        // The Set drops repeats when a test has paused rows in several categories.
        String selection = "is_completed=0 AND data IS NOT NULL" + (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")");
        Set<Integer> ids = new HashSet<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_RESULT, new String[]{COLUMN_MOCK_TEST_ID}, selection, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        return ids;
    }

    /**
     * The raw data JSON is passed on unparsed, and created_at becomes the bean's date.
     */
    private MCQResultBean getResult(Cursor cursor) {
        MCQResultBean bean = new MCQResultBean();
        bean.setId(getInt(cursor, COLUMN_ID));
        bean.setMockTestId(getInt(cursor, COLUMN_MOCK_TEST_ID));
        bean.setCatId(getInt(cursor, COLUMN_CAT_ID));
        bean.setSubCatId(getInt(cursor, COLUMN_SUB_CAT_ID));
        bean.setTitle(getString(cursor, COLUMN_TITLE));
        bean.setCorrectAns(getInt(cursor, "correct"));
        bean.setWrongAns(getInt(cursor, "wrong"));
        bean.setNumberQue(getInt(cursor, "num_que"));
        bean.setTimeTaken(getString(cursor, "time_taken"));
        bean.setDate(getString(cursor, "created_at"));
        bean.setData(getString(cursor, "data"));
        return bean;
    }

    private MCQResultDataBean parseResultData(String json) {
        // Empty text and malformed JSON both give null, so callers treat them like a missing
        // attempt.
        if (TextUtils.isEmpty(json)) return null;
        try {
            return gson.fromJson(json, MCQResultDataBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * The local report: one chart row per test (or only testId when it is not 0) with its
     * finished attempts oldest first, each as a list row with its percentage, and their average.
     */
    public List<MCQTestEntity> getTestWisePerformanceList(int testId) {
        // A LinkedHashMap keeps insertion order, which follows the query order, so charts come out
        // by ascending test id.
        LinkedHashMap<Integer, MCQTestEntity> tests = new LinkedHashMap<>();
        // A testId of 0 means every test.
        String selection = "is_completed=1" + (testId != 0 ? " AND mock_test_id=?" : "");
        String[] args = testId != 0 ? new String[]{String.valueOf(testId)} : null;
        // Within a test, attempts are read oldest first, so each chart's list runs in time order.
        try (Cursor cursor = getReadableDatabase().query(TABLE_RESULT, null, selection, args, null, null, "mock_test_id ASC, updated_at ASC, id ASC")) {
            while (cursor.moveToNext()) {
                MCQResultBean result = getResult(cursor);
                MCQTestEntity chart = tests.get(result.getMockTestId());
                // A chart is keyed by test id only. Attempts of the same test under different
                // categories therefore share one chart, which takes its title and ids from the
                // oldest attempt.
                if (chart == null) {
                    chart = new MCQTestEntity(PerformanceHelper.ItemType.ITEM_TYPE_CHART, result.getTitle());
                    chart.setTestId(result.getMockTestId());
                    chart.setCategoryId(result.getCatId());
                    chart.subCatId = result.getSubCatId();
                    chart.setList(new ArrayList<>());
                    tests.put(result.getMockTestId(), chart);
                }
                MCQTestEntity attempt = new MCQTestEntity(PerformanceHelper.ItemType.ITEM_TYPE_LIST, result.getTitle());
                attempt.setTestId(result.getMockTestId());
                attempt.setCategoryId(result.getCatId());
                attempt.subCatId = result.getSubCatId();
                attempt.setCorrectQuestCount(result.getCorrectAns());
                attempt.setTotalQuestCount(result.getNumberQue());
                // A result with zero questions gets 0 instead of a call to calculatePercentage.
                attempt.setMarksPercent(result.getNumberQue() > 0 ? PerformanceHelper.calculatePercentage(result.getCorrectAns(), result.getNumberQue()) : 0);
                attempt.setCreatedAt(result.getDate());
                attempt.setTestName(result.getTitle());
                chart.getList().add(attempt);
            }
        }
        List<MCQTestEntity> list = new ArrayList<>(tests.values());
        for (MCQTestEntity chart : list) {
            int sum = 0;
            for (MCQTestEntity attempt : chart.getList()) {
                sum += attempt.getMarksPercent();
            }
            // Example: attempts at 50 and 75 give a sum of 125, and 125 / 2 = 62.5, which rounds
            // to 63. The float cast keeps the half before rounding.
            chart.setPercentageAverage(chart.getList().isEmpty() ? 0 : Math.round((float) sum / chart.getList().size()));
            // The count is the number of finished attempts of the test.
            chart.setNumberOfTestCount(chart.getList().size());
        }
        return list;
    }

    // ---------------------------------------------------------------- bookmarks

    public boolean isBookmarked(int questionId, int mockTestId, int catId) {
        // Matches the full key, so the same question under another test or category is a separate
        // bookmark.
        try (Cursor cursor = getReadableDatabase().query(TABLE_BOOKMARK, new String[]{COLUMN_ID}, "id=? AND mock_test_id=? AND cat_id=?",
                new String[]{String.valueOf(questionId), String.valueOf(mockTestId), String.valueOf(catId)}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    public void insertBookmark(MCQBaseMockTestBean bean, int mockTestId, int catId, int subCatId) {
        ContentValues values = getQuestionValues(bean);
        values.put(COLUMN_MOCK_TEST_ID, mockTestId);
        values.put(COLUMN_CAT_ID, catId);
        values.put(COLUMN_SUB_CAT_ID, subCatId);
        // REPLACE on the key makes bookmarking again overwrite the stored content instead of
        // adding a second row.
        getWritableDatabase().insertWithOnConflict(TABLE_BOOKMARK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteBookmark(int questionId, int mockTestId, int catId) {
        getWritableDatabase().delete(TABLE_BOOKMARK, "id=? AND mock_test_id=? AND cat_id=?",
                new String[]{String.valueOf(questionId), String.valueOf(mockTestId), String.valueOf(catId)});
    }

    public ArrayList<MCQBaseMockTestBean> fetchBookmarkList() {
        ArrayList<MCQBaseMockTestBean> list = new ArrayList<>();
        // rowid DESC lists the most recently stored bookmarks first. A replaced bookmark is stored
        // anew, so it moves to the top.
        try (Cursor cursor = getReadableDatabase().query(TABLE_BOOKMARK, null, null, null, null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                list.add(getQuestion(cursor));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- history

    /**
     * Records that a test was opened (state Attempted, Resumed or Solution), with its property.
     */
    public void insertHistory(String state, boolean isSolution, MCQTestProperty property) {
        // property must not be null. Each call adds a new row, so opening a test again adds
        // another entry rather than updating the old one.
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, property.getTestId());
        // A missing category property gives category 0 and sub category 0.
        int catId = property.getCategoryProperty() != null ? property.getCategoryProperty().getCatId() : 0;
        int subCatId = property.getCategoryProperty() != null ? property.getCategoryProperty().getSubCatId() : 0;
        // A sub category of 0 is filled from the mock bean when there is one.
        if (subCatId == 0 && property.getMockBean() != null) subCatId = property.getMockBean().getSubCatId();
        values.put(COLUMN_CAT_ID, catId);
        values.put(COLUMN_SUB_CAT_ID, subCatId);
        values.put(COLUMN_TITLE, property.getTestTitle());
        // The whole property is stored as JSON so that getTestProperty can rebuild it.
        values.put("json_data", gson.toJson(property));
        values.put("item_state", state);
        values.put("item_type", isSolution ? HISTORY_TYPE_SOLUTION : HISTORY_TYPE_TEST);
        values.put("created_at", DateTimeUtil.getDatabaseDateTime());
        getWritableDatabase().insert(TABLE_HISTORY, null, values);
    }

    /**
     * The history, newest first. With uniqueIds only the latest entry of each test is listed,
     * with the number of its entries as row count; with addCategoryName the sub title is the
     * category name from categoryNames.
     */
    public List<HistoryModelResponse> getTestHistory(boolean uniqueIds, boolean addCategoryName, HashMap<Integer, String> categoryNames) {
        List<HistoryModelResponse> list = new ArrayList<>();
        // With uniqueIds, the subquery groups entries by test id across all categories and takes
        // the highest auto_id, which is the newest because auto ids only rise, along with the
        // entry count. The join keeps that one row. Example: entries 3, 7 and 12 of test 40 give
        // row 12 with row_count 3.
        String sql = uniqueIds
                ? "SELECT h.*, c.row_count FROM " + TABLE_HISTORY + " h JOIN (SELECT id AS test_id, MAX(auto_id) AS last_id, COUNT(*) AS row_count FROM "
                + TABLE_HISTORY + " GROUP BY id) c ON h.auto_id = c.last_id ORDER BY h.auto_id DESC"
                : "SELECT *, 1 AS row_count FROM " + TABLE_HISTORY + " ORDER BY auto_id DESC";
        // Without uniqueIds, every entry is listed, each with a constant row count of 1.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                HistoryModelResponse item = new HistoryModelResponse();
                item.setAutoId(getInt(cursor, "auto_id"));
                item.setId(getInt(cursor, COLUMN_ID));
                item.setCatId(getInt(cursor, COLUMN_CAT_ID));
                item.setSubCatId(getInt(cursor, COLUMN_SUB_CAT_ID));
                item.setTitle(getString(cursor, COLUMN_TITLE));
                item.setJsonData(getString(cursor, "json_data"));
                item.setItemState(getString(cursor, "item_state"));
                item.setItemType(getInt(cursor, "item_type"));
                item.setCreatedAt(getString(cursor, "created_at"));
                // The one count fills the row count, the view count and its text form alike.
                item.setRowCount(getInt(cursor, "row_count"));
                item.setViewCount(getInt(cursor, "row_count"));
                item.setViewCountFormatted(String.valueOf(getInt(cursor, "row_count")));
                // The sub category's name is preferred, then the category's. Without either, the
                // sub title stays null.
                if (addCategoryName && categoryNames != null) {
                    String name = categoryNames.get(item.getSubCatId());
                    item.setSubTitle(name != null ? name : categoryNames.get(item.getCatId()));
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The property of the latest history entry of a test, or null when the test has none.
     */
    public MCQTestPropertyResponse getTestProperty(int testId) {
        // Takes the newest entry of the test in any category, through auto_id DESC with LIMIT 1.
        try (Cursor cursor = getReadableDatabase().query(TABLE_HISTORY, null, "id=?", new String[]{String.valueOf(testId)},
                null, null, "auto_id DESC", "1")) {
            if (cursor.moveToFirst()) {
                MCQTestProperty property = null;
                // Malformed JSON is logged, and the response is still returned with a null
                // property and the row's ids.
                try {
                    property = gson.fromJson(getString(cursor, "json_data"), MCQTestProperty.class);
                } catch (JsonSyntaxException e) {
                    Logger.e(Logger.getClassPath(MCQDbHelper.class, "getTestProperty"), e.toString());
                }
                return new MCQTestPropertyResponse(property, testId, getInt(cursor, COLUMN_CAT_ID), getInt(cursor, COLUMN_SUB_CAT_ID));
            }
        }
        return null;
    }

    /**
     * Counts every entry, across all tests.
     */
    public int getMCQHistoryRowCount() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_HISTORY, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * The auto id of the limit-th newest entry; the entries below it are the older ones.
     */
    public int getMinRowCountWithLimit(int limit) {
        // Example: limit 50 gives OFFSET 49, which is the auto id of the 50th newest entry;
        // passing that to clearAllRecordsLessThanAutoId keeps the newest 50. A limit of 0 or less
        // is treated as 1.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT auto_id FROM " + TABLE_HISTORY + " ORDER BY auto_id DESC LIMIT 1 OFFSET ?",
                new String[]{String.valueOf(Math.max(0, limit - 1))})) {
            // With fewer than limit entries there is no row, so 0 comes back. auto_id<0 then
            // matches nothing, so nothing is deleted.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public void clearAllRecordsLessThanAutoId(int autoId) {
        // The comparison is strictly less than, so the entry with autoId itself stays.
        getWritableDatabase().delete(TABLE_HISTORY, "auto_id<?", new String[]{String.valueOf(autoId)});
    }

    public void clearMCQHistory() {
        // Deletes all entries. AUTOINCREMENT still does not reuse earlier auto ids, so new entries
        // keep counting up.
        getWritableDatabase().delete(TABLE_HISTORY, null, null);
    }

    /**
     * One history entry, by its auto id and test id.
     */
    public void deleteHistory(int autoId, int testId) {
        // Both ids must match, so an auto id given with the wrong test id deletes nothing.
        getWritableDatabase().delete(TABLE_HISTORY, "auto_id=? AND id=?", new String[]{String.valueOf(autoId), String.valueOf(testId)});
    }

    /**
     * Every history entry of a test.
     */
    public void deleteHistory(int testId) {
        // Matches the test id in any category.
        getWritableDatabase().delete(TABLE_HISTORY, "id=?", new String[]{String.valueOf(testId)});
    }

    // ---------------------------------------------------------------- statistics

    /**
     * Keeps the statistics string sent when the test was downloaded, to be counted again when the
     * test is opened from the device.
     */
    public void updateStatistics(int testId, int catId, int subCatId, String stats) {
        // sub_cat_id and stats are overwritten. view_count is not in values, so a refresh keeps
        // the local count.
        ContentValues values = new ContentValues();
        values.put("sub_cat_id", subCatId);
        values.put("stats", stats);
        // The update runs first; a row is inserted only when none exists for (testId, catId).
        int updated = getWritableDatabase().update(TABLE_STATISTICS, values, "test_id=? AND cat_id=?", new String[]{String.valueOf(testId), String.valueOf(catId)});
        if (updated == 0) {
            values.put("test_id", testId);
            values.put(COLUMN_CAT_ID, catId);
            getWritableDatabase().insert(TABLE_STATISTICS, null, values);
        }
    }

    public String getStatistics(int testId, int catId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_STATISTICS, new String[]{"stats"}, "test_id=? AND cat_id=?",
                new String[]{String.valueOf(testId), String.valueOf(catId)}, null, null, null)) {
            // Returns null when the test has no statistics row.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Counts one more local view of the test.
     */
    public void addStatisticsView(int testId, int catId, int subCatId) {
        // Each UPDATE changes nothing when its row is missing, so a test without stored statistics
        // still gets its test row's count raised. The two statements are separate writes.
        getWritableDatabase().execSQL("UPDATE " + TABLE_STATISTICS + " SET view_count = view_count + 1 WHERE test_id=? AND cat_id=?",
                new Object[]{testId, catId});
        getWritableDatabase().execSQL("UPDATE " + TABLE_TEST + " SET view_count = view_count + 1 WHERE id=? AND cat_id=?",
                new Object[]{testId, catId});
    }

    // ---------------------------------------------------------------- user

    /**
     * Forgets what belongs to the user: history, results, bookmarks and the attempt and sync
     * marks of the tests.
     */
    public void clearUserData() {
        // Categories, tests, questions and statistics stay, as does each test's downloaded mark,
        // so downloaded tests can still be opened.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_HISTORY, null, null);
        db.delete(TABLE_RESULT, null, null);
        db.delete(TABLE_BOOKMARK, null, null);
        // One update with no where resets the two flags on every test row.
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_ATTEMPTED, 0);
        values.put(COLUMN_IS_SYNC, 0);
        db.update(TABLE_TEST, values, null, null);
    }

    private static int getInt(Cursor cursor, String column) {
        // getColumnIndex gives -1 for a column the cursor lacks, as with a narrow projection; both
        // that case and a NULL value read as 0.
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getInt(index) : 0;
    }

    private static String getString(Cursor cursor, String column) {
        // A missing column gives null, and getString also returns null for a NULL value.
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }
}
