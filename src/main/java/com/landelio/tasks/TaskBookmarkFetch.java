/*
 * Loads every bookmarked mock test entry, labels each one with a category name, and hands the list
 * to the callback. The work runs in a callable passed to TaskRunner. That callable first builds an
 * id-to-name table from the category rows, then fetches the bookmarks and stamps names onto them.
 * The list is stored in the bookmarkList field so the completion callback, which runs after the
 * callable, can pass it on.
 */
package com.landelio.tasks;

import android.util.SparseArray;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.database.MCQDbHelper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class TaskBookmarkFetch {

    private MCQDbHelper dbHelper;
    private MCQCallback<ArrayList<MCQBaseMockTestBean>> callback;
    /**
     * Written by the callable and read in onComplete; it holds the most recently fetched list.
     */
    private ArrayList<MCQBaseMockTestBean> bookmarkList;

    public TaskBookmarkFetch(MCQDbHelper dbHelper, MCQCallback<ArrayList<MCQBaseMockTestBean>> callback) {
        this.dbHelper = dbHelper;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        SparseArray<String> categoryNames = new SparseArray<>();

                        ArrayList<MCQCategoryBean> categoryBeen = dbHelper.mockFetchCategoryData(null, null, 0);
                        if (categoryBeen != null && categoryBeen.size() > 0) {
                            for (MCQCategoryBean mcqCategoryBean : categoryBeen) {
                                categoryNames.put(mcqCategoryBean.getCategoryId(), mcqCategoryBean.getCategoryName());
                            }
                        }

                        bookmarkList = dbHelper.fetchBookmarkList();

                        // Bookmarks are labelled with the name of their sub category
                        for (MCQBaseMockTestBean mockBaseBean : bookmarkList) {
                            // The table is keyed by category id; SparseArray.get returns null for
                            // a missing key, so a bookmark whose sub category id has no matching
                            // row gets a null name.
                            mockBaseBean.setCatName(categoryNames.get(mockBaseBean.getSubCatId()));
                        }
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                callback.onCallback(bookmarkList);
            }
        });
    }
}
