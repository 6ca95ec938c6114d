/*
 * Runs fetchTestResult in the background inside dbHelper.callDBFunction and parks the rows in a
 * field. The executeAsync completion callback then copies them into resultList. The list object
 * passed in keeps its identity, so anyone already holding a reference to it sees the new rows.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQResultBean;
import com.landelio.util.database.MCQDbHelper;
import com.landelio.util.database.MCQDbUtil;

import java.util.ArrayList;

/**
 * Loads the finished results matching where into the given list (replacing its content, on the
 * main thread) and hands that same list to the callback.
 */
public class TaskFetchTestResult {

    private final MCQDbHelper dbHelper;
    private final ArrayList<MCQResultBean> resultList;
    private final String where;
    private final MCQDbUtil.ResultCallback callback;
    /**
     * Written by the background lambda and read by the completion lambda. When fetchTestResult
     * gives null, the list is only emptied.
     */
    private ArrayList<MCQResultBean> rows;

    public TaskFetchTestResult(MCQDbHelper dbHelper, ArrayList<MCQResultBean> resultList, String where, MCQDbUtil.ResultCallback callback) {
        this.dbHelper = dbHelper;
        // A null list is swapped for a fresh one, so the callback never receives null.
        this.resultList = resultList != null ? resultList : new ArrayList<>();
        this.where = where;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                rows = dbHelper.fetchTestResult(where);
                return null;
            });
            return null;
        }, result -> {
            resultList.clear();
            if (rows != null) resultList.addAll(rows);
            if (callback != null) callback.onResultLoaded(resultList);
        });
    }
}
