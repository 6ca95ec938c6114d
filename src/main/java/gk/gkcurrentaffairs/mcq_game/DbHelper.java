/*
 * SQLite helper, kept as one lazily created instance, for a single table named category_list in
 * quiz_zo_game.sqlite. callDBFunction opens the writable database, stores it in the static db
 * field and runs a callable inside a transaction. fetchCategoryData and insertCat read that static
 * field, so they expect to run inside such a callable or after one has set db. insertCat adds
 * parent/child category rows it has not seen before. fetchCategoryData reads the children of one
 * parent in sub_cat_id order and attaches images to them.
 */
package gk.gkcurrentaffairs.mcq_game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import gk.gkcurrentaffairs.bean.CatBean;
import gk.gkcurrentaffairs.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;
    Context context;
    private String TABLE_SUB_CAT = "category_list";

    private String COLUMN_SUB_CAT_NAME = "sub_cat_name";
    public static String COLUMN_CAT_ID = "cat_id";
    public static String COLUMN_ID = "id";
    public static String COLUMN_TITLE = "title";

    private String COLUMN_SERVER = "server";

    public static String COLUMN_SUB_CAT_ID = "sub_cat_id";

    private String CREATE_TABLE_CATEGORY_LIST = "CREATE TABLE IF NOT EXISTS category_list (" +
            "    cat_id       INTEGER," +
            "    sub_cat_id   INTEGER," +
            "    sub_cat_name VARCHAR," +
            "    server VARCHAR" +
            ");";

    /**
     * onUpgrade is empty, so raising this version would leave the existing table as it is.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DB_NAME = "quiz_zo_game.sqlite";

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Opens the writable database; on first creation this triggers onCreate.
     */
    private SQLiteDatabase getDB() {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            instance = new DbHelper(AppApplication.getInstance());
        }
        return db;
    }

    /**
     * The first context passed in wins. Later calls return the same helper whatever context they
     * pass.
     */
    public static DbHelper getInstance(Context context) {

        if (instance == null) {
            instance = new DbHelper(context);
        }

        return instance;
    }

    static SQLiteDatabase db;

    /**
     * The callable's work runs in one transaction. If it throws, the catch reopens the database
     * and still marks the transaction successful before ending it, so writes made before the
     * exception are committed.
     */
    public void callDBFunction(Callable<Void> callable) {
        try {
            db = getDB();
            db.beginTransaction();
            callable.call();
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            db = getDB();
            db.setTransactionSuccessful();
            db.endTransaction();
        }

    }

    public ArrayList<CategoryBean> fetchCategoryData(int catID, int[] sub_images, int defaultImage) {
        // catID is concatenated straight into the selection, and rows are ordered by sub_cat_id
        // ascending.
        Cursor c = db.query(TABLE_SUB_CAT, null, COLUMN_CAT_ID + "=" + catID, null, null, null, COLUMN_SUB_CAT_ID + " ASC");
        ArrayList<CategoryBean> categoryBeans = new ArrayList<>();
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                int count = 0;
                do {
                    CategoryBean categoryBean = new CategoryBean();
                    categoryBean.setCategoryId(c.getInt(c.getColumnIndex(COLUMN_SUB_CAT_ID)));
                    categoryBean.setCategoryName(c.getString(c.getColumnIndex(COLUMN_SUB_CAT_NAME)));
                    // Images are handed out in row order until sub_images runs out. For example,
                    // three rows with two images get sub_images[0], sub_images[1], then
                    // defaultImage. A null or empty array gives every row defaultImage.
                    if (sub_images != null && sub_images.length > count) {
                        categoryBean.setCategoryImage(sub_images[count]);
                        count++;
                    } else
                        categoryBean.setCategoryImage(defaultImage);

                    categoryBeans.add(categoryBean);
                } while (c.moveToNext());
            }
        }
        c.close();
        return categoryBeans;
    }

    /**
     * For each bean, checks whether a row with the same parent id and sub id already exists and
     * skips it if so. Because the lookup runs on the same connection, a duplicate later in the
     * same list finds the earlier insert and is skipped as well.
     */
    public void insertCat(List<CatBean> catBeans) {
        for (CatBean cat : catBeans) {
            Cursor c = db.query(TABLE_SUB_CAT, null, COLUMN_CAT_ID + "=" + cat.getParentId() + " AND " + COLUMN_SUB_CAT_ID + "=" + cat.getId(), null, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {

                    if (c.moveToFirst()) {
                        c.close();
                        continue;
                    }
                }
            }
            c.close();

            // Only cat_id, sub_cat_id and sub_cat_name are written. Errors from insertOrThrow are
            // caught and dropped, so one failing row does not stop the rest.
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_CAT_ID, cat.getParentId());
            contentValues.put(COLUMN_SUB_CAT_ID, cat.getId());
            contentValues.put(COLUMN_SUB_CAT_NAME, cat.getTitle());
            try {
                db.insertOrThrow(TABLE_SUB_CAT, null, contentValues);
            } catch (Exception e) {

            }
        }


    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the database file is first created. IF NOT EXISTS keeps the statement harmless
        // if the table is already there.
        db.execSQL(CREATE_TABLE_CATEGORY_LIST);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
