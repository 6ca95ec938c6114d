/*
 * Loads category lists for the home and category screens, reading the local database first and
 * refreshing it from the server through ConfigManager. Each server reply is parsed with org.json
 * and Gson and written into DbHelper. The rows are then read back with their ranking, so callers
 * always receive database rows, not raw server objects. The server's image base path is kept in
 * AppPreferences under a host-and-id key, which each loader reads when it is built. Boolean flags
 * on the instance limit how many server calls one loading sequence makes. Database work runs
 * through TaskRunner, which then reports to the callbacks.
 */
package gk.gkcurrentaffairs.network;

import android.content.Context;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.config.config.RetrofitGenerator;
import com.config.util.ConfigUtil;
import com.config.util.CryptoUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;
import com.helper.util.ListMaintainer;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.CatBean;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.bean.ClassModel;
import gk.gkcurrentaffairs.bean.HomeSSCPageExtraData;
import gk.gkcurrentaffairs.bean.ImpCatBean;
import gk.gkcurrentaffairs.bean.ServerCatListBean;
import gk.gkcurrentaffairs.listeners.AppCallback;
import gk.gkcurrentaffairs.setting.SettingPreference;
import gk.gkcurrentaffairs.tasks.TaskGetSubCatTree;
import gk.gkcurrentaffairs.util.AppData;
import gk.gkcurrentaffairs.util.AppPreferences;
import gk.gkcurrentaffairs.util.Constants;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;
import gk.gkcurrentaffairs.util.UserPreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {

    /**
     * Starts true and is cleared by the first handleCat call, so the "get-home-data" request goes
     * out at most once in the life of this instance.
     */
    private boolean isFirstHitCategory = true;
    private boolean isFirstHitHomeData = false;
    private boolean isFirstHitCategoryData = false;
    /**
     * Set true by getSubCategoriesTree and cleared by getDataFromServer, so each
     * getSubCategoriesTree call allows at most one "get-subcategories-tree-v2" request.
     */
    private boolean isFirstHitSubCategory = true;
    private final Context context;
    /**
     * Filled lazily by getDbHelper; the loaders use that method instead of reading this field
     * directly.
     */
    private DbHelper dbHelper;

    public NetworkUtil(Context context) {
        this.context = context;
    }

    /**
     * Shows the cached home categories only. The passed list, if not null, is inserted first, and
     * no server refresh follows from this path.
     */
    public void getHomeData(List<ServerCatListBean> list, CategoryProperty categoryProperty, String host, HomeDataCallback<CategoryBean> listener) {
        isFirstHitHomeData = false;
        new HomeDataFromDB(list, categoryProperty, host, listener).execute();
    }

    /**
     * Shows cached categories and, because the flag is cleared here, lets CategoryDataFromDB start
     * one server refresh when the device is connected.
     */
    public void getCategoryData(List<ServerCatListBean> list, CategoryProperty categoryProperty, String host, HomeDataCallback<CategoryBean> listener) {
        isFirstHitCategoryData = false;
        new CategoryDataFromDB(list, categoryProperty, host, listener).execute();
    }

    /**
     * Starts with no cached image path or list, so TaskGetSubCatTree reads from the database first
     * and may ask for a server refresh through onDataRefreshFromServer.
     */
    public void getSubCategoriesTree(String host, int id, AppCallback.SubCatCallback callback) {
        isFirstHitSubCategory = true;
        getDataFromCache(host, id, null, null, callback);
    }

    /**
     * Requests the home page extra data for the category's id and the id stored under
     * "ID_IMP_UPDATES". It passes the returned ranking to HomeDataFromDB, so the listener gets
     * rows re-read from the database.
     */
    public void fetchData(CategoryProperty categoryProperty, String host, HomeDataCallback<CategoryBean> listener) {
        isFirstHitHomeData = true;
        Map<String, String> map = new HashMap<>(1);
        map.put("application_id", AppApplication.getInstance().getPackageName());
        map.put("parent_id", "" + categoryProperty.getId());
        map.put("category_id", "" + SettingPreference.getId("ID_IMP_UPDATES"));
        ConfigManager configManager = AppApplication.getInstance().getConfigManager();
        configManager.getData(0, host, "get-home-page-extra-data-v2", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean success, String response) {
                // The refresh indicator is turned off before any result is handled, whether the
                // call succeeded or not.
                listener.onDataRefresh(false);
                if (success && !SupportUtil.isEmptyOrNull(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply without a non-empty "exam_target" is treated as empty and
                        // reported as "No Data", even if it is valid JSON.
                        if (!SupportUtil.isEmptyOrNull(jsonObject.optString("exam_target"))) {
                            HomeSSCPageExtraData pageExtraData = ConfigManager.getGson().fromJson(jsonObject.toString(), new TypeToken<HomeSSCPageExtraData>() {
                            }.getType());
                            // This must run before HomeDataFromDB is built below, because that
                            // constructor reads the stored image path; reversing the order would
                            // pass the old path to the listener.
                            updateImageUrl(host, categoryProperty, pageExtraData.getCategoryImagePath());
                            if (pageExtraData.getCatRankBeans().size() > 0) {
                                new HomeDataFromDB(pageExtraData.getCatRankBeans(), categoryProperty, host, listener).execute();
                                List<Integer> idList = new ArrayList<>(pageExtraData.getImpCatBeans().size());
                                for (ImpCatBean bean : pageExtraData.getImpCatBeans()) {
                                    idList.add(bean.getId());
                                }
                                // Stores the important-update ids in Arrays.toString form, for
                                // example ids 3 and 7 become "[3, 7]". This runs after the
                                // database load has only been started, not finished.
                                AppPreferences.setImpUpdates(AppApplication.getInstance(), Arrays.toString(idList.toArray()));
                                SupportUtil.getImpCountFromDB();
                            } else {
                                listener.onFailure(new Exception("No Data"));
                            }
                            return;
                        } else {
                            listener.onFailure(new Exception("No Data"));
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailure(new Exception("No Data"));
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        listener.onFailure(new Exception("No Data"));
                    }
                } else {
                    listener.onFailure(new Exception("No Data"));
                }
            }
        });
    }

    /**
     * Server refresh used by CategoryDataFromDB. The "data" array is parsed into ServerCatListBean
     * items and handed to HomeDataFromDB, which inserts them and reports the re-read rows. Because
     * HomeDataFromDB never calls the server, one getCategoryData call leads to at most one
     * refresh.
     */
    private void fetchCategoryData(CategoryProperty categoryProperty, String imageUrl, HomeDataCallback<CategoryBean> listener) {
        isFirstHitHomeData = true;
        Map<String, String> map = new HashMap<>(1);
        map.put("id", "" + categoryProperty.getId());
        AppApplication.getInstance().getConfigManager().getData(0, imageUrl, "get-subcategories-tree", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean success, String response) {
                listener.onDataRefresh(false);
                if (success && !SupportUtil.isEmptyOrNull(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (!SupportUtil.isEmptyOrNull(jsonObject.optString("data"))) {
                            // As in fetchData, the image path is saved before HomeDataFromDB is
                            // built so the new path is the one it reads.
                            updateImageUrl(imageUrl, categoryProperty, jsonObject.optString("image_path"));
                            List<ServerCatListBean> list = ConfigManager.getGson().fromJson(jsonObject.optString("data"), new TypeToken<List<ServerCatListBean>>() {
                            }.getType());
                            if (list != null && list.size() > 0) {
                                new HomeDataFromDB(list, categoryProperty, imageUrl, listener).execute();
                            } else {
                                listener.onFailure(new Exception("No Data"));
                            }
                            return;
                        } else {
                            listener.onFailure(new Exception("No Data"));
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailure(new Exception("No Data"));
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        listener.onFailure(new Exception("No Data"));
                    }
                } else {
                    listener.onFailure(new Exception("No Data"));
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry retry, Throwable throwable) {

                // Passes the retry handle on; listeners that keep the default no-op onRetry ignore
                // it.
                listener.onRetry(retry);
            }
        });
    }

    /**
     * An empty or null path is not written, so a path saved by an earlier reply survives a reply
     * that lacks one.
     */
    private void updateImageUrl(String imageUrl, CategoryProperty categoryProperty, String serverImageUrl) {
        if (!SupportUtil.isEmptyOrNull(serverImageUrl))
            AppPreferences.setString(context, getImageUrlKey(imageUrl, categoryProperty), serverImageUrl);
    }

    /**
     * Example: host "gk_main_host" and category id 5 give the key
     * "gk_main_host_get-subcategories-tree_5". Writers and readers must use the same host string
     * to share a path.
     */
    private String getImageUrlKey(String imageUrl, CategoryProperty categoryProperty) {
        return imageUrl + "_get-subcategories-tree_" + categoryProperty.getId();
    }

    /**
     * Inserts an optional server list into the database, reads back the ranked categories for one
     * parent id, and reports them once. It never contacts the server.
     */
    private class HomeDataFromDB {
        private List<ServerCatListBean> list;
        private final CategoryProperty categoryProperty;
        private final String host;
        private final HomeDataCallback<CategoryBean> listener;
        private ArrayList<CategoryBean> categoryBeen = new ArrayList<>();
        private final String imageUrl;
        /**
         * Leading space is kept because the value is appended to the query by
         * fetchCategoryDataWithRank.
         */
        private String orderBy = " DESC";

        private HomeDataFromDB(List<ServerCatListBean> list, CategoryProperty categoryProperty, String host, HomeDataCallback<CategoryBean> listener) {
            this.list = list;
            this.categoryProperty = categoryProperty;
            // The image path is read here, at construction, not when execute runs. Callers must
            // save a new path before creating this object.
            imageUrl = AppPreferences.getString(context, getImageUrlKey(host, categoryProperty));
            // Every other type is listed in descending order.
            if (categoryProperty.getType() == Constants.CATEGORY_TYPE_CATEGORY_LIST)
                orderBy = " ASC";
            this.host = host;
            this.listener = listener;
        }

        public void execute() {
            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // The insert and the ranked read go through one callDBFunction call, so the
                    // read sees the rows just inserted.
                    getDbHelper().callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // A null list, as passed when the caller only wants cached data, skips
                            // the insert and just reads.
                            if (list != null)
                                getDbHelper().insertCategoryData(list);
                            ArrayList<CategoryBean> categoryBeens = getDbHelper().fetchCategoryDataWithRank(categoryProperty.getId(), null, R.drawable.ic_category_default, imageUrl, orderBy);
                            // An empty or null result leaves categoryBeen untouched (empty), which
                            // onComplete below turns into a "No Data" failure.
                            if (categoryBeens != null && categoryBeens.size() > 0) {
                                categoryBeen.clear();
                                categoryBeen.addAll(categoryBeens);
                            }
                            return null;
                        }
                    });
                    return null;
                }
            }, new TaskRunner.Callback<Void>() {
                @Override
                public void onComplete(Void result) {
                    // The listener gets this loader's own categoryBeen list, the server list (null
                    // when nothing was inserted) and the image path read at construction.
                    if (categoryBeen.size() > 0) {
                        listener.onSuccess(categoryBeen, list, imageUrl);
                    } else {
                        listener.onFailure(new Exception("No Data"));
                    }
                }
            });

        }

    }

    /**
     * Same database load as HomeDataFromDB, but after reporting it may start one server refresh
     * through fetchCategoryData, depending on isFirstHitCategoryData and connectivity.
     */
    class CategoryDataFromDB {
        private List<ServerCatListBean> list;
        private String orderBy = " DESC";
        private CategoryProperty categoryProperty;
        private String host;
        private HomeDataCallback<CategoryBean> listener;
        private ArrayList<CategoryBean> categoryBeen = new ArrayList<>();
        private String imageUrl;
        private long startTime;

        public CategoryDataFromDB(List<ServerCatListBean> list, CategoryProperty categoryProperty, String host, HomeDataCallback<CategoryBean> listener) {
            this.list = list;
            this.categoryProperty = categoryProperty;
            this.host = host;
            this.listener = listener;
            if (categoryProperty.getType() == Constants.CATEGORY_TYPE_CATEGORY_LIST)
                orderBy = " ASC";
            imageUrl = AppPreferences.getString(context, getImageUrlKey(host, categoryProperty));
            this.host = host;
            this.listener = listener;
        }

        public void execute() {
            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    getDbHelper().callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            if (list != null)
                                getDbHelper().insertCategoryData(list);
                            ArrayList<CategoryBean> categoryBeens = getDbHelper().fetchCategoryDataWithRank(categoryProperty.getId(), null, R.drawable.ic_category_default, imageUrl, orderBy);
                            if (categoryBeens != null && categoryBeens.size() > 0) {
                                categoryBeen.clear();
                                categoryBeen.addAll(categoryBeens);
                            }
                            return null;
                        }
                    });
                    return null;
                }
            }, new TaskRunner.Callback<Void>() {
                @Override
                public void onComplete(Void result) {
                    // With cached rows, the listener gets them first. Then, if
                    // isFirstHitCategoryData is false and the device is online,
                    // onDataRefresh(true) is sent and the server is asked for fresh rows.
                    if (categoryBeen.size() > 0) {
                        listener.onSuccess(categoryBeen, list, imageUrl);
                        if (!isFirstHitCategoryData && SupportUtil.isConnected(context)) {
                            listener.onDataRefresh(true);
                            fetchCategoryData(categoryProperty, host, listener);
                        }
                    } else {
                        // With no cached rows, a true flag ends in "No Data"; otherwise the server
                        // is tried when online, or "No Internet" is reported offline.
                        if (isFirstHitCategoryData) {
                            listener.onFailure(new Exception("No Data"));
                        } else {
                            if (SupportUtil.isConnected(context)) {
                                fetchCategoryData(categoryProperty, host, listener);
                            } else {
                                listener.onFailure(new Exception("No Internet"));
                            }
                        }
                    }
                }
            });

        }

    }


    /**
     * Callback shared by the home and category loaders. onSuccess may be called twice for one
     * request: first with cached rows, then after a server refresh.
     */
    public interface HomeDataCallback<T> {
        void onSuccess(ArrayList<T> categoryBeen, List<ServerCatListBean> list, String imageUrl);

        void onDataRefresh(boolean refreshing);

        /**
         * Default no-op so listeners that do not handle retries need not implement it.
         */
        default void onRetry(NetworkListener.Retry retry) {
        }

        void onFailure(Exception e);
    }

    /**
     * Both results of fetchCategoryDataFromDB are kept in instance fields, so each call replaces
     * what an earlier call stored, and callers receive these same objects.
     */
    private ArrayList<CategoryBean> categoryBeen;
    private HashMap<Integer, CategoryBean> categoryHashMap;

    /**
     * Inserts an optional server list, reads the categories for catId, and reports them to
     * whichever callbacks are not null. When callServer is true it then hands over to handleCat,
     * which may fetch fresh data and run this method again with the server list.
     */
    private void fetchCategoryDataFromDB(final List<CatBean> list, final int catId, final int catImage, boolean callServer, final Response.Callback<ArrayList<CategoryBean>> callbackList, final Response.Callback<HashMap<Integer, CategoryBean>> callback) {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // A new map is made for each call and filled by fetchCatData as a side effect of
                // the read.
                categoryHashMap = new HashMap<>();
                getDbHelper().callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        if (list != null && list.size() > 0)
                            getDbHelper().insertCat(list);
                        categoryBeen = fetchCatData(catId, catImage, categoryHashMap);
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                // Success and failure go to both callbacks alike. A null or empty list reports "No
                // data" to each non-null callback.
                if (categoryBeen != null && categoryBeen.size() > 0) {
                    if (callbackList != null) {
                        callbackList.onSuccess(categoryBeen);
                    }
                    if (callback != null) {
                        callback.onSuccess(categoryHashMap);
                    }
                } else {
                    if (callbackList != null) {
                        callbackList.onFailure(new Exception("No data"));
                    }
                    if (callback != null) {
                        callback.onFailure(new Exception("No data"));
                    }
                }

                // Runs after the cached result has been reported, so callers may receive a second
                // onSuccess once server data has been stored.
                if (callServer) {
                    handleCat(catId, catImage, callServer, callbackList, callback);
                }
            }
        });
    }

    /**
     * Lazily takes the shared DbHelper from AppApplication on first use and reuses it afterwards.
     */
    private DbHelper getDbHelper() {
        if (dbHelper == null)
            dbHelper = AppApplication.getInstance().getDBObject();
        return dbHelper;
    }

    /**
     * Fetches the category list from the "gk_main_host" host, only the first time it is reached. A
     * non-empty reply is stored through fetchCategoryDataFromDB, which calls back here; the
     * cleared flag stops a second request.
     */
    private void handleCat(final int catId, final int catImage, final boolean callServer, final Response.Callback<ArrayList<CategoryBean>> callbackList, final Response.Callback<HashMap<Integer, CategoryBean>> callback) {
        if (isFirstHitCategory) {
            isFirstHitCategory = false;
            HashMap<String, String> map = new HashMap<>(2);
            map.put("id", context.getPackageName());
            map.put("parent_id", "" + catId);
            AppApplication.getInstance().getConfigManager().getData(0, "gk_main_host", "get-home-data", map, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean success, String response) {
                    if (success && !SupportUtil.isEmptyOrNull(response)) {
                        try {
                            List<CatBean> list = ConfigManager.getGson().fromJson(response, new TypeToken<List<CatBean>>() {
                            }.getType());
                            if (list != null && list.size() > 0) {
                                // Failed, empty or unparseable replies call no callback, so
                                // callers keep the cached result they were already given.
                                fetchCategoryDataFromDB(list, catId, catImage, callServer, callbackList, callback);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRetry(NetworkListener.Retry retry, Throwable throwable) {
                    // Only the map callback gets the retry; callbackList is not told.
                    if (callback != null) {
                        callback.onRetry(retry);
                    }
                }
            });
        }
    }

    /**
     * Runs TaskGetSubCatTree with the current isFirstHitSubCategory value. Success and failure go
     * straight to the caller, and a refresh request is routed to getDataFromServer.
     */
    private void getDataFromCache(final String host, final int id, String cachedImageUrl, ArrayList<ClassModel> cachedList, final AppCallback.SubCatCallback callback) {
        new TaskGetSubCatTree(isFirstHitSubCategory, AppApplication.getInstance().getDBObject(), cachedImageUrl, cachedList, id, new AppCallback.SubCatCallback() {
            @Override
            public void onSuccess(ArrayList<ClassModel> list, ClassModel classModel) {
                callback.onSuccess(list, classModel);
            }

            @Override
            public void onDataRefreshFromServer(boolean fromServer) {
                // Safe to reach more than once: getDataFromServer does nothing after its first
                // call for this getSubCategoriesTree request.
                getDataFromServer(host, id, callback);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        }).execute();
    }

    /**
     * Requests one level of subcategories for id and feeds a non-empty list, with its image path,
     * back into getDataFromCache. By then the flag is false, so no further request follows.
     */
    private void getDataFromServer(final String host, final int id, final AppCallback.SubCatCallback callback) {
        if (isFirstHitSubCategory) {
            isFirstHitSubCategory = false;
            Map<String, String> map = new HashMap<>(1);
            map.put("id", "" + id);
            map.put("parent_id", "" + id);
            // "id" and "parent_id" both carry the same id, and "children_level" is fixed at "1".
            map.put("children_level", "1");
            ConfigManager configManager = AppApplication.getInstance().getConfigManager();
            configManager.getData(0, host, "get-subcategories-tree-v2", map, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean success, String response) {
                    if (success && !SupportUtil.isEmptyOrNull(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!SupportUtil.isEmptyOrNull(jsonObject.optString("data"))) {
                                String imageUrl = jsonObject.optString("image_path");
                                ArrayList<ClassModel> list = ConfigManager.getGson().fromJson(jsonObject.optString("data"), new TypeToken<List<ClassModel>>() {
                                }.getType());
                                if (list != null && list.size() > 0) {
                                    getDataFromCache(host, id, imageUrl, list, callback);
                                } else {
                                    callback.onFailure(new Exception("No Data"));
                                }
                                return;
                            } else {
                                callback.onFailure(new Exception("No Data"));
                            }
                            return;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            callback.onFailure(e);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(e);
                        }
                    } else {
                        // An unsuccessful call or empty reply is reported as "No Internet
                        // Connection", whatever the cause.
                        callback.onFailure(new Exception("No Internet Connection"));
                    }
                }

                @Override
                public void onRetry(NetworkListener.Retry retry, Throwable throwable) {
                    callback.onRetry(retry);
                }
            });
        }
    }

    /**
     * Reads the categories for catId with the drawable that AppData maps to catId, filling map as
     * it goes. Only the category whose id equals the "CAA_ID" setting is reordered by getCAAList.
     */
    private ArrayList<CategoryBean> fetchCatData(int catId, int catImageUrl, HashMap<Integer, CategoryBean> map) {
        ArrayList<CategoryBean> list = getDbHelper().fetchCategoryData(catId, AppData.getInstance().getImageRes().get(catId), catImageUrl, map);
        if (list != null && list.size() > 0) {
            if (catId == SettingPreference.getId("CAA_ID")) {
                return getCAAList(context, list);
            }
        }
        return list;
    }

    /**
     * Moves the last two entries to the front and gives them fixed images. Example: [A, B, C, D]
     * with D's id equal to "CAA_CAPSULE" becomes [C, D, A, B]. If D's id differs, D is dropped and
     * a new default bean takes its place. With two or fewer entries, both front entries are new
     * defaults. The list is changed in place and the same object is returned.
     */
    public static ArrayList<CategoryBean> getCAAList(Context context, ArrayList<CategoryBean> list) {
        try {
            CategoryBean currentAffairInMinute = null;
            CategoryBean capsule = null;
            // Lists of two or fewer entries are left whole, and both front entries are then built
            // from language-based defaults.
            if (list.size() > 2) {
                if (list.get(list.size() - 1).getCategoryId() == SettingPreference.getId("CAA_CAPSULE"))
                    currentAffairInMinute = list.get(list.size() - 1);
                capsule = list.get(list.size() - 2);
                // remove caa, capsule
                list.remove(list.size() - 1);
                list.remove(list.size() - 1);
            }
            boolean isEnglish = SettingPreference.isLanguageEnglish(context);
            // Default beans use fixed ids and names chosen by whether the app language is English.
            if (capsule == null) {
                capsule = new CategoryBean();
                capsule.setCategoryId(isEnglish ? 234 : 236);
                capsule.setCategoryName(isEnglish ? "Current Affair in 1 Minute" : "एक मिनट में करंट अफेयर्स");
            }
            capsule.setCategoryImage(R.drawable.ic_capsule);
            list.add(0, capsule);

            if (currentAffairInMinute == null) {
                currentAffairInMinute = new CategoryBean();
                currentAffairInMinute.setCategoryId(isEnglish ? 235 : 237); // capsule id
                currentAffairInMinute.setCategoryName(isEnglish ? "Capsule" : "कैप्सूल");
            }
            currentAffairInMinute.setCategoryImage(R.drawable.ic_caa);
            list.add(1, currentAffairInMinute);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads cached data into the map callback only and never calls the server.
     */
    public void fetchCategoryHashData(int catId, int catImage, final Response.Callback<HashMap<Integer, CategoryBean>> callbackData) {
        fetchCategoryDataFromDB(null, catId, catImage, false, null, callbackData);
    }

    /**
     * Reports only the list; with callServer true, a later server update may call the callback
     * again.
     */
    public void fetchCategoryListData(int catId, int catImage, boolean callServer, final Response.Callback<ArrayList<CategoryBean>> callbackList) {
        fetchCategoryDataFromDB(null, catId, catImage, callServer, callbackList, null);
    }

    /**
     * Reports both the map and the list from the same read. Server retries are forwarded only to
     * the map callback.
     */
    public void fetchCategoryAllData(int catId, int catImage, boolean callServer, final Response.Callback<HashMap<Integer, CategoryBean>> callback, final Response.Callback<ArrayList<CategoryBean>> callbackList) {
        fetchCategoryDataFromDB(null, catId, catImage, callServer, callbackList, callback);
    }

    /**
     * Builds a Retrofit client for the dictionary service, passing the app's security code and
     * encrypted UUID to RetrofitGenerator.
     */
    public static ApiEndpointInterface getDictionaryApiEndpointInterface(Context mContext) {
        return RetrofitGenerator.getClient("https://dictionary-api.example/", ConfigUtil.getSecurityCode(mContext), CryptoUtil.getUuidEncrypt(mContext)).create(ApiEndpointInterface.class);
    }


    /**
     * Same construction as the dictionary client, pointed at the translator service's base URL.
     */
    public static ApiEndpointInterface getTranslatorApiEndpointInterface(Context context) {
        return RetrofitGenerator.getClient("https://translator-api.example/", ConfigUtil.getSecurityCode(context), CryptoUtil.getUuidEncrypt(context)).create(ApiEndpointInterface.class);
    }

    /**
     * Fire-and-forget form: no list is stored and no result is reported.
     */
    public static void saveUserPreferences(Context context, String firebaseId, String categoryIdsJsonArray) {
        saveUserPreferences(context, firebaseId, categoryIdsJsonArray, null, null);
    }

    /**
     * Saves the chosen category ids locally when there is no firebaseId; otherwise saves them only
     * after the server confirms. The optional list is stored under "UserPreference" in both cases.
     */
    public static void saveUserPreferences(Context context, String firebaseId, String categoryIdsJsonArray, List<ClassModel> list, Response.Callback<Boolean> callback) {
        // Without a firebase id, the preference is saved locally and success is reported, but it
        // is not marked as synced to the server.
        if (TextUtils.isEmpty(firebaseId)) {
            UserPreferenceManager.saveUserPreference(context, categoryIdsJsonArray);
            if (list != null)
                ListMaintainer.saveList(context, "UserPreference", list);
            if (callback != null)
                callback.onSuccess(true);
        } else if (ConfigUtil.isConnected(context)) {
            // Only this branch sends a request, using request type 1 through ConfigManager, unlike
            // the type 0 calls above.
            Map<String, String> map = new HashMap<>(3);
            map.put("package_id", context.getPackageName());
            map.put("firebase_id", firebaseId);
            map.put("category_ids_json", categoryIdsJsonArray);
            AppApplication.getInstance().getConfigManager().getData(1, "host_preferences", "save-user-preferences", map, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean success, String response) {
                    if (success && !SupportUtil.isEmptyOrNull(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Local state, the sync flag and the list are written only when the
                            // reply holds "success": true; any other reply leaves local
                            // preferences unchanged.
                            if (jsonObject.optBoolean("success", false)) {
                                UserPreferenceManager.saveUserPreference(context, categoryIdsJsonArray);
                                UserPreferenceManager.setUserPreferenceSyncToServer(context, true);
                                if (list != null)
                                    ListMaintainer.saveList(context, "UserPreference", list);
                                if (callback != null)
                                    callback.onSuccess(true);
                            } else {
                                if (callback != null)
                                    callback.onFailure(new Exception("Error, please try later."));
                            }
                            return;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            if (callback != null)
                                callback.onFailure(e);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null)
                                callback.onFailure(e);
                        }
                    } else {
                        if (callback != null)
                            callback.onFailure(new Exception("No Internet Connection"));
                    }
                }
            });
        } else {
            // Offline with a firebase id, nothing is saved and the callback, if any, gets "No
            // Internet Connection".
            if (callback != null)
                callback.onFailure(new Exception("No Internet Connection"));
        }

    }
}
