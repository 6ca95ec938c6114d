package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.util.database.MCQDbHelper;
import com.landelio.util.database.MCQDbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a page of the server's test list under catId (when one is given) and hands back every
 * stored test matching where, newest first. With isDelete (a test category, whose server list is
 * complete) tests the server no longer lists are dropped unless attempted.
 */
public class TaskFetchTestList {

    private final MCQDbHelper dbHelper;
    private final List<MCQMockBean> serverList;
    private final int catId;
    private final String where;
    private final boolean isDelete;
    private final MCQDbUtil.MockTestCallback callback;
    private ArrayList<MCQMockHomeBean> list;

    public TaskFetchTestList(MCQDbHelper dbHelper, List<MCQMockBean> serverList, int catId, String where, boolean isDelete, MCQDbUtil.MockTestCallback callback) {
        this.dbHelper = dbHelper;
        this.serverList = serverList;
        this.catId = catId;
        this.where = where;
        this.isDelete = isDelete;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                if (serverList != null && serverList.size() > 0) {
                    dbHelper.insertMockTestList(serverList, catId);
                    if (isDelete) {
                        dbHelper.deleteExtraMockTest(serverList, catId);
                    }
                }
                list = dbHelper.getMockTestList(where);
                return null;
            });
            return null;
        }, result -> {
            if (callback != null) callback.onLoadMockTestList(list != null ? list : new ArrayList<>());
        });
    }
}
