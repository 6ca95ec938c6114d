/*
 * Parses a JSON array of category beans and, when it holds any entries, refreshes the stored
 * categories of one parent id in the database, then reports through the callback. Parsing and the
 * database calls run in the callable passed to TaskRunner, and the callback fires in the
 * completion step.
 */
package com.landelio.tasks;

import android.util.SparseArray;

import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.task.TaskRunner;
import com.landelio.MCQSdk;
import com.landelio.bean.MCQCatBean;
import com.landelio.listeners.database.MCQDbCallback;
import com.landelio.util.Logger;
import com.landelio.util.database.MCQDbHelper;

import java.util.List;

public class TaskInsertCategory {

    private final int parentId;
    private final String jsonData;
    private final MCQDbHelper dbHelper;
    private final MCQDbCallback<Boolean> callback;

    public TaskInsertCategory(MCQDbHelper dbHelper, int parentId, String jsonData, MCQDbCallback<Boolean> callback) {
        this.dbHelper = dbHelper;
        this.jsonData = jsonData;
        this.parentId = parentId;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            try {
                // The anonymous TypeToken subclass keeps the generic List<MCQCatBean> type for
                // Gson; a null or empty jsonData gives null rather than an exception.
                List<MCQCatBean> catBeans = ConfigManager.getGson().fromJson(jsonData, new TypeToken<List<MCQCatBean>>() {
                }.getType());
                if (catBeans != null && catBeans.size() > 0) {
                    // Replace the stored categories of this parent with the parsed ones
                    dbHelper.callDBFunction(() -> {
                                SparseArray<String> categoryNames = MCQSdk.getInstance().getUpdatedCategoryNames();
                                // Extra rows are deleted before the insert, and the category names
                                // used by insertCat are read from the SDK at that moment.
                                dbHelper.deleteExtraCategory(catBeans, parentId);
                                dbHelper.insertCat(parentId, catBeans, categoryNames);
                                return null;
                            }
                    );
                }
            } catch (JsonSyntaxException e) {
                Logger.d(Logger.getClassPath(getClass(), "doInBackground"), e.toString());
            }
            return null;
        }, v -> {
            if (callback != null) {
                // Reports true in every outcome, including parse failures and empty lists.
                callback.onSuccess(true);
            }
        });
    }
}
