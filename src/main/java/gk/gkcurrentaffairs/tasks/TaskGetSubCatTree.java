package gk.gkcurrentaffairs.tasks;

import com.helper.task.TaskRunner;

import gk.gkcurrentaffairs.bean.ClassModel;
import gk.gkcurrentaffairs.listeners.AppCallback;
import gk.gkcurrentaffairs.util.DbHelper;

import java.util.ArrayList;

/**
 * Reads the stored sub categories of a category off the main thread, first storing a list fresh
 * from the server when one is given (image paths relative to imageUrl). It reports the stored list
 * with the category itself; when isFirstHit is set it then asks for one refresh from the server,
 * else an empty store is a failure.
 */
public class TaskGetSubCatTree {

    private final boolean isFirstHit;
    private final DbHelper dbHelper;
    private final String imageUrl;
    private final ArrayList<ClassModel> serverList;
    private final int id;
    private final AppCallback.SubCatCallback callback;

    public TaskGetSubCatTree(boolean isFirstHit, DbHelper dbHelper, String imageUrl, ArrayList<ClassModel> serverList, int id, AppCallback.SubCatCallback callback) {
        this.isFirstHit = isFirstHit;
        this.dbHelper = dbHelper;
        this.imageUrl = imageUrl;
        this.serverList = serverList;
        this.id = id;
        this.callback = callback;
    }

    public void execute() {
        final ClassModel category = new ClassModel();
        category.setId(id);
        final ArrayList<ClassModel> list = new ArrayList<>();
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                if (serverList != null && serverList.size() > 0) {
                    dbHelper.insertSubCatTree(id, imageUrl, serverList);
                }
                list.addAll(dbHelper.fetchSubCatTree(id));
                category.setTitle(dbHelper.getCategoryTitle(id));
                return null;
            });
            return list;
        }, result -> {
            if (list.size() > 0) {
                callback.onSuccess(list, category);
            }
            if (isFirstHit) {
                callback.onDataRefreshFromServer(true);
            } else if (list.isEmpty()) {
                callback.onFailure(new Exception("No Data"));
            }
        });
    }
}
