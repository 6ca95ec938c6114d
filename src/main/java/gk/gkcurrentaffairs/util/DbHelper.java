/*
 * Keeps the app's articles, categories, mock tests and their questions, test results,
 * notifications, reading history and editorial points and words in one SQLite file, through one
 * helper shared by the whole app. Most writers update a row first and insert only when nothing
 * matched, so flags set on the device (favourite, read, attempted, downloaded) survive server
 * refreshes. Readers turn cursors into the app's beans, often filling a list the caller owns.
 * Callers group writes with callDBFunction, which runs on the calling thread, so tasks call it
 * from a background runner. Tables are created with IF NOT EXISTS on create, open and upgrade
 * rather than migrated.
 */
package gk.gkcurrentaffairs.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.helper.model.HistoryModelResponse;
import com.helper.util.BaseDatabaseHelper;

import gk.gkcurrentaffairs.bean.ArticleBean;
import gk.gkcurrentaffairs.bean.CatBean;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.bean.ClassModel;
import gk.gkcurrentaffairs.bean.HomeBean;
import gk.gkcurrentaffairs.bean.ListBean;
import gk.gkcurrentaffairs.bean.LocalMockData;
import gk.gkcurrentaffairs.bean.LocalMockList;
import gk.gkcurrentaffairs.bean.MockBean;
import gk.gkcurrentaffairs.bean.MockHomeBean;
import gk.gkcurrentaffairs.bean.MockTestBean;
import gk.gkcurrentaffairs.bean.NotificationListBean;
import gk.gkcurrentaffairs.bean.ResultBean;
import gk.gkcurrentaffairs.bean.ServerBean;
import gk.gkcurrentaffairs.bean.ServerCatListBean;
import gk.gkcurrentaffairs.bean.SubjectModel;
import gk.gkcurrentaffairs.editorial.ETVocubModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The app's local store in "gk.sqlite" (version 35), a file the MCQ module opens too. Whichever
 * helper opens the file first, the tables below are created on create and on every open.
 * <p>
 * Selections handed in by callers ("cat_id=5 AND id=12", "is_fav=1", ...) are used as given; an
 * empty selection means the given category. Values of the app's own SQL are bound as arguments.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String TAG = "DbHelper";
    public static final String DB_NAME = "gk.sqlite";
    /**
     * Raising this makes onUpgrade run, which here only creates tables that are missing; tables
     * that already exist keep their columns as they are.
     */
    public static final int DATABASE_VERSION = 35;

    /**
     * Public so callers can build selections and name flag columns, as TaskReadArticle does with
     * COLUMN_READ when it marks an article read.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CAT_ID = "cat_id";
    public static final String COLUMN_MOCK_TEST_ID = "mock_test_id";
    public static final String COLUMN_FAV = "is_fav";
    public static final String COLUMN_READ = "is_read";
    public static final String COLUMN_UUID = "uuid";
    /**
     * Questions in a randomly drawn test.
     */
    public static final int QUE_NUM = 20;
    /**
     * How many placeholder ids fetchLatestEmptyIds hands out for one content request.
     */
    private static final int EMPTY_IDS_PAGE = 10;

    /**
     * The raw SQL in fetchListBeans, getImpReadCount and clearArticleHistoryOldRecords spells
     * article, category and article_history out directly, so renaming a table means changing those
     * strings too.
     */
    private static final String TABLE_ARTICLE = "article";
    private static final String TABLE_CATEGORY = "category";
    private static final String TABLE_MOCK_TEST = "mock_test";
    private static final String TABLE_MOCK_QUESTION = "mock_test_question";
    private static final String TABLE_RESULT = "test_result";
    private static final String TABLE_NOTIFICATION = "notification";
    private static final String TABLE_ARTICLE_HISTORY = "article_history";

    private static final String COLUMN_SUB_CAT_ID = "sub_cat_id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_DESC = "description";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_VIEW_COUNT = "view_count";
    private static final String COLUMN_APPLY_ONLINE = "apply_online";
    private static final String COLUMN_READ_DETAILS = "read_details";
    private static final String COLUMN_PDF = "pdf";
    private static final String COLUMN_IMAGE = "image";
    private static final String COLUMN_IS_PDF = "is_pdf";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_RANKING = "ranking";
    private static final String COLUMN_RAW_DATA = "raw_data";
    private static final String COLUMN_OTHER_PROPERTIES = "other_properties";
    private static final String COLUMN_DATA = "data";

    /**
     * Article, category and mock test rows are keyed by id together with cat_id, so one server id
     * filed under two categories gives two rows, and lookups by id alone (fetchArticle,
     * getCategoryTitle) can then match more than one. Results, notifications and history rows get
     * their own autoincrement keys.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS article (" +
                    "id INTEGER NOT NULL, cat_id INTEGER NOT NULL, sub_cat_id INTEGER DEFAULT 0, title TEXT, " +
                    "description TEXT, date TEXT, view_count INTEGER DEFAULT 0, apply_online TEXT, read_details TEXT, " +
                    "pdf TEXT, image TEXT, is_pdf INTEGER DEFAULT 0, is_fav INTEGER DEFAULT 0, is_read INTEGER DEFAULT 0, " +
                    "PRIMARY KEY (id, cat_id))",
            "CREATE TABLE IF NOT EXISTS category (" +
                    "id INTEGER NOT NULL, cat_id INTEGER NOT NULL, title TEXT, image TEXT, type INTEGER DEFAULT 0, " +
                    "ranking REAL DEFAULT 0, raw_data TEXT, other_properties TEXT, PRIMARY KEY (id, cat_id))",
            "CREATE TABLE IF NOT EXISTS mock_test (" +
                    "id INTEGER NOT NULL, cat_id INTEGER NOT NULL, sub_cat_id INTEGER DEFAULT 0, title TEXT, " +
                    "test_time INTEGER DEFAULT 0, quest_marks REAL DEFAULT 0, negative_marking REAL DEFAULT 0, " +
                    "test_marks REAL DEFAULT 0, is_see_answer INTEGER DEFAULT 0, is_attempted INTEGER DEFAULT 0, " +
                    "is_downloaded INTEGER DEFAULT 0, is_sync INTEGER DEFAULT 0, PRIMARY KEY (id, cat_id))",
            "CREATE TABLE IF NOT EXISTS mock_test_question (" +
                    "id INTEGER NOT NULL, cat_id INTEGER NOT NULL, mock_test_id INTEGER NOT NULL, option_question TEXT, " +
                    "option_a TEXT, option_b TEXT, option_c TEXT, option_d TEXT, option_e TEXT, option_ans TEXT, " +
                    "description TEXT, PRIMARY KEY (id, cat_id, mock_test_id))",
            "CREATE TABLE IF NOT EXISTS test_result (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, cat_id INTEGER, time INTEGER, " +
                    "mock_test_id INTEGER, correct INTEGER DEFAULT 0, wrong INTEGER DEFAULT 0, num_que INTEGER DEFAULT 0, " +
                    "time_taken TEXT, data TEXT)",
            "CREATE TABLE IF NOT EXISTS notification (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, data TEXT, is_read INTEGER DEFAULT 0, " +
                    "uuid TEXT, date TEXT)",
            "CREATE TABLE IF NOT EXISTS article_history (" +
                    "auto_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, title TEXT, cat_id INTEGER, " +
                    "sub_cat_id INTEGER, view_count INTEGER, is_web_view INTEGER, created_at TEXT)"
    };

    /**
     * Replaced when getInstance sees a different application context; read and swapped only under
     * the class lock that getInstance holds.
     */
    private static DbHelper instance;
    /**
     * The application context: compared by identity in getInstance and used to read the
     * preferences in getImpReadCount.
     */
    private final Context context;
    /**
     * Turns a server category's nested sub categories into the raw_data JSON text.
     */
    private final Gson gson = new Gson();

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One helper for the application context. A different application (a fresh test run) gets a
     * fresh helper.
     */
    public static synchronized DbHelper getInstance(Context context) {
        // Falls back to the given context when it reports no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared with !=, so only the very same context object reuses the helper; any other
        // object gets a new one.
        if (instance == null || instance.context != appContext) {
            instance = new DbHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Same table list as onOpen, so a file made here and one made first by the MCQ module end
        // up with the same tables.
        createTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // A read-only handle cannot run CREATE statements, so the tables are then left as an
        // earlier writable open made them.
        if (!db.isReadOnly()) {
            createTables(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is dropped or altered: each CREATE uses IF NOT EXISTS, so an upgrade only adds
        // missing tables and stored rows stay.
        createTables(db);
    }

    private static void createTables(SQLiteDatabase db) {
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
        // CREATE_EDITORIAL_TABLES is declared further down, but all static fields are set when the
        // class initialises, before any helper can open the file, so it is filled by the time this
        // runs.
        for (String sql : CREATE_EDITORIAL_TABLES) {
            db.execSQL(sql);
        }
    }

    private SQLiteDatabase getDb() {
        // SQLiteOpenHelper keeps the database it opened, so after the first call, which runs
        // onCreate or onOpen, every call returns the same handle.
        return getWritableDatabase();
    }

    /**
     * Runs the callable in one transaction on the calling thread and returns when it is done. A
     * callable that throws rolls its changes back; the error is logged.
     */
    public void callDBFunction(Callable<Void> callable) {
        // Code inside the callable reaches the database through getDb too and gets this same
        // handle, so its statements join the transaction begun here.
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            callable.call();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The error goes no further: the caller gets no sign of failure and goes on with
            // whatever it collected, as TaskGetSubCatTree still reports the list it has.
            Log.e(TAG, "callDBFunction", e);
        } finally {
            // Ends the transaction in every case; when setTransactionSuccessful was not reached,
            // the changes made since beginTransaction are rolled back.
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- articles

    /**
     * Stores articles under catId. A stored article keeps its favourite and read flags when its
     * content is refreshed. An item with no title is an id placeholder: it is added only when the
     * article is not stored yet. isDelete first drops the category's articles that are not
     * favourites.
     */
    public void insertArticle(List<ServerBean> list, int catId, boolean isPdf, boolean isDelete) {
        SQLiteDatabase db = getDb();
        if (isDelete) {
            // Runs before the null check, so a null list with isDelete still clears the category's
            // articles that are not favourites; favourites are kept so a refresh does not lose
            // them.
            db.delete(TABLE_ARTICLE, COLUMN_CAT_ID + "=? AND " + COLUMN_FAV + "=0", args(catId));
        }
        if (list == null) {
            return;
        }
        for (ServerBean serverBean : list) {
            // Null items and items without an article bean are skipped, not stored.
            ArticleBean bean = serverBean != null ? serverBean.getArticleBean() : null;
            if (bean == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, bean.getId());
            values.put(COLUMN_CAT_ID, catId);
            values.put(COLUMN_SUB_CAT_ID, bean.getSubCatId());
            values.put(COLUMN_TITLE, bean.getTitle());
            values.put(COLUMN_DESC, bean.getDescription());
            values.put(COLUMN_DATE, bean.getDate());
            values.put(COLUMN_VIEW_COUNT, bean.getViewCount());
            values.put(COLUMN_APPLY_ONLINE, bean.getApplyOnline());
            values.put(COLUMN_READ_DETAILS, bean.getReadDetails());
            values.put(COLUMN_PDF, bean.getPdf());
            values.put(COLUMN_IMAGE, bean.getImage_thumb());
            // With isPdf false is_pdf is left out: an update keeps the stored value, and a fresh
            // insert takes the column default 0.
            if (isPdf) {
                values.put(COLUMN_IS_PDF, 1);
            }
            // A placeholder carries only its id. CONFLICT_IGNORE leaves a row with the same (id,
            // cat_id) untouched, so a stored article is not blanked by a later list of bare ids,
            // while a new id is stored with no content for fetchLatestEmptyIds to find.
            if (TextUtils.isEmpty(bean.getTitle())) {
                db.insertWithOnConflict(TABLE_ARTICLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else if (db.update(TABLE_ARTICLE, values, COLUMN_ID + "=? AND " + COLUMN_CAT_ID + "=?", args(bean.getId(), catId)) == 0) {
                db.insert(TABLE_ARTICLE, null, values);
            }
        }
    }

    /**
     * Stores downloaded articles, each under the category it names, in its own transaction.
     */
    public void storeArticles(List<ServerBean> list) {
        // All items share this one transaction, so an exception part way rolls back the articles
        // stored earlier in the same call as well.
        callDBFunction(() -> {
            for (ServerBean serverBean : list) {
                if (serverBean != null && serverBean.getArticleBean() != null) {
                    // Each article is filed under the category its own bean names, not under one
                    // category for the whole list.
                    insertArticle(Collections.singletonList(serverBean), serverBean.getArticleBean().getCatId(), false, false);
                }
            }
            return null;
        });
    }

    /**
     * Fills list with the stored articles of the selection (or of catId when the selection is
     * empty) of the given kind, newest id first, skipping id placeholders. The list is swapped in
     * one step and the listener told. Returns the id of the last (oldest) row, which pages the
     * next server request, or 0 when nothing is stored.
     */
    public int fetchHomeData(ArrayList<ListBean> list, String query, int catId, boolean isPdf, AppResponse.ListModifyListener listener) {
        // Rows are read before the caller's list is touched, so that list is never left half empty
        // while the query runs.
        ArrayList<ListBean> rows = fetchListBeans(query, catId, null, isPdf, false);
        list.clear();
        list.addAll(rows);
        if (listener != null) {
            // Called on whatever thread ran this method; moving the adapter update to the main
            // thread is up to the listener.
            listener.onNotifyDataSetChangedInMainThread();
        }
        // Rows come newest id first, so the last one is the oldest: ids 30, 25, 18 give 18.
        return rows.isEmpty() ? 0 : rows.get(rows.size() - 1).getId();
    }

    public ArrayList<ListBean> fetchHomeDataByDate(String date, String query, int catId, boolean isPdf) {
        return fetchHomeDataByDate(date, query, catId, isPdf, false);
    }

    /**
     * The stored articles of one day (date as yyyy-MM-dd), newest id first unless isAscending.
     */
    public ArrayList<ListBean> fetchHomeDataByDate(String date, String query, int catId, boolean isPdf, boolean isAscending) {
        return fetchListBeans(query, catId, date, isPdf, isAscending);
    }

    private ArrayList<ListBean> fetchListBeans(String query, int catId, String date, boolean isPdf, boolean isAscending) {
        List<String> selectionArgs = new ArrayList<>();
        // Must come first: with no query, selection adds catId as the first argument, and each
        // argument added after it has to line up with the placeholder appended after it.
        StringBuilder selection = new StringBuilder(selection(query, catId, selectionArgs));
        // PDF books and plain articles share the table; this filter keeps the two lists apart.
        selection.append(" AND ").append(COLUMN_IS_PDF).append("=?");
        selectionArgs.add(String.valueOf(isPdf ? 1 : 0));
        if (date != null) {
            // Compared as text, so the day has to be written exactly as the date column stores it.
            selection.append(" AND ").append(COLUMN_DATE).append("=?");
            selectionArgs.add(date);
        }
        // Leaves out id placeholders, which have no title.
        selection.append(" AND ").append(notEmptyTitle());
        // category_name takes the sub category's title and falls back to the article's own
        // category; it is null when neither is stored. LIMIT 1 picks one row when the same
        // category id sits under several parents.
        String sql = "SELECT a.*, COALESCE((SELECT c.title FROM category c WHERE c.id = a.sub_cat_id LIMIT 1), " +
                "(SELECT c.title FROM category c WHERE c.id = a.cat_id LIMIT 1)) AS category_name " +
                "FROM article a WHERE " + selection + " ORDER BY a.id " + (isAscending ? "ASC" : "DESC");
        ArrayList<ListBean> rows = new ArrayList<>();
        try (Cursor c = getDb().rawQuery(sql, selectionArgs.toArray(new String[0]))) {
            while (c.moveToNext()) {
                ListBean bean = new ListBean();
                bean.setId(c.getInt(c.getColumnIndexOrThrow(COLUMN_ID)));
                bean.setText(c.getString(c.getColumnIndexOrThrow(COLUMN_TITLE)));
                bean.setDesc(c.getString(c.getColumnIndexOrThrow(COLUMN_DESC)));
                bean.setSubCatId(c.getInt(c.getColumnIndexOrThrow(COLUMN_SUB_CAT_ID)));
                bean.setCategory(c.getString(c.getColumnIndexOrThrow("category_name")));
                bean.setFav(c.getInt(c.getColumnIndexOrThrow(COLUMN_FAV)) == 1);
                rows.add(bean);
            }
        }
        return rows;
    }

    /**
     * Ids of the id placeholders of the selection (or of catId), newest first, at most one
     * request's worth. Empty when none are left.
     */
    public String[] fetchLatestEmptyIds(String query, int catId) {
        List<String> selectionArgs = new ArrayList<>();
        // NOT (...) is true for a null title as well as an empty one: for null, title IS NOT NULL
        // is false, so the AND is false and its negation true.
        String selection = selection(query, catId, selectionArgs) + " AND NOT (" + notEmptyTitle() + ")";
        List<String> ids = new ArrayList<>();
        // Newest placeholder ids first, at most EMPTY_IDS_PAGE of them: with 14 placeholders
        // stored, the 10 highest ids come back and the other 4 wait for a later call.
        try (Cursor c = getDb().query(TABLE_ARTICLE, new String[]{COLUMN_ID}, selection,
                selectionArgs.toArray(new String[0]), null, null, COLUMN_ID + " DESC", String.valueOf(EMPTY_IDS_PAGE))) {
            while (c.moveToNext()) {
                ids.add(String.valueOf(c.getInt(0)));
            }
        }
        return ids.toArray(new String[0]);
    }

    /**
     * Fills list with the articles of the selection (or of catId), newest first, and returns the
     * position of clickedId in it (0 when it is not there).
     */
    public int fetchDescData(ArrayList<HomeBean> list, String query, int clickedId, int catId, boolean isWebView) {
        List<String> selectionArgs = new ArrayList<>();
        String selection = selection(query, catId, selectionArgs) + " AND " + notEmptyTitle();
        list.clear();
        int position = 0;
        try (Cursor c = getDb().query(TABLE_ARTICLE, null, selection, selectionArgs.toArray(new String[0]),
                null, null, COLUMN_ID + " DESC")) {
            while (c.moveToNext()) {
                HomeBean bean = toHomeBean(c);
                // The index the bean is about to take; if clickedId appears in more than one
                // category of the selection, the later, older row's index wins.
                if (bean.getId() == clickedId) {
                    position = list.size();
                }
                list.add(bean);
            }
        }
        // 0 is also the index of the newest article, so a clickedId that is not found opens the
        // first page.
        return position;
    }

    /**
     * The stored article with this id, or null.
     */
    public HomeBean fetchArticle(int id) {
        // Matches on id alone, so when the same id is stored under several categories one of those
        // rows is returned.
        try (Cursor c = getDb().query(TABLE_ARTICLE, null, COLUMN_ID + "=?", args(id), null, null, null, "1")) {
            return c.moveToFirst() ? toHomeBean(c) : null;
        }
    }

    /**
     * Sets one flag column (COLUMN_FAV, COLUMN_READ) of an article of a category.
     */
    public void updateArticle(int id, String column, int value, int catId) {
        ContentValues values = new ContentValues();
        // column is used as a column name, so it must name an article column. When the article is
        // not stored, the update touches no row and nothing is inserted.
        values.put(column, value);
        getDb().update(TABLE_ARTICLE, values, COLUMN_ID + "=? AND " + COLUMN_CAT_ID + "=?", args(id, catId));
    }

    /**
     * "id/file.pdf" for an article with a PDF, else null.
     */
    public String getUrlForPDF(int id) {
        // Rows with a null or empty pdf are skipped; id 42 with pdf notes.pdf gives 42/notes.pdf.
        try (Cursor c = getDb().query(TABLE_ARTICLE, new String[]{COLUMN_PDF}, COLUMN_ID + "=? AND "
                + COLUMN_PDF + " IS NOT NULL AND " + COLUMN_PDF + "!=''", args(id), null, null, null, "1")) {
            return c.moveToFirst() ? id + "/" + c.getString(0) : null;
        }
    }

    /**
     * How many of the important updates (ids kept in the preferences as "[3, 7]") have not been
     * read here.
     */
    public int getImpReadCount() {
        Set<String> ids = new HashSet<>();
        String impUpdates = AppPreferences.getImpUpdates(context);
        if (!TextUtils.isEmpty(impUpdates)) {
            // "[3, 7]" loses its brackets and splits into "3" and " 7", trimmed to 3 and 7; the
            // set drops repeats, so "[3, 3]" counts once.
            for (String part : impUpdates.replace("[", "").replace("]", "").split(",")) {
                String id = part.trim();
                // isDigitsOnly is true for an empty string, so the empty check is what drops
                // blanks such as those from "[]" or a trailing comma; signs and letters fail and
                // are dropped.
                if (TextUtils.isDigitsOnly(id) && !id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        if (ids.isEmpty()) {
            // No ids means nothing unread, and it keeps the query below from getting an empty IN
            // ().
            return 0;
        }
        StringBuilder in = new StringBuilder();
        // One placeholder per id: two ids give "?,?".
        for (int i = 0; i < ids.size(); i++) {
            in.append(i == 0 ? "?" : ",?");
        }
        // DISTINCT because an article stored and read under two categories has two rows but is one
        // update.
        try (Cursor c = getDb().rawQuery("SELECT COUNT(DISTINCT id) FROM article WHERE is_read=1 AND id IN (" + in + ")",
                ids.toArray(new String[0]))) {
            int read = c.moveToFirst() ? c.getInt(0) : 0;
            // Ids 3 and 7 with only 3 read give 2 - 1 = 1 unread.
            return ids.size() - read;
        }
    }

    private HomeBean toHomeBean(Cursor c) {
        // Needs a cursor over every column it names; a projection missing one makes
        // getColumnIndexOrThrow throw. The pdf, image and is_pdf columns are not copied.
        HomeBean bean = new HomeBean();
        bean.setId(c.getInt(c.getColumnIndexOrThrow(COLUMN_ID)));
        bean.setTitle(c.getString(c.getColumnIndexOrThrow(COLUMN_TITLE)));
        bean.setDesc(c.getString(c.getColumnIndexOrThrow(COLUMN_DESC)));
        bean.setSubCatId(c.getInt(c.getColumnIndexOrThrow(COLUMN_SUB_CAT_ID)));
        bean.setDate(c.getString(c.getColumnIndexOrThrow(COLUMN_DATE)));
        bean.setViewCount(c.getInt(c.getColumnIndexOrThrow(COLUMN_VIEW_COUNT)));
        bean.setApplyOnline(c.getString(c.getColumnIndexOrThrow(COLUMN_APPLY_ONLINE)));
        bean.setReadDetails(c.getString(c.getColumnIndexOrThrow(COLUMN_READ_DETAILS)));
        bean.setFav(c.getInt(c.getColumnIndexOrThrow(COLUMN_FAV)) == 1);
        bean.setRead(c.getInt(c.getColumnIndexOrThrow(COLUMN_READ)) == 1);
        return bean;
    }

    // ---------------------------------------------------------------- categories

    /**
     * Stores server categories under their parent; nested sub categories are kept as JSON.
     */
    public void insertCategoryData(List<ServerCatListBean> list) {
        if (list == null) {
            return;
        }
        for (ServerCatListBean bean : list) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TITLE, bean.getTitle());
            values.put(COLUMN_IMAGE, bean.getImage());
            values.put(COLUMN_TYPE, bean.getCategoryType());
            values.put(COLUMN_RANKING, bean.getRanking());
            // Nested sub categories are kept as JSON text; toCategoryBean hands it back as raw
            // data without parsing it.
            values.put(COLUMN_RAW_DATA, bean.getCatBeans() != null ? gson.toJson(bean.getCatBeans()) : null);
            values.put(COLUMN_OTHER_PROPERTIES, bean.getOtherProperties());
            // Every column but the keys is written, so a server refresh replaces all stored
            // details of the category.
            upsertCategory(bean.getId(), bean.getParentId(), values);
        }
    }

    /**
     * Stores categories under their parent, keeping what else is stored for them.
     */
    public void insertCat(List<CatBean> list) {
        if (list == null) {
            return;
        }
        for (CatBean bean : list) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TITLE, bean.getTitle());
            // Only the title is written, so image, type, ranking and raw data stored before are
            // kept.
            upsertCategory(bean.getId(), bean.getParentId(), values);
        }
    }

    private void upsertCategory(int id, int parentId, ContentValues values) {
        SQLiteDatabase db = getDb();
        // Update first; the keys are added to values only for the insert. values is changed here,
        // so each call needs a fresh object.
        if (db.update(TABLE_CATEGORY, values, COLUMN_ID + "=? AND " + COLUMN_CAT_ID + "=?", args(id, parentId)) == 0) {
            values.put(COLUMN_ID, id);
            values.put(COLUMN_CAT_ID, parentId);
            db.insert(TABLE_CATEGORY, null, values);
        }
    }

    /**
     * The sub categories of parentId ordered by ranking (orderBy " ASC" or " DESC"). Each gets
     * imageRes as its image, and its image path is prefixed with imageUrl unless it is a full URL.
     * When map is given, it is filled by id too.
     */
    public ArrayList<CategoryBean> fetchCategoryDataWithRank(int parentId, HashMap<Integer, CategoryBean> map, int imageRes, String imageUrl, String orderBy) {
        ArrayList<CategoryBean> list = new ArrayList<>();
        try (Cursor c = getDb().query(TABLE_CATEGORY, null, COLUMN_CAT_ID + "=?", args(parentId), null, null,
                COLUMN_RANKING + orderBy)) {
            while (c.moveToNext()) {
                CategoryBean bean = toCategoryBean(c);
                bean.setCategoryImage(imageRes);
                String image = c.getString(c.getColumnIndexOrThrow(COLUMN_IMAGE));
                if (!TextUtils.isEmpty(image)) {
                    // A path starting with http is kept; otherwise imageUrl goes in front, so
                    // "cat/7.png" with imageUrl "base/" gives "base/cat/7.png". With no imageUrl
                    // the stored path is used.
                    bean.setImageUrl(image.startsWith("http") || imageUrl == null ? image : imageUrl + image);
                }
                list.add(bean);
                if (map != null) {
                    // A later row with the same id replaces an earlier one in the map.
                    map.put(bean.getCategoryId(), bean);
                }
            }
        }
        return list;
    }

    /**
     * The sub categories of catId in id order. The images are handed out by position; rows beyond
     * them get defaultImage. When map is given, it is filled by id too.
     */
    public ArrayList<CategoryBean> fetchCategoryData(int catId, int[] images, int defaultImage, HashMap<Integer, CategoryBean> map) {
        ArrayList<CategoryBean> list = fetchCategories(COLUMN_CAT_ID + "=?", args(catId), images, defaultImage);
        if (map != null) {
            for (CategoryBean bean : list) {
                map.put(bean.getCategoryId(), bean);
            }
        }
        return list;
    }

    /**
     * The categories of a selection such as "cat_id=6", with images handed out as in
     * fetchCategoryData.
     */
    public ArrayList<CategoryBean> MockFetchCategoryData(String query, int[] images, int placeholder) {
        // An empty query selects every category; the selection is used with no arguments.
        return fetchCategories(TextUtils.isEmpty(query) ? null : query, null, images, placeholder);
    }

    private ArrayList<CategoryBean> fetchCategories(String selection, String[] selectionArgs, int[] images, int defaultImage) {
        ArrayList<CategoryBean> list = new ArrayList<>();
        try (Cursor c = getDb().query(TABLE_CATEGORY, null, selection, selectionArgs, null, null, COLUMN_ID + " ASC")) {
            while (c.moveToNext()) {
                CategoryBean bean = toCategoryBean(c);
                // The image index is the row's position so far: with three images and five rows,
                // rows 0 to 2 get images[0] to images[2] and rows 3 and 4 get defaultImage; null
                // images give every row defaultImage.
                bean.setCategoryImage(images != null && images.length > list.size() ? images[list.size()] : defaultImage);
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Every stored category by id.
     */
    public HashMap<Integer, CategoryBean> fetchCategoryNames() {
        HashMap<Integer, CategoryBean> map = new HashMap<>();
        // No order is given; when one id is stored under several parents, whichever of its rows
        // comes last keeps the map entry.
        try (Cursor c = getDb().query(TABLE_CATEGORY, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                CategoryBean bean = toCategoryBean(c);
                map.put(bean.getCategoryId(), bean);
            }
        }
        return map;
    }

    /**
     * The names of the sub categories of parentId by id.
     */
    public HashMap<Integer, String> fetchCategoryNames(int parentId) {
        HashMap<Integer, String> map = new HashMap<>();
        try (Cursor c = getDb().query(TABLE_CATEGORY, new String[]{COLUMN_ID, COLUMN_TITLE}, COLUMN_CAT_ID + "=?",
                args(parentId), null, null, null)) {
            while (c.moveToNext()) {
                // Read by position in the two-column projection: id, then title.
                map.put(c.getInt(0), c.getString(1));
            }
        }
        return map;
    }

    private CategoryBean toCategoryBean(Cursor c) {
        // Reads all of these category columns, so the cursor must come from a query over every
        // column.
        CategoryBean bean = new CategoryBean();
        bean.setCategoryId(c.getInt(c.getColumnIndexOrThrow(COLUMN_ID)));
        bean.setCategoryName(c.getString(c.getColumnIndexOrThrow(COLUMN_TITLE)));
        bean.setCategoryType(c.getInt(c.getColumnIndexOrThrow(COLUMN_TYPE)));
        bean.setRanking(c.getDouble(c.getColumnIndexOrThrow(COLUMN_RANKING)));
        bean.setRawData(c.getString(c.getColumnIndexOrThrow(COLUMN_RAW_DATA)));
        bean.setOtherProperties(c.getString(c.getColumnIndexOrThrow(COLUMN_OTHER_PROPERTIES)));
        return bean;
    }

    /**
     * Removes the rows of this kind (SUBJECT: sub categories) stored under parentId that the server
     * no longer lists.
     */
    public void deleteExtraCategory(List<SubjectModel> list, int parentId, BaseDatabaseHelper.DataType dataType) {
        // Any other data type leaves the table as it is.
        if (dataType != BaseDatabaseHelper.DataType.SUBJECT) {
            return;
        }
        String table = TABLE_CATEGORY;
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(parentId));
        StringBuilder selection = new StringBuilder(COLUMN_CAT_ID + "=?");
        // With a null or empty list no NOT IN is added, so every row under parentId goes. Parent 4
        // with ids 10 and 11 gives "cat_id=? AND id NOT IN (?,?)" with arguments 4, 10, 11.
        if (list != null && !list.isEmpty()) {
            selection.append(" AND ").append(COLUMN_ID).append(" NOT IN (");
            for (int i = 0; i < list.size(); i++) {
                selection.append(i == 0 ? "?" : ",?");
                selectionArgs.add(String.valueOf(list.get(i).getId()));
            }
            selection.append(")");
        }
        getDb().delete(table, selection.toString(), selectionArgs.toArray(new String[0]));
    }

    /**
     * Stores NCERT subjects as the sub categories of parentId.
     */
    public void insertArticleNcert(List<SubjectModel> list, int parentId) {
        if (list == null) {
            return;
        }
        for (SubjectModel subject : list) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TITLE, subject.getTitle());
            // Only the title is written; other stored details of the subject stay.
            upsertCategory(subject.getId(), parentId, values);
        }
    }

    /**
     * Stores NCERT books as the PDFs of catId.
     */
    public void insertpdfBooks(List<SubjectModel> list, int catId) {
        if (list == null) {
            return;
        }
        SQLiteDatabase db = getDb();
        for (SubjectModel book : list) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TITLE, book.getTitle());
            values.put(COLUMN_PDF, book.getPdf());
            // Flagged as PDFs, so they show in fetchListBeans only when isPdf is set; other
            // article columns of a book already stored are kept.
            values.put(COLUMN_IS_PDF, 1);
            if (db.update(TABLE_ARTICLE, values, COLUMN_ID + "=? AND " + COLUMN_CAT_ID + "=?", args(book.getId(), catId)) == 0) {
                values.put(COLUMN_ID, book.getId());
                values.put(COLUMN_CAT_ID, catId);
                db.insert(TABLE_ARTICLE, null, values);
            }
        }
    }

    /**
     * Stores the categories a user can pick from under parentId; a relative image path gets
     * imageUrl in front.
     */
    public void insertSubCatTree(int parentId, String imageUrl, List<ClassModel> list) {
        if (list == null) {
            return;
        }
        for (ClassModel model : list) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TITLE, model.getTitle());
            values.put(COLUMN_RANKING, model.getRanking());
            String image = model.getImage();
            // A null or empty image is stored as given; an http path, or a missing imageUrl, keeps
            // the path unchanged.
            values.put(COLUMN_IMAGE, TextUtils.isEmpty(image) || image.startsWith("http") || imageUrl == null ? image : imageUrl + image);
            upsertCategory(model.getId(), parentId, values);
        }
    }

    /**
     * The categories stored under parentId as pickable models, by ranking then id.
     */
    public ArrayList<ClassModel> fetchSubCatTree(int parentId) {
        ArrayList<ClassModel> list = new ArrayList<>();
        // Ties in ranking fall back to id, so the order stays the same between calls.
        try (Cursor c = getDb().query(TABLE_CATEGORY, new String[]{COLUMN_ID, COLUMN_TITLE, COLUMN_IMAGE, COLUMN_RANKING}, COLUMN_CAT_ID + "=?",
                args(parentId), null, null, COLUMN_RANKING + " ASC, " + COLUMN_ID + " ASC")) {
            while (c.moveToNext()) {
                ClassModel model = new ClassModel();
                model.setId(c.getInt(0));
                model.setTitle(c.getString(1));
                model.setImage(c.getString(2));
                // ranking is stored as REAL but read with getInt, so 2.5 comes back as 2.
                model.setRanking(c.getInt(3));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * The stored name of a category, or null.
     */
    public String getCategoryTitle(int id) {
        // Like fetchArticle, this matches the id across every parent and returns one of the rows.
        try (Cursor c = getDb().query(TABLE_CATEGORY, new String[]{COLUMN_TITLE}, COLUMN_ID + "=?", args(id), null, null, null, "1")) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    // ---------------------------------------------------------------- mock tests

    /**
     * Fills list with the stored tests of the selection, newest first.
     */
    public void getMockTestList(ArrayList<MockHomeBean> list, String query) {
        list.clear();
        // The selection goes in as given with no arguments; an empty query lists every stored
        // test.
        try (Cursor c = getDb().query(TABLE_MOCK_TEST, null, TextUtils.isEmpty(query) ? null : query, null, null, null,
                COLUMN_ID + " DESC")) {
            while (c.moveToNext()) {
                MockHomeBean bean = new MockHomeBean();
                bean.setId(c.getInt(c.getColumnIndexOrThrow(COLUMN_ID)));
                bean.setTitle(c.getString(c.getColumnIndexOrThrow(COLUMN_TITLE)));
                bean.setSubCatId(c.getInt(c.getColumnIndexOrThrow(COLUMN_SUB_CAT_ID)));
                bean.setTestTime(c.getInt(c.getColumnIndexOrThrow("test_time")));
                bean.setQuestMarks(c.getDouble(c.getColumnIndexOrThrow("quest_marks")));
                bean.setNegativeMarking(c.getDouble(c.getColumnIndexOrThrow("negative_marking")));
                bean.setTestMarkes(c.getDouble(c.getColumnIndexOrThrow("test_marks")));
                bean.setSeeAnswer(c.getInt(c.getColumnIndexOrThrow("is_see_answer")) == 1);
                bean.setAttempted(c.getInt(c.getColumnIndexOrThrow("is_attempted")) == 1);
                bean.setDownload(c.getInt(c.getColumnIndexOrThrow("is_downloaded")));
                bean.setSync(c.getInt(c.getColumnIndexOrThrow("is_sync")) == 1);
                list.add(bean);
            }
        }
    }

    /**
     * Stores server tests under catId, keeping the attempted, downloaded and sync state of those
     * already stored.
     */
    public void insertMockTestList(List<MockBean> list, int catId) {
        if (list == null) {
            return;
        }
        for (MockBean bean : list) {
            // The 0 takes effect only for a test not stored yet; a stored test keeps its flag.
            upsertMockTest(bean, catId, 0);
        }
    }

    /**
     * Stores the offline tests; their questions ship with them, so they count as downloaded.
     */
    public void insertMockTestListLocal(List<LocalMockList> list) {
        if (list == null) {
            return;
        }
        for (LocalMockList bean : list) {
            // Each offline test is filed under its own category id, and the 1 marks it downloaded
            // when it is first inserted.
            upsertMockTest(bean, bean.getCatId(), 1);
        }
    }

    private void upsertMockTest(MockBean bean, int catId, int downloaded) {
        SQLiteDatabase db = getDb();
        ContentValues values = new ContentValues();
        values.put(COLUMN_SUB_CAT_ID, bean.getSubCatId());
        values.put(COLUMN_TITLE, bean.getTitle());
        values.put("test_time", bean.getTestTime());
        values.put("quest_marks", bean.getQuestMarks());
        values.put("negative_marking", bean.getNegativeMarking());
        values.put("test_marks", bean.getTestMarkes());
        values.put("is_see_answer", bean.isSeeAnswer() ? 1 : 0);
        // is_attempted, is_downloaded and is_sync are not in values, so an update keeps them;
        // downloaded is written only when the row is inserted.
        if (db.update(TABLE_MOCK_TEST, values, COLUMN_ID + "=? AND " + COLUMN_CAT_ID + "=?", args(bean.getId(), catId)) == 0) {
            values.put(COLUMN_ID, bean.getId());
            values.put(COLUMN_CAT_ID, catId);
            values.put("is_downloaded", downloaded);
            db.insert(TABLE_MOCK_TEST, null, values);
        }
    }

    /**
     * Stores the questions of a test and marks the test downloaded.
     */
    public void insertMockTest(List<MockTestBean> list, int mockTestId, int catId) {
        if (list == null) {
            return;
        }
        for (MockTestBean bean : list) {
            // Questions first; the flag update below changes no row when the test itself is not
            // stored.
            insertQuestion(bean, mockTestId, catId);
        }
        ContentValues values = new ContentValues();
        values.put("is_downloaded", 1);
        getDb().update(TABLE_MOCK_TEST, values, COLUMN_ID + "=? AND " + COLUMN_CAT_ID + "=?", args(mockTestId, catId));
    }

    /**
     * Stores the offline questions under their own test and category.
     */
    public void insertMockTestLocal(List<LocalMockData> list) {
        if (list == null) {
            return;
        }
        for (LocalMockData bean : list) {
            // These rows leave the tests' is_downloaded flag alone; insertMockTestListLocal marks
            // those tests downloaded when it stores them.
            insertQuestion(bean, bean.getMockTestId(), bean.getCatId());
        }
    }

    private void insertQuestion(MockTestBean bean, int mockTestId, int catId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, bean.getId());
        values.put(COLUMN_CAT_ID, catId);
        values.put(COLUMN_MOCK_TEST_ID, mockTestId);
        values.put("option_question", bean.getOptionQuestion());
        values.put("option_a", bean.getOptionA());
        values.put("option_b", bean.getOptionB());
        values.put("option_c", bean.getOptionC());
        values.put("option_d", bean.getOptionD());
        values.put("option_e", bean.getOptionE());
        values.put("option_ans", bean.getOptionAns());
        values.put(COLUMN_DESC, bean.getDescription());
        // REPLACE on (id, cat_id, mock_test_id): downloading a test again overwrites its questions
        // instead of failing on the key.
        getDb().insertWithOnConflict(TABLE_MOCK_QUESTION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The questions of a selection such as "cat_id=5 AND mock_test_id=12", in id order or in the
     * given order (e.g. "RANDOM() LIMIT 20").
     */
    public ArrayList<MockTestBean> fetchMockTestByTestId(String query, String random) {
        // Both query and random become SQL text. random follows ORDER BY, so "RANDOM() LIMIT 20"
        // returns at most QUE_NUM questions in random order; an empty random gives id order with
        // no limit.
        String sql = "SELECT * FROM " + TABLE_MOCK_QUESTION + (TextUtils.isEmpty(query) ? "" : " WHERE " + query)
                + " ORDER BY " + (TextUtils.isEmpty(random) ? COLUMN_ID + " ASC" : random);
        ArrayList<MockTestBean> list = new ArrayList<>();
        try (Cursor c = getDb().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                MockTestBean bean = new MockTestBean();
                bean.setId(c.getInt(c.getColumnIndexOrThrow(COLUMN_ID)));
                bean.setOptionQuestion(c.getString(c.getColumnIndexOrThrow("option_question")));
                bean.setOptionA(c.getString(c.getColumnIndexOrThrow("option_a")));
                bean.setOptionB(c.getString(c.getColumnIndexOrThrow("option_b")));
                bean.setOptionC(c.getString(c.getColumnIndexOrThrow("option_c")));
                bean.setOptionD(c.getString(c.getColumnIndexOrThrow("option_d")));
                bean.setOptionE(c.getString(c.getColumnIndexOrThrow("option_e")));
                bean.setOptionAns(c.getString(c.getColumnIndexOrThrow("option_ans")));
                bean.setDescription(c.getString(c.getColumnIndexOrThrow(COLUMN_DESC)));
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Sets one flag column (is_attempted, is_downloaded, is_sync) of a stored test.
     */
    public void upDateMockDb(String column, int id, int catId) {
        ContentValues values = new ContentValues();
        // Always sets 1; nothing here clears these flags again.
        values.put(column, 1);
        getDb().update(TABLE_MOCK_TEST, values, COLUMN_ID + "=? AND " + COLUMN_CAT_ID + "=?", args(id, catId));
    }

    // ---------------------------------------------------------------- results

    /**
     * Starts the result row of a test sitting and returns its id.
     */
    public long insertResult(String title, int catId, long time, int mockTestId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_CAT_ID, catId);
        values.put("time", time);
        values.put(COLUMN_MOCK_TEST_ID, mockTestId);
        // insert returns the new row id, or -1 when the row could not be stored. correct, wrong
        // and num_que stay 0 until updateResult.
        return getDb().insert(TABLE_RESULT, null, values);
    }

    /**
     * Fills list with the results of the selection, newest first.
     */
    public void getResultList(ArrayList<ResultBean> list, String query) {
        list.clear();
        try (Cursor c = getDb().query(TABLE_RESULT, null, TextUtils.isEmpty(query) ? null : query, null, null, null,
                COLUMN_ID + " DESC")) {
            while (c.moveToNext()) {
                ResultBean bean = new ResultBean();
                bean.setId(c.getLong(c.getColumnIndexOrThrow(COLUMN_ID)));
                bean.setTitle(c.getString(c.getColumnIndexOrThrow(COLUMN_TITLE)));
                bean.setMockTestId(c.getInt(c.getColumnIndexOrThrow(COLUMN_MOCK_TEST_ID)));
                bean.setCorrectAns(c.getInt(c.getColumnIndexOrThrow("correct")));
                bean.setWrongAns(c.getInt(c.getColumnIndexOrThrow("wrong")));
                bean.setNumberQue(c.getInt(c.getColumnIndexOrThrow("num_que")));
                bean.setTimeTaken(c.getString(c.getColumnIndexOrThrow("time_taken")));
                bean.setData(c.getString(c.getColumnIndexOrThrow(COLUMN_DATA)));
                list.add(bean);
            }
        }
    }

    /**
     * Keeps the outcome of a test sitting in its result row.
     */
    public void updateResult(long id, int correct, int wrong, int numQue, String data) {
        ContentValues values = new ContentValues();
        values.put("correct", correct);
        values.put("wrong", wrong);
        values.put("num_que", numQue);
        values.put(COLUMN_DATA, data);
        // time_taken is not written here. An id with no row changes nothing.
        getDb().update(TABLE_RESULT, values, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
    }

    public void clearResult() {
        // Deletes every result; AUTOINCREMENT keeps its counter, so ids of new results continue
        // after the deleted ones.
        getDb().delete(TABLE_RESULT, null, null);
    }

    // ---------------------------------------------------------------- notifications

    /**
     * Fills list with the stored notifications, newest first.
     */
    public void fetchNotificationList(ArrayList<NotificationListBean> list) {
        list.clear();
        try (Cursor c = getDb().query(TABLE_NOTIFICATION, null, null, null, null, null, COLUMN_ID + " DESC")) {
            while (c.moveToNext()) {
                NotificationListBean bean = new NotificationListBean();
                bean.setId(c.getInt(c.getColumnIndexOrThrow(COLUMN_ID)));
                bean.setTitle(c.getString(c.getColumnIndexOrThrow(COLUMN_TITLE)));
                bean.setData(c.getString(c.getColumnIndexOrThrow(COLUMN_DATA)));
                bean.setClicked(c.getInt(c.getColumnIndexOrThrow(COLUMN_READ)) == 1);
                // Shown as "05 Jan 2024" through getDate.
                bean.setDate(getDate(c.getString(c.getColumnIndexOrThrow(COLUMN_DATE))));
                list.add(bean);
            }
        }
    }

    /**
     * Marks the notification with this uuid as read, recording it under title when it is not
     * stored yet.
     */
    public void updateNotificationRead(String title, String uuid) {
        SQLiteDatabase db = getDb();
        ContentValues values = new ContentValues();
        values.put(COLUMN_READ, 1);
        // Matched by uuid; only when no row has it is a new row added, dated now and without data.
        if (db.update(TABLE_NOTIFICATION, values, COLUMN_UUID + "=?", new String[]{uuid}) == 0) {
            values.put(COLUMN_TITLE, title);
            values.put(COLUMN_UUID, uuid);
            values.put(COLUMN_DATE, new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).format(new Date()));
            db.insert(TABLE_NOTIFICATION, null, values);
        }
    }

    public void deleteNotification(int id) {
        getDb().delete(TABLE_NOTIFICATION, COLUMN_ID + "=?", args(id));
    }

    /**
     * Text in this pattern sorts in time order, which the date ordering in fetchWords relies on.
     */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * A server time "2024-01-05 10:20:30" as "05 Jan 2024". Anything else is returned as it is.
     */
    public String getDate(String updatedAt) {
        // Null and empty both give "".
        if (TextUtils.isEmpty(updatedAt)) {
            return "";
        }
        try {
            // A new formatter each call, so no formatter is shared between threads. Locale.US
            // keeps month names in English: "2024-01-05 10:20:30" gives "05 Jan 2024".
            Date date = new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).parse(updatedAt);
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date);
        } catch (ParseException e) {
            // A date without the time part, such as "2024-01-05", fails to parse and comes back
            // unchanged.
            return updatedAt;
        }
    }

    // ---------------------------------------------------------------- article history

    public void insertArticleHistory(int id, String title, int catId, int subCatId, int viewCount, boolean isWebView) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_CAT_ID, catId);
        values.put(COLUMN_SUB_CAT_ID, subCatId);
        values.put(COLUMN_VIEW_COUNT, viewCount);
        values.put("is_web_view", isWebView ? 1 : 0);
        values.put("created_at", new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).format(new Date()));
        // Every view adds a row, so one article can appear several times;
        // clearArticleHistoryOldRecords keeps the table bounded.
        getDb().insert(TABLE_ARTICLE_HISTORY, null, values);
    }

    /**
     * Keeps the newest maxCount history rows.
     */
    public void clearArticleHistoryOldRecords(int maxCount) {
        // maxCount 50 keeps the 50 highest auto_ids. In SQLite a LIMIT of 0 keeps none, so
        // everything is deleted, and a negative LIMIT means no limit, so everything stays.
        getDb().execSQL("DELETE FROM article_history WHERE auto_id NOT IN " +
                "(SELECT auto_id FROM article_history ORDER BY auto_id DESC LIMIT ?)", new Object[]{maxCount});
    }

    /**
     * The articles read, newest first, as history rows (item type 1: a web view article).
     */
    public List<HistoryModelResponse> fetchArticleHistory() {
        List<HistoryModelResponse> list = new ArrayList<>();
        try (Cursor c = getDb().query(TABLE_ARTICLE_HISTORY, null, null, null, null, null, "auto_id DESC")) {
            while (c.moveToNext()) {
                HistoryModelResponse item = new HistoryModelResponse();
                item.setAutoId(c.getInt(c.getColumnIndexOrThrow("auto_id")));
                item.setId(c.getInt(c.getColumnIndexOrThrow(COLUMN_ID)));
                item.setTitle(c.getString(c.getColumnIndexOrThrow(COLUMN_TITLE)));
                item.setCatId(c.getInt(c.getColumnIndexOrThrow(COLUMN_CAT_ID)));
                item.setSubCatId(c.getInt(c.getColumnIndexOrThrow(COLUMN_SUB_CAT_ID)));
                item.setViewCount(c.getInt(c.getColumnIndexOrThrow(COLUMN_VIEW_COUNT)));
                item.setViewCountFormatted(String.valueOf(item.getViewCount()));
                // is_web_view, 0 or 1, becomes the item type.
                item.setItemType(c.getInt(c.getColumnIndexOrThrow("is_web_view")));
                // created_at is shown through getDate, e.g. "05 Jan 2024".
                item.setCreatedAt(getDate(c.getString(c.getColumnIndexOrThrow("created_at"))));
                list.add(item);
            }
        }
        return list;
    }

    public void deleteArticleHistory(int autoId) {
        // Deletes by auto_id, the row's own key, not by article id, so other views of the same
        // article stay.
        getDb().delete(TABLE_ARTICLE_HISTORY, "auto_id=?", args(autoId));
    }

    // ---------------------------------------------------------------- editorial points and words

    private static final String TABLE_POINT = "editorial_point";
    private static final String TABLE_WORD = "editorial_word";

    /**
     * word compares without regard to case, so "Apple" and "apple" are one row. These tables are
     * created with the others in createTables.
     */
    private static final String[] CREATE_EDITORIAL_TABLES = {
            "CREATE TABLE IF NOT EXISTS editorial_point (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, article_id INTEGER, cat_id INTEGER, title TEXT, " +
                    "description TEXT, date TEXT)",
            "CREATE TABLE IF NOT EXISTS editorial_word (" +
                    "word TEXT PRIMARY KEY COLLATE NOCASE, meaning TEXT, date TEXT)"
    };

    /**
     * Keeps a passage the user picked from an article (its id, category and title) as a point.
     * Returns the point's id.
     */
    public long insertPoint(int articleId, int catId, String title, String point) {
        ContentValues values = new ContentValues();
        values.put("article_id", articleId);
        values.put(COLUMN_CAT_ID, catId);
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_DESC, point);
        values.put(COLUMN_DATE, new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).format(new Date()));
        // Returns -1 when the row could not be stored.
        return getDb().insert(TABLE_POINT, null, values);
    }

    /**
     * Returns how many points were deleted (0 when there is none with this id).
     */
    public int deletePoint(int id) {
        return getDb().delete(TABLE_POINT, COLUMN_ID + "=?", args(id));
    }

    /**
     * The points, newest first: the point's id, the article's title and the point as the text.
     */
    public ArrayList<HomeBean> fetchPoints() {
        ArrayList<HomeBean> list = new ArrayList<>();
        try (Cursor c = getDb().query(TABLE_POINT, null, null, null, null, null, COLUMN_ID + " DESC")) {
            while (c.moveToNext()) {
                HomeBean bean = new HomeBean();
                // The id is the point's own key, not the article's; it is what deletePoint takes.
                bean.setId(c.getInt(c.getColumnIndexOrThrow(COLUMN_ID)));
                bean.setTitle(c.getString(c.getColumnIndexOrThrow(COLUMN_TITLE)));
                bean.setDesc(c.getString(c.getColumnIndexOrThrow(COLUMN_DESC)));
                bean.setDate(getDate(c.getString(c.getColumnIndexOrThrow(COLUMN_DATE))));
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Keeps a translated word with its meaning; a word kept before gets the new meaning and date.
     */
    public void insertWord(String word, String meaning) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("meaning", meaning);
        values.put(COLUMN_DATE, new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).format(new Date()));
        // REPLACE deletes the old row and inserts a new one, so a kept word gets a new row with
        // the new meaning and date.
        getDb().insertWithOnConflict(TABLE_WORD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int deleteWord(String word) {
        // The NOCASE collation of word applies here, so any casing of the word deletes it.
        return getDb().delete(TABLE_WORD, "word=?", new String[]{word});
    }

    /**
     * The kept words, the latest first.
     */
    public ArrayList<ETVocubModel> fetchWords() {
        ArrayList<ETVocubModel> list = new ArrayList<>();
        // Dates in yyyy-MM-dd HH:mm:ss sort as text in time order; rowid breaks ties between words
        // kept within the same second.
        try (Cursor c = getDb().query(TABLE_WORD, null, null, null, null, null, COLUMN_DATE + " DESC, rowid DESC")) {
            while (c.moveToNext()) {
                list.add(new ETVocubModel(c.getString(c.getColumnIndexOrThrow("word")),
                        c.getString(c.getColumnIndexOrThrow("meaning")),
                        getDate(c.getString(c.getColumnIndexOrThrow(COLUMN_DATE)))));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The caller's selection as given, or the category when there is none.
     */
    private static String selection(String query, int catId, List<String> selectionArgs) {
        // No query: the rows of catId, with catId as the first bound argument.
        if (TextUtils.isEmpty(query)) {
            selectionArgs.add(String.valueOf(catId));
            return COLUMN_CAT_ID + "=?";
        }
        // The parentheses keep a caller's OR inside: "cat_id=5 OR cat_id=6" becomes "(cat_id=5 OR
        // cat_id=6) AND is_pdf=?" instead of the AND binding to cat_id=6 alone.
        return "(" + query + ")";
    }

    private static String notEmptyTitle() {
        // Used as is to hide id placeholders and under NOT to find them.
        return COLUMN_TITLE + " IS NOT NULL AND " + COLUMN_TITLE + "!=''";
    }

    private static String[] args(int... values) {
        // Bound values are strings; SQLite applies the integer affinity of the compared column, so
        // "5" matches cat_id 5.
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }
}
