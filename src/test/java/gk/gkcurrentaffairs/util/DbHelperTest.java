/*
 * Exercises DbHelper against Robolectric's SQLite, covering article storage and paging,
 * placeholder rows, test results and notifications. It also checks opening a database file that
 * another helper created first. Articles are parsed from JSON with Gson into ServerBean, and every
 * insert goes through callDBFunction wrapping insertArticle.
 */
package gk.gkcurrentaffairs.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gk.gkcurrentaffairs.bean.HomeBean;
import gk.gkcurrentaffairs.bean.ListBean;
import gk.gkcurrentaffairs.bean.NotificationListBean;
import gk.gkcurrentaffairs.bean.ResultBean;
import gk.gkcurrentaffairs.bean.ServerBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    private Context context;
    private DbHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = DbHelper.getInstance(context);
    }

    private static ServerBean article(int id, String title, String date) {
        // A null title yields JSON holding only the id, which the helper stores as a placeholder
        // row. Otherwise each field follows from the id, e.g. id 40 gives description "d40" and
        // pdf "f40.pdf".
        String json = title == null ? "{\"article\":{\"id\":" + id + "}}"
                : "{\"article\":{\"id\":" + id + ",\"title\":\"" + title + "\",\"description\":\"d" + id
                + "\",\"sub_cat_id\":7,\"date\":\"" + date + "\",\"pdf\":\"f" + id + ".pdf\"}}";
        return new Gson().fromJson(json, ServerBean.class);
    }

    private void insert(List<ServerBean> list, int catId, boolean isPdf, boolean isDelete) {
        // callDBFunction runs a callable, so the insert returns null to fit it.
        db.callDBFunction(() -> {
            db.insertArticle(list, catId, isPdf, isDelete);
            return null;
        });
    }

    private ArrayList<Integer> ids(List<ListBean> list) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (ListBean bean : list) ids.add(bean.getId());
        return ids;
    }

    @Test
    public void articlesPageByIdAndKeepFavouritesAndFlags() {
        // Inserted as 10, 30, 20 but fetched as 30, 20, 10, so the order comes from the id,
        // largest first.
        insert(Arrays.asList(article(10, "a", "2024-01-05"), article(30, "c", "2024-01-06"), article(20, "b", "2024-01-05")), 5, false, false);
        insert(Arrays.asList(article(40, "pdf", "2024-01-05")), 5, true, false);
        ArrayList<ListBean> list = new ArrayList<>();
        int[] notified = {0};
        // Returns the smallest id fetched (10) for the next page and calls the callback once after
        // filling the list.
        int lastId = db.fetchHomeData(list, "", 5, false, () -> notified[0]++);
        assertEquals(Arrays.asList(30, 20, 10), ids(list));
        assertEquals("the oldest id pages the next request", 10, lastId);
        assertEquals(1, notified[0]);
        // Row 40 was stored with the pdf flag, so it is left out of lists fetched with false; only
        // 20 and 10 carry the 2024-01-05 date.
        assertEquals(Arrays.asList(20, 10), ids(db.fetchHomeDataByDate("2024-01-05", "", 5, false)));
        // The PDF path is the article id, a slash and the stored pdf name.
        assertEquals("40/f40.pdf", db.getUrlForPDF(40));

        db.updateArticle(20, DbHelper.COLUMN_FAV, 1, 5);
        db.updateArticle(10, DbHelper.COLUMN_READ, 1, 5);
        // content refresh of a stored article keeps its flags
        insert(Arrays.asList(article(10, "a2", "2024-01-05")), 5, false, false);
        assertTrue(db.fetchArticle(10).isRead());
        assertEquals("a2", db.fetchArticle(10).getTitle());
        // a delete-refresh drops all but the favourites
        insert(Arrays.asList(article(50, "e", "2024-01-07")), 5, false, true);
        assertEquals(Arrays.asList(50, 20), ids(fetch("", 5)));
        assertEquals(Arrays.asList(20), ids(fetch(DbHelper.COLUMN_FAV + "=1", 0)));
        // A category with no rows returns 0 as the paging id.
        assertEquals(0, db.fetchHomeData(new ArrayList<>(), "", 99, false, null));

        ArrayList<HomeBean> desc = new ArrayList<>();
        // The return value is the index of the requested id in the filled list: 50 and 20 load,
        // and 20 sits at index 1.
        assertEquals(1, db.fetchDescData(desc, "", 20, 5, false));
        assertEquals(2, desc.size());
        assertTrue(desc.get(1).isFav());
        // The list is refilled rather than appended to: it drops from two entries to the one row
        // the query matches.
        assertEquals(0, db.fetchDescData(desc, DbHelper.COLUMN_CAT_ID + "=5 AND " + DbHelper.COLUMN_ID + "=50", 50, 5, false));
        assertEquals(1, desc.size());
    }

    private ArrayList<ListBean> fetch(String query, int catId) {
        ArrayList<ListBean> list = new ArrayList<>();
        db.fetchHomeData(list, query, catId, false, null);
        return list;
    }

    @Test
    public void placeholdersAreHandedOutUntilFilled() {
        insert(Arrays.asList(article(3, "x", "2024-01-01"), article(7, null, null), article(9, null, null)), 5, false, false);
        // Placeholder ids come back as strings, newest first, and are not listed as articles.
        assertArrayEquals(new String[]{"9", "7"}, db.fetchLatestEmptyIds("", 5));
        assertEquals("placeholders are not listed", Arrays.asList(3), ids(fetch("", 5)));
        // a placeholder for a stored article leaves its content alone
        insert(Arrays.asList(article(3, null, null)), 5, false, false);
        assertEquals("x", db.fetchArticle(3).getTitle());
        // Filling placeholder 9 takes it off the empty list and makes it listable.
        insert(Arrays.asList(article(9, "n", "2024-01-02")), 5, false, false);
        assertArrayEquals(new String[]{"7"}, db.fetchLatestEmptyIds("", 5));
        assertEquals(Arrays.asList(9, 3), ids(fetch("", 5)));

        // Of important ids 3, 9 and 11, only 9 is marked read, so 2 remain unread.
        AppPreferences.setImpUpdates(context, "[3, 9, 11]");
        db.updateArticle(9, DbHelper.COLUMN_READ, 1, 5);
        assertEquals("important updates not read here", 2, db.getImpReadCount());
    }

    @Test
    public void resultsAreListedNewestFirstAndCleared() {
        // insertResult returns the new row id, which grows with each insert.
        long first = db.insertResult("Test 1", 5, 1000L, 12);
        long second = db.insertResult("Test 2", 5, 2000L, 13);
        db.insertResult("Other", 6, 3000L, 14);
        assertTrue(second > first);
        ArrayList<ResultBean> list = new ArrayList<>();
        // Filtered to category 5 and ordered newest first, so "Other" is left out and the second
        // insert comes first.
        db.getResultList(list, DbHelper.COLUMN_CAT_ID + "=5");
        assertEquals(2, list.size());
        assertEquals(second, list.get(0).getId());
        assertEquals("Test 1", list.get(1).getTitle());
        assertEquals(12, list.get(1).getMockTestId());
        db.clearResult();
        // The list passed in is refilled, so after clearResult it ends up empty.
        db.getResultList(list, DbHelper.COLUMN_CAT_ID + "=5");
        assertTrue(list.isEmpty());
    }

    @Test
    public void notificationsAreMarkedReadAndDeleted() {
        // Two calls with the same uuid keep one entry with the first title, marked as clicked.
        db.updateNotificationRead("Exam news", "uuid-1");
        db.updateNotificationRead("Exam news again", "uuid-1");
        db.updateNotificationRead("Result out", "uuid-2");
        ArrayList<NotificationListBean> list = new ArrayList<>();
        db.fetchNotificationList(list);
        assertEquals(2, list.size());
        assertEquals("Result out", list.get(0).getTitle());
        assertEquals("Exam news", list.get(1).getTitle());
        assertTrue(list.get(1).isClicked());
        db.deleteNotification(list.get(0).getId());
        db.fetchNotificationList(list);
        assertEquals(1, list.size());
        // A "yyyy-MM-dd HH:mm:ss" value is reformatted as day, short month and year; text that
        // does not parse comes back unchanged.
        assertEquals("05 Jan 2024", db.getDate("2024-01-05 10:20:30"));
        assertEquals("soon", db.getDate("soon"));
    }

    @Test
    public void tablesAreMadeWhenTheMcqModuleCreatedTheFileFirst() {
        // A second helper with the same file name and version creates the file first, holding only
        // its own table.
        SQLiteOpenHelper mcqHelper = new SQLiteOpenHelper(context, DbHelper.DB_NAME, null, DbHelper.DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                database.execSQL("CREATE TABLE mcq_only (id INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
        mcqHelper.getWritableDatabase().execSQL("INSERT INTO mcq_only VALUES (1)");
        mcqHelper.close();
        // db has not opened the file yet, so it finds it at version 35 made by the other helper
        db.insertResult("Test", 5, 1L, 1);
        ArrayList<ResultBean> list = new ArrayList<>();
        db.getResultList(list, "");
        assertEquals(1, list.size());
        assertEquals(1, android.database.DatabaseUtils.longForQuery(db.getReadableDatabase(), "SELECT COUNT(*) FROM mcq_only", null));
    }
}
