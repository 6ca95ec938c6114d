package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.database.MCQDbHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stores the latest tests of a grand category: the questions, grouped by their test (a question
 * without one goes to the grand category's own id), under the super grand category. Reports the
 * selection of the stored tests ("cat_id=9 AND mock_test_id IN (501,512)") and the number of
 * questions; an empty download reports false.
 */
public class TaskInsertCategoryByGrandId {

    private final MCQDbHelper dbHelper;
    private final List<MCQBaseMockTestBean> list;
    private final int subCatId;
    private final int catId;
    private final int grandCatId;
    private final MCQCallback.OnMcqDownload callback;
    private String query;

    /**
     * As MCQDbUtil.insertMCQList calls it: (list, sub category 0, super grand category id, grand
     * category id).
     */
    public TaskInsertCategoryByGrandId(MCQDbHelper dbHelper, List<MCQBaseMockTestBean> list, int subCatId, int catId, int grandCatId, MCQCallback.OnMcqDownload callback) {
        this.dbHelper = dbHelper;
        this.list = list;
        this.subCatId = subCatId;
        this.catId = catId;
        this.grandCatId = grandCatId;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            if (list == null || list.isEmpty()) return null;
            dbHelper.callDBFunction(() -> {
                LinkedHashMap<Integer, List<MCQBaseMockTestBean>> tests = new LinkedHashMap<>();
                for (MCQBaseMockTestBean bean : list) {
                    int testId = bean.getMockTestId() != 0 ? bean.getMockTestId() : grandCatId;
                    List<MCQBaseMockTestBean> questions = tests.get(testId);
                    if (questions == null) {
                        questions = new ArrayList<>();
                        tests.put(testId, questions);
                    }
                    questions.add(bean);
                }
                StringBuilder ids = new StringBuilder();
                for (Integer testId : tests.keySet()) {
                    dbHelper.insertMockTest(tests.get(testId), testId, catId, subCatId, null);
                    if (ids.length() > 0) ids.append(",");
                    ids.append(testId);
                }
                query = "cat_id=" + catId + " AND mock_test_id IN (" + ids + ")";
                return null;
            });
            return null;
        }, result -> {
            if (callback == null) return;
            if (query != null) {
                callback.onResult(true, query, list.size());
            } else {
                callback.onResult(false, "", 0);
            }
        });
    }
}
