/*
 * Loads the categories stored under one parent id, optionally appends custom entries, fills in a
 * fallback image URL, and builds id-to-name and id-to-image tables. The callable passed to
 * TaskRunner does the database work through callDBFunction and writes its results into fields.
 * onComplete then hands those fields to the CategoryCallback. If dbHelper or categoryProperty is
 * null, or the query returns no rows, the callback still fires, but the maps are not built in that
 * run.
 */
package com.landelio.tasks;

import android.text.TextUtils;

import com.helper.task.TaskRunner;
import com.landelio.MCQSdk;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.util.MCQCustomData;
import com.landelio.util.database.MCQDbHelper;
import com.landelio.util.database.MCQDbUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class TaskFetchCategoryList {

    private final MCQDbHelper dbHelper;
    private final MCQCategoryProperty categoryProperty;
    private final int image;
    private final String imageUrl;
    private final MCQDbUtil.CategoryCallback categoryCallback;
    /**
     * Set in the callable and read in onComplete; the two maps below are filled only when the
     * query returns rows.
     */
    private ArrayList<MCQCategoryBean> categoryBeen;
    private HashMap<Integer, String> hashMapCategoryNames;
    private HashMap<Integer, String> hashMapCategoryImages;


    public TaskFetchCategoryList(MCQDbHelper dbHelper, MCQCategoryProperty categoryProperty, int image, String imageUrl, MCQDbUtil.CategoryCallback categoryCallback) {
        this.dbHelper = dbHelper;
        this.categoryProperty = categoryProperty;
        this.image = image;
        this.imageUrl = imageUrl;
        this.categoryCallback = categoryCallback;
    }

    /**
     * Appends the custom list for this parent id only when the SDK instance exists, mixed content
     * is enabled, and the custom map holds a non-empty list for the id; otherwise the fetched list
     * is left as it is.
     */
    private void updateCategoryListForCustomData() {
        if (categoryBeen!=null && MCQSdk.getInstance()!=null && MCQSdk.getInstance().isMixContentInSingleCategory() && MCQCustomData.getInstance().getCatSubCatListHashMap()!=null && MCQCustomData.getInstance().getCatSubCatListHashMap().get(categoryProperty.getCatId()) != null && ((List) MCQCustomData.getInstance().getCatSubCatListHashMap().get(categoryProperty.getCatId())).size() > 0) {
            categoryBeen.addAll((Collection) MCQCustomData.getInstance().getCatSubCatListHashMap().get(categoryProperty.getCatId()));
        }
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        if (dbHelper != null && categoryProperty != null) {
                            dbHelper.callDBFunction(new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    int[] resource = null;
                                    // The per-parent image resource array is optional; when none
                                    // is registered for the id, null is passed on.
                                    if (categoryProperty.getImageRes() != null && categoryProperty.getImageRes().get(categoryProperty.getCatId()) != null) {
                                        resource = categoryProperty.getImageRes().get(categoryProperty.getCatId());
                                    }
                                    // Rows are filtered with a raw selection string, so a parent
                                    // id of 5 gives the clause cat_id=5.
                                    categoryBeen = dbHelper.mockFetchCategoryData("cat_id=" + categoryProperty.getCatId(), resource, image);
                                    if (categoryBeen == null || categoryBeen.size() <= 0) {
                                        return null;
                                    }

                                    // This runs before the loop so that appended custom entries
                                    // also receive the fallback image and appear in both maps.
                                    updateCategoryListForCustomData();

                                    hashMapCategoryNames = new HashMap<>(categoryBeen.size());
                                    hashMapCategoryImages = new HashMap<>(categoryBeen.size());
                                    for (int i = 0, size = categoryBeen.size(); i < size; i++) {
                                        MCQCategoryBean bean = categoryBeen.get(i);
                                        // The fallback URL applies only when the bean has neither
                                        // its own URL nor a non-zero category image; a bean with
                                        // an empty URL and image 0 takes imageUrl, while one with
                                        // a non-zero image keeps it.
                                        if (imageUrl != null && TextUtils.isEmpty(bean.getImageUrl()) && bean.getCategoryImage() == 0) {
                                            bean.setImageUrl(imageUrl);
                                        }
                                        // A repeated category id overwrites the earlier entry, so
                                        // the last bean with that id wins in both maps.
                                        hashMapCategoryNames.put(bean.getCategoryId(), bean.getCategoryName());
                                        hashMapCategoryImages.put(bean.getCategoryId(), bean.getImageUrl());
                                    }
                                    return null;
                                }
                            });
                        }
                        return null;
                    }
                }, new TaskRunner.Callback<Void>() {
                    @Override
                    public void onComplete(Void result) {
                        if (categoryCallback != null) {
                            categoryCallback.onCategoryLoaded(categoryBeen, hashMapCategoryNames, hashMapCategoryImages);
                        }
                    }
                }
        );
    }
}
