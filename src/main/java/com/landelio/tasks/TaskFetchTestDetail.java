package com.landelio.tasks;

import android.app.Activity;
import android.text.TextUtils;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQTest;
import com.landelio.util.database.MCQDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Loads the questions of a test for the test screen: those matching where, in orderBy order. A
 * maintained test that is not opened as a solution and comes without a saved attempt also gets
 * its paused attempt, if one is stored. When an attempt (given or paused) lists its questions,
 * they are put back in that attempt's order, so answers line up with their questions.
 */
public class TaskFetchTestDetail {

    private final MCQDbHelper dbHelper;
    private final Activity activity;
    private final int testId;
    private final int catId;
    private final boolean isSolution;
    private final boolean isPlay;
    private final boolean isResultMaintain;
    private final String where;
    private final String orderBy;
    private final MCQResultDataBean resultDataBean;
    private final MCQTestProperty testProperty;
    private final MCQTest.Presenter presenter;
    private ArrayList<MCQBaseMockTestBean> list;
    private MCQResultDataBean pausedResult;

    public TaskFetchTestDetail(MCQDbHelper dbHelper, Activity activity, int testId, int catId, boolean isSolution, boolean isPlay,
                               boolean isResultMaintain, String where, String orderBy, MCQResultDataBean resultDataBean,
                               MCQTestProperty testProperty, MCQTest.Presenter presenter) {
        this.dbHelper = dbHelper;
        this.activity = activity;
        this.testId = testId;
        this.catId = catId;
        this.isSolution = isSolution;
        this.isPlay = isPlay;
        this.isResultMaintain = isResultMaintain;
        this.where = where;
        this.orderBy = orderBy;
        this.resultDataBean = resultDataBean;
        this.testProperty = testProperty;
        this.presenter = presenter;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                if (TextUtils.isEmpty(where)) {
                    list = dbHelper.fetchMockTestQuestions("cat_id=? AND mock_test_id=?",
                            new String[]{String.valueOf(catId), String.valueOf(testId)}, orderBy);
                } else {
                    list = dbHelper.fetchMockTestQuestions(where, orderBy);
                }
                if (resultDataBean == null && isResultMaintain && !isSolution && !isPlay) {
                    pausedResult = dbHelper.fetchPausedResult(testId, catId);
                }
                MCQResultDataBean attempt = resultDataBean != null ? resultDataBean : pausedResult;
                if (attempt != null) {
                    list = inAttemptOrder(list, attempt.getHashMapQuestionAnswer());
                }
                return null;
            });
            return null;
        }, result -> {
            if (activity != null && activity.isFinishing()) return;
            if (presenter != null) presenter.onDownloadDataFromDb(list != null ? list : new ArrayList<>(), pausedResult);
        });
    }

    /**
     * The questions in the order of the attempt's map, when every question of the map is there;
     * else the list as it is.
     */
    private static ArrayList<MCQBaseMockTestBean> inAttemptOrder(ArrayList<MCQBaseMockTestBean> list, LinkedHashMap<Integer, String> answers) {
        if (list == null || answers == null || answers.isEmpty()) return list;
        HashMap<Integer, MCQBaseMockTestBean> byId = new HashMap<>();
        for (MCQBaseMockTestBean bean : list) {
            byId.put(bean.getId(), bean);
        }
        ArrayList<MCQBaseMockTestBean> ordered = new ArrayList<>(answers.size());
        for (Integer id : answers.keySet()) {
            MCQBaseMockTestBean bean = byId.get(id);
            if (bean == null) return list;
            ordered.add(bean);
        }
        return ordered;
    }
}
