/*
 * Wraps the quiz server's endpoints for categories, mock tests, random question sets, result sync,
 * ranks, leaderboards and attempt history, turning each reply into beans or database rows and
 * reporting through a per-call listener. Most entry points first check connectivity and, where
 * needed, login state, then call MCQNetworkApi.callApi with an endpoint name and a map of string
 * parameters, handle the reply in onComplete and pass retries on through onRetry. Test downloads
 * hand the raw reply to MCQDbUtil for insertion and report only success or failure. The one piece
 * of instance state, isFirstHitMock, links the category methods: fetchMockCategoryList resets it,
 * getCategoryListFromDb and handleCatMock read it, and handleCatMock clears it so the server is
 * asked at most once per request. Results that cannot be sent while offline are stored in
 * MCQPreferences and replayed by syncResultOffline.
 */
package com.landelio.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;
import com.login.LoginSdk;
import com.landelio.MCQSdk;
import com.landelio.R;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQLeaderBoardDataBean;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestEntity;
import com.landelio.bean.MCQTestRankBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQInstruction;
import com.landelio.listeners.MCQNetworkListListener;
import com.landelio.listeners.database.MCQDbCallback;
import com.landelio.listeners.network.MCQNetworkCallback;
import com.landelio.util.Logger;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQCustomData;
import com.landelio.util.MCQNetworkApi;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQUtil;
import com.landelio.util.database.MCQDbHelper;
import com.landelio.util.database.MCQDbUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a Context and the shared MCQDbUtil. getInstance builds a new object on each call, so
 * isFirstHitMock is not shared between two objects obtained that way.
 */
public class MCQNetworkUtil {
    private final Context context;
    private final MCQDbUtil dbUtil;
    /**
     * True until the first server refresh of categories starts. While it is true, an empty
     * database read is not reported as a failure, because a network fill may still follow. Once it
     * is false, handleCatMock stops calling the server.
     */
    private boolean isFirstHitMock = true;

    public MCQNetworkUtil(Context context) {
        this.context = context;
        // Every insert and category read below goes through this helper, except
        // downloadNormalMcqQue and updateMockAttemptInDb, which use MCQDbHelper directly.
        dbUtil = MCQDbUtil.getInstance(context);
    }

    /**
     * Returns a fresh object each time rather than a shared one, so state such as isFirstHitMock
     * starts over at every call site.
     */
    public static MCQNetworkUtil getInstance(Context context) {
        return new MCQNetworkUtil(context);
    }


    /**
     * Reads the categories for the property from the database and reports them. The listener may
     * then hear again, because sub categories go on to handleCatMock and other categories get an
     * extra onSuccess with an empty list.
     */
    private void getCategoryListFromDb(MCQCategoryProperty mcqCategoryProperty, int superCatId, int placeHolder, String query, String host, String imagePrefixUrl, MCQNetworkListListener<MCQCategoryBean> listener) {
        dbUtil.fetchCategoryData(mcqCategoryProperty, placeHolder, imagePrefixUrl, new MCQDbUtil.CategoryCallback() {
            @Override
            public void onCategoryLoaded(ArrayList<MCQCategoryBean> list, HashMap<Integer, String> subCatFirstTest, HashMap<Integer, String> subCatLastTest) {
                // A non-empty list is delivered at once, even when a refresh follows, so the
                // caller may see cached rows first and refreshed rows later. Example: 4 cached
                // rows on the first pass give onSuccess with 4 rows, then handleCatMock refreshes
                // and a second pass reports the updated rows.
                if (list != null && list.size() > 0) {
                    listener.onSuccess(list);
                } else {
                    // An empty read on the first pass stays silent, since handleCatMock may still
                    // fill the table. On the pass after a refresh the flag is false, so the same
                    // empty read becomes a No data failure.
                    if (!isFirstHitMock) {
                        listener.onFailure(new Exception("No data"));
                    }
                }

                // Sub categories continue to handleCatMock, which on the first pass fetches and
                // then calls back into this method. On later passes it still runs its offline and
                // connectivity checks, but its network branch is skipped because the flag is
                // false.
                if (mcqCategoryProperty.isSubCat()) {
                    handleCatMock(mcqCategoryProperty, superCatId, placeHolder, query, host, imagePrefixUrl, listener);
                } else {
                    // Categories that are not sub categories end with an empty success list, sent
                    // after any non-empty list reported above.
                    listener.onSuccess(new ArrayList<>());
                }
            }
        });
    }


    /**
     * Refreshes the sub category titles for superCatId from the server, stores them, and then
     * reads the database again through getCategoryListFromDb.
     */
    private void handleCatMock(MCQCategoryProperty mcqCategoryProperty, int superCatId, int placeHolder, String query, String host, String imagePrefixUrl, MCQNetworkListListener<MCQCategoryBean> listener) {
        // The offline and connectivity checks run before the flag test, so they report a failure
        // on every pass, including the reread after a refresh.
        if (mcqCategoryProperty.isCategoryOffline()) {
            listener.onFailure(new Exception("Category Offine"));
            return;
        }
        if (!MCQUtil.isConnected(context)) {
            listener.onFailure(new Exception("No internet connection. "));
            return;
        }
        // Clearing the flag before the request stops the recursion. The reread started by a
        // successful insert comes back here, finds the flag false and makes no second request.
        if (isFirstHitMock) {
            isFirstHitMock = false;
            try {
                Map<String, String> stringMap = new HashMap<>(2);
                // The parent id is sent as a decimal string; for superCatId 7 the map is {id=7}.
                stringMap.put("id", superCatId + "");
                MCQNetworkApi.callApi(0, host, "get-sub-cats-titles-with-ids-v2", stringMap, new ConfigManager.OnNetworkCall() {
                    @Override
                    public void onComplete(boolean status, String response) {
                        if (status && !MCQUtil.isEmptyOrNull(response)) {
                            // The raw reply goes to insertCategory under superCatId. The database
                            // is read again only from the insert's success callback, so the reread
                            // follows the insert and does not race it.
                            dbUtil.insertCategory(response, superCatId, new MCQDbCallback<Boolean>() {
                                @Override
                                public void onFailure(Exception e) {
                                    listener.onFailure(new Exception("No data"));
                                }

                                @Override
                                public void onSuccess(Boolean response) {
                                    getCategoryListFromDb(mcqCategoryProperty, superCatId, placeHolder, query, host, imagePrefixUrl, listener);
                                }
                            });
                        } else {
                            listener.onFailure(new Exception("No data"));
                        }
                    }

                    @Override
                    public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                        // Only the retry type is passed on; the throwable is dropped, here and in
                        // every other onRetry in this class.
                        listener.onRetry(type);
                    }
                });
            } catch (Exception e) {
                // Any exception thrown while starting the request is printed and reported to the
                // listener as No data.
                e.printStackTrace();
                listener.onFailure(new Exception("No data"));
            }
        }
    }

    /**
     * Loads mock categories from the database and, for sub categories, refreshes them once from the server.
     */
    public void fetchMockCategoryList(MCQCategoryProperty mcqCategoryProperty, int superCatId, int placeHolderResId, String query, String host, String imagePrefixUrl, MCQNetworkListListener<MCQCategoryBean> listener) {
        // Resetting the flag gives each new request one server refresh, even when this object
        // served an earlier request that already cleared it.
        isFirstHitMock = true;
        getCategoryListFromDb(mcqCategoryProperty, superCatId, placeHolderResId, query, host, imagePrefixUrl, listener);
    }

    public void fetchMockTests(int catId, String imageHost, long mockTestContentId, final MockTest callback) {
        // The single-category form sends subCatId 0, so the request uses catId. It also passes
        // isLatestCall false, so no second fetch for a sub category follows.
        fetchMockTests(catId, 0, imageHost, mockTestContentId, false, callback);
    }

    /**
     * Asks for the tests of subCatId when it is positive, otherwise those of superCatId, above
     * max_content_id. With isLatestCall set, a successful reply also triggers a fetch for the
     * first sub category, so callback can receive two results.
     */
    public void fetchMockTests(int superCatId, int subCatId, String imageHost, long mockTestContentId, boolean isLatestCall, final MockTest callback) {
        if (!MCQUtil.isConnected(context)) {
            callback.onFetchedMockTestException(new Exception("No internet connection. "));
            return;
        }
        Map<String, String> stringMap = new HashMap<>(2);
        // For example, superCatId 5 with subCatId 12 sends id=12, and with subCatId 0 or a
        // negative value it sends id=5.
        stringMap.put("id", (subCatId > 0 ? subCatId : superCatId) + "");
        stringMap.put("max_content_id", "" + mockTestContentId);
        MCQNetworkApi.callApi(0, imageHost, "get-unique-title-by-cat-id-v3", stringMap, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply is an object whose data field holds the test list as JSON
                        // text, and whose is_test_category flag is passed on with that list. A
                        // missing or empty data field is reported as No Data.
                        if (!BaseUtil.isEmptyOrNull(jsonObject.optString("data"))) {
                            boolean isTestCategory = jsonObject.optBoolean("is_test_category");
                            // Gson parses data into MCQMockBean objects. A Gson syntax error or a
                            // JSONException from a malformed outer object lands in the catch
                            // below.
                            List<MCQMockBean> list = ConfigManager.getGson().fromJson(jsonObject.optString("data"), new TypeToken<List<MCQMockBean>>() {
                            }.getType());
                            if (list != null && list.size() > 0) {
                                callback.onFetchedMockTest(list, isTestCategory);
                            } else {
                                callback.onFetchedMockTestException(new Exception("No Data"));
                            }
                        } else {
                            callback.onFetchedMockTestException(new Exception("No Data"));
                        }
                    } catch (JsonSyntaxException | JSONException e) {
                        Logger.d(Logger.getClassPath(MCQNetworkUtil.this.getClass(), "fetchMockTests"), e.toString());
                        callback.onFetchedMockTestException(e);
                    }
                    // This check comes after the try, so the mix-data fetch runs whenever the
                    // server call succeeded, even if this reply was empty or could not be parsed.
                    // The callback can therefore get an error followed by a list.
                    if (isLatestCall) {
                        handleCaseForMixData(superCatId, mockTestContentId, callback);
                    }
                } else {
                    callback.onFetchedMockTestException(new Exception("No Data"));
                    // Error-101 is the log code used throughout this class when the server returns
                    // a false status or an empty body.
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()), "Error-101: API status : false");
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });
    }

    /**
     * Acts only when the SDK allows mixed content in one category. It then fetches the tests of
     * the first sub category listed for superCatId, using that sub category's own host.
     */
    private void handleCaseForMixData(int superCatId, long mockTestContentId, MockTest callback) {
        // Each guard returns quietly without touching the callback. A caller waiting for a second
        // result gets nothing when the SDK is missing, mixing is off or the category has no sub
        // categories.
        if (MCQSdk.getInstance() == null || !MCQSdk.getInstance().isMixContentInSingleCategory()) {
            return;
        }
        if (MCQCustomData.getInstance().getCatSubCatListHashMap() == null) {
            return;
        }
        if (MCQCustomData.getInstance().getCatSubCatListHashMap().get(superCatId) == null || MCQCustomData.getInstance().getCatSubCatListHashMap().get(superCatId).size() <= 0) {
            return;
        }
        // The id list is read through getSubCatIdList, separately from the map checked above, and
        // only its first entry is used.
        List<Integer> subcategoryIdList = MCQCustomData.getInstance().getSubCatIdList(superCatId);
        if (subcategoryIdList != null && subcategoryIdList.size() > 0) {
            Integer id = subcategoryIdList.get(0);
            // isLatestCall is false here, so this nested fetch cannot start another. The same
            // mockTestContentId bounds both requests, and the host comes from getCatHostMap for
            // that sub category id.
            fetchMockTests(superCatId, id, MCQCustomData.getInstance().getCatHostMap().get(id), mockTestContentId, false, callback);
        }
    }


    /**
     * Downloads one test through the given endpoint and parameters, shows a dialog while the
     * request runs, and stores the reply with the test, category and sub category ids.
     */
    public void downloadNormalMockTest(Activity activity, int testId, int catId, int subCatId, String api, String ImageHost, Map<String, String> stringMap, MCQInstruction.Presenter callback) {
        if (!MCQUtil.isConnected(context)) {
            callback.onTestDownloadError(new Exception("No internet connection. "));
            return;
        }
        // The dialog is shown only after the connectivity check passes, and each branch of
        // onComplete hides it before calling the presenter.
        MCQUtil.showDialog(activity, "Downloading Test...");
        MCQNetworkApi.callApi(0, ImageHost, api, stringMap, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    // Success waits for insertMockTest's callback rather than the network reply,
                    // so onTestDownloaded(true) arrives only after the insert reports completion.
                    dbUtil.insertMockTest(response, ImageHost, testId, catId, subCatId, new MCQDbUtil.MockTestListener() {
                        @Override
                        public void onInsertError(Exception e) {
                            MCQUtil.hideDialog();
                            callback.onTestDownloadError(e);
                        }

                        @Override
                        public void onTestInserted() {
                            MCQUtil.hideDialog();
                            callback.onTestDownloaded(true);
                        }
                    });
                } else {
                    MCQUtil.hideDialog();
                    callback.onTestDownloadError(new Exception("invalid response"));
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()) + " <- downloadNormalMockTest", "Error-101: API status : false");
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });
    }

    /**
     * Follows the same steps as the overload above, but stores the reply through the
     * insertMockTest form that takes no sub category id.
     */
    public void downloadNormalMockTest(Activity activity, String api, String ImageHost, Map<String, String> stringMap, int testId, int catId, MCQInstruction.Presenter callback) {
        if (!MCQUtil.isConnected(context)) {
            callback.onTestDownloadError(new Exception("No internet connection. "));
            return;
        }
        MCQUtil.showDialog(activity, "Downloading Test...");
        MCQNetworkApi.callApi(0, ImageHost, api, stringMap, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    dbUtil.insertMockTest(response, ImageHost, testId, catId, new MCQDbUtil.MockTestListener() {
                        @Override
                        public void onInsertError(Exception e) {
                            MCQUtil.hideDialog();
                            callback.onTestDownloadError(e);
                        }

                        @Override
                        public void onTestInserted() {
                            MCQUtil.hideDialog();
                            callback.onTestDownloaded(true);
                        }
                    });
                } else {
                    MCQUtil.hideDialog();
                    callback.onTestDownloadError(new Exception("invalid response"));
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()) + " <- downloadNormalMockTest", "Error-101: API status : false");
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });
    }

    /**
     * Has the same steps as the previous overload with the parameters in a different order; its
     * log tag also reads downloadNormalMockTest.
     */
    public void downloadMockTest(int testId, int catId, Activity activity, String ImageHost, MCQInstruction.Presenter callback, String api, Map<String, String> stringMap) {
        if (!MCQUtil.isConnected(context)) {
            callback.onTestDownloadError(new Exception("No internet connection. "));
            return;
        }
        MCQUtil.showDialog(activity, "Downloading Test...");
        MCQNetworkApi.callApi(0, ImageHost, api, stringMap, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    dbUtil.insertMockTest(response, ImageHost, testId, catId, new MCQDbUtil.MockTestListener() {
                        @Override
                        public void onInsertError(Exception e) {
                            MCQUtil.hideDialog();
                            callback.onTestDownloadError(e);
                        }

                        @Override
                        public void onTestInserted() {
                            MCQUtil.hideDialog();
                            callback.onTestDownloaded(true);
                        }
                    });
                } else {
                    MCQUtil.hideDialog();
                    callback.onTestDownloadError(new Exception("invalid response"));
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()) + " <- downloadNormalMockTest", "Error-101: API status : false");
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });
    }

    /**
     * Fetches queCount random questions from the categories named in catIds and hands them to the
     * callback without storing them.
     */
    public void downloadRandomMcqQue(Context context, String imageHostUrl, boolean isRemoveImgDesc, String catIds, MCQCallback.OnDownload callback, int queCount) {
        if (!MCQUtil.isConnected(context)) {
            callback.onError(new Exception("No internet connection. "));
            return;
        }


        // The host and category ids are checked before any dialog is shown, so these errors return
        // with nothing to dismiss.
        if (TextUtils.isEmpty(imageHostUrl)) {
            callback.onError(new Exception("Error: MCQ-002 Invalid Host"));
            return;
        }

        if (TextUtils.isEmpty(catIds)) {
            callback.onError(new Exception("Error, please try later."));
            return;
        }

        MCQUtil.showDialog(context, "Downloading...");
        Map<String, String> map = new HashMap<>(2);
        map.put("category_ids", catIds);
        map.put("count", "" + queCount);
        MCQNetworkApi.callApi(0, imageHostUrl, "get-random-contents-from-cat-ids", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                // The dialog is hidden first, before parsing, so every outcome below runs with it
                // closed.
                MCQUtil.hideDialog();
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    try {
                        List<MCQBaseMockTestBean> list = ConfigManager.getGson().fromJson(response, new TypeToken<List<MCQBaseMockTestBean>>() {
                        }.getType());
                        // A short reply is rejected as a whole: asking for 20 questions and
                        // getting 18 gives an error, not 18 questions. A queCount of 0 or less
                        // still fails when the list is empty.
                        if (list == null || list.size() <= 0 || list.size() < queCount) {
                            callback.onError(new Exception("Error, please try later."));
                            return;
                        }
                        int size = list.size();

                        // When requested, descriptions are dropped for ids below
                        // MCQConstant.MOCK_CONTENT_ID_BELOW_DIRECTION. This runs before the field
                        // shuffle below, so those items end up with a null direction.
                        if (isRemoveImgDesc) {
                            for (int i = 0; i < size; i++) {
                                if (list.get(i).getId() < MCQConstant.MOCK_CONTENT_ID_BELOW_DIRECTION) {
                                    list.get(i).setDescription(null);
                                }
                            }
                        }

                        // The order of the two setters matters: direction takes the old
                        // description before description is overwritten with small_description. In
                        // the reverse order, direction would get the small description as well.
                        for (int i = 0; i < size; i++) {
                            list.get(i).setDirection(list.get(i).getDescription());
                            list.get(i).setDescription(list.get(i).getSmall_description());
                        }
                        // The list is passed on with null as the second argument.
                        callback.onDownload(list, null);
                    } catch (JsonSyntaxException e) {
                        Logger.d(Logger.getClassPath(MCQNetworkUtil.this.getClass(), "downloadNormalMcqQue"), e.toString());
                        callback.onError(new Exception("Error, please try later."));
                    }
                } else {
                    callback.onError(new Exception("Error, please try later."));
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()) + " <- downloadNormalMcqQue", "Error-101: API status : false");
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });
    }

    /**
     * Downloads the latest mock test for catId, splits it into two stored tests of ten questions
     * each and reports their ids as a selection string.
     */
    public void downloadNormalMcqQue(Context context, String imageHostUrl, boolean isRemoveImgDesc, int catId, DownloadNormalMcqQue20 callback, int queCount) {
        if (!MCQUtil.isConnected(context)) {
            // Failures come back as onResult(false, message, catId) rather than as an exception,
            // and the message text can be shown as it is.
            callback.onResult(false, "No internet connection. ", catId);
            return;
        }


        MCQUtil.showDialog(context, "Downloading...");
        Map<String, String> map = new HashMap<>(2);
        map.put("id", "" + catId);
        map.put("count", "" + queCount);
        MCQNetworkApi.callApi(0, imageHostUrl, "get-latest-mock-test-v2", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                MCQUtil.hideDialog();
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    try {
                        List<MCQBaseMockTestBean> list = ConfigManager.getGson().fromJson(response, new TypeToken<List<MCQBaseMockTestBean>>() {
                        }.getType());
                        // Fewer items than requested, or fewer than the twenty stored below,
                        // counts as a failure, so callers never get a partial set.
                        if (list == null || list.size() <= 0 || list.size() < Math.max(queCount, 20)) {
                            callback.onResult(false, "Error, please try later.", catId);
                            return;
                        }
                        // The size check above guarantees that indexes 0 to 19 exist for the two
                        // batches below; questions after the twentieth are not stored. Example: 25
                        // questions give batches 0–9 and 10–19, and items 20–24 are dropped.
                        int size = list.size();
                        if (isRemoveImgDesc) {
                            for (int i = 0; i < size; i++) {
                                if (list.get(i).getId() < MCQConstant.MOCK_CONTENT_ID_BELOW_DIRECTION) {
                                    list.get(i).setDescription(null);
                                }
                            }
                        }

                        // This relies on an initialised MCQSdk to provide the database object.
                        // callDBFunction runs the Callable, and the success result is sent from
                        // inside it.
                        MCQDbHelper dbHelper = MCQSdk.getInstance().getDBObject(context);
                        dbHelper.callDBFunction(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // A single ArrayList is reused: setDataList clears and refills it,
                                // so after the second fill it holds only the second batch.
                                ArrayList<MCQBaseMockTestBean> mockTestBeans = new ArrayList<>(10);
                                setDataList(list, mockTestBeans, 0);
                                // Each batch is stored under the id of its tenth question.
                                // Example: if items 0–9 have ids 101–110 and items 10–19 have ids
                                // 111–120, the batches are stored under 110 and 120.
                                int contentId = mockTestBeans.get(9).getId();
                                dbHelper.insertMockTest(mockTestBeans, contentId, catId);

                                setDataList(list, mockTestBeans, 10);
                                int secondContentId = mockTestBeans.get(9).getId();
                                dbHelper.insertMockTest(mockTestBeans, secondContentId, catId);
                                // The success message is a SQL IN clause built from both batch
                                // ids, such as mock_test_id IN (110,120).
                                String id = "mock_test_id IN (" + contentId + "," + secondContentId + ")";
                                callback.onResult(true, id, catId);

                                return null;
                            }
                        });
                    } catch (JsonSyntaxException e) {
                        Logger.d(Logger.getClassPath(MCQNetworkUtil.this.getClass(), "downloadNormalMcqQue"), e.toString());
                        callback.onResult(false, "Error, please try later.", catId);
                    }
                } else {
                    callback.onResult(false, "Error, please try later.", catId);
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()) + " <- downloadNormalMcqQue", "Error-101: API status : false");
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });
    }

    /**
     * Clears mockTestBeans and copies exactly ten items into it, starting at startIndex. The
     * caller must make sure that startIndex + 10 does not exceed the list size, or get throws
     * IndexOutOfBoundsException.
     */
    private static void setDataList(List<MCQBaseMockTestBean> list, ArrayList<MCQBaseMockTestBean> mockTestBeans, int startIndex) {
        mockTestBeans.clear();
        for (int i = startIndex; i < startIndex + 10; i++) {
            mockTestBeans.add(list.get(i));
        }
    }

    /**
     * Downloads the content of one sub category for a given date and stores it through
     * insertMockTestForDate. Unlike the other test downloads, it shows no dialog.
     */
    public void downloadNormalMockTestForDate(String date, int catId, String imageHostUrl, MCQInstruction.Presenter callback) {
        if (!MCQUtil.isConnected(context)) {
            callback.onTestDownloadError(new Exception("No internet connection. "));
            return;
        }
        Map<String, String> map = new HashMap<>(2);
        map.put("id", "" + catId);
        // The date string is sent exactly as passed; its format is not checked here.
        map.put("date", date);
        MCQNetworkApi.callApi(0, imageHostUrl, "get-content-for-date-by-sub-cat-id", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    dbUtil.insertMockTestForDate(response, date, catId, new MCQDbUtil.MockTestListener() {
                        @Override
                        public void onInsertError(Exception e) {
                            callback.onTestDownloadError(e);
                        }

                        @Override
                        public void onTestInserted() {
                            callback.onTestDownloaded(true);
                        }
                    });
                } else {
                    callback.onTestDownloadError(new Exception("invalid response"));
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()) + " <- downloadNormalMockTestForDate", "Error-101: API status : false");
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });
    }

    /**
     * Fetches the info of one mock test by id and returns it as an MCQMockHomeBean without storing
     * it.
     */
    public void downloadAndOpenTestWithInstruction(Context context, String imageHostUrl, int contentId, int catId, int isTest, MCQCallback.DownloadListener<MCQMockHomeBean> downloader) {
        if (!MCQUtil.isConnected(context)) {
            downloader.onError(new Exception("No internet connection. "));
            return;
        }

        if (TextUtils.isEmpty(imageHostUrl)) {
            downloader.onError(new Exception("Error: MCQ-002 Invalid Host"));
            return;
        }

        MCQUtil.showDialog(context, "Downloading...");
        Map<String, String> map = new HashMap<>(3);
        // Only test_id is sent; for contentId 42 the map is {test_id=42}.
        map.put("test_id", "" + contentId);
        MCQNetworkApi.callApi(0, imageHostUrl, "get-mock-test-info", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                MCQUtil.hideDialog();
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    try {
                        MCQMockHomeBean entity = ConfigManager.getGson().fromJson(response, new TypeToken<MCQMockHomeBean>() {
                        }.getType());
                        // Gson returns null for a reply such as the JSON literal null, and that is
                        // reported as an error rather than passed on as a bean.
                        if (entity != null) {
                            downloader.onDownloadComplete(entity);
                        } else {
                            downloader.onError(new Exception("Error, please try later."));
                        }
                    } catch (JsonSyntaxException e) {
                        Logger.d(Logger.getClassPath(MCQNetworkUtil.this.getClass(), "downloadNormalMcqQue"), e.toString());
                        downloader.onError(new Exception("Error, please try later."));
                    }
                } else {
                    downloader.onError(new Exception("Error, please try later."));
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()) + " <- downloadNormalMcqQue", "Error-101: API status : false");
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                downloader.onRetry(type);
            }
        });
    }

    /**
     * Downloads a test by minimum id, using the sub category when one is given, and can attach
     * viewing statistics to the request.
     */
    public void downloadNormalMockTest(int testId, int catId, int subCatId, Activity activity, String ImageHost, String dataViewStatString, MCQInstruction.Presenter callback) {
        if (!MCQUtil.isConnected(context)) {
            callback.onTestDownloadError(new Exception("No internet connection. "));
            return;
        }
        MCQUtil.showDialog(activity, "Downloading Test...");
        Map<String, String> map = new HashMap<>(3);
        // A subCatId of 0 falls back to catId: catId 3 with subCatId 0 sends category_id=3, and
        // with subCatId 9 it sends category_id=9.
        map.put("category_id", (subCatId == 0 ? catId : subCatId) + "");
        map.put("id", testId + "");

        // Statistics are sent only when ConfigPreferences enables them and the string is
        // non-empty; otherwise the key is left out of the map.
        if (ConfigPreferences.isEnableStatistics(context) && !TextUtils.isEmpty(dataViewStatString)) {
            map.put("data_view_stats", dataViewStatString);
        }
        MCQNetworkApi.callApi(activity, 0, ImageHost, "get-mock-test-by-min-id", map, true, 2, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    // The reply is stored with sub category 0 and the statistics string, under
                    // catId as passed rather than the category_id that was sent.
                    dbUtil.insertMockTest(response, ImageHost, testId, catId, 0, dataViewStatString, new MCQDbUtil.MockTestListener() {
                        @Override
                        public void onInsertError(Exception e) {
                            MCQUtil.hideDialog();
                            callback.onTestDownloadError(e);

                        }

                        @Override
                        public void onTestInserted() {
                            MCQUtil.hideDialog();
                            callback.onTestDownloaded(true);
                        }
                    });
                } else {
                    MCQUtil.hideDialog();
                    callback.onTestDownloadError(new Exception("invalid response"));
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()) + " <- downloadNormalMockTest", "Error-101: API status : false");
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });
    }

    /**
     * Uploads one finished test result. When there is no connection, the result is saved to
     * preferences for syncResultOffline and the caller still receives an error.
     */
    public void syncResult(Context context, int catId, int subCatId, int allAns, int rightAns, int wrongAns, long timeTaken, int test_id, String title, String packageName, String jsonString, double score, double positiveMarkingScore, double negativeMarkingScore, ResultSyncCallback callback) {
        // A missing SDK or an empty user id ends the call before the map is built, so such a
        // result is neither sent nor saved for later.
        if (MCQSdk.getInstance() == null || TextUtils.isEmpty(LoginSdk.getInstance().getUserId())) {
            callback.onResultSyncedError(new Exception("invalid response"));
            return;
        }
        // Every value is sent as text using Java string conversion, so a score of 7.5 goes as
        // "7.5" and a null title becomes the text "null".
        Map<String, String> map = new HashMap<>(9);
        map.put("all", allAns + "");
        map.put("right", rightAns + "");
        map.put("wrong", wrongAns + "");
        map.put("time", timeTaken + "");
        map.put("cat_id", catId + "");
        map.put("sub_category_id", subCatId + "");
        map.put("test_id", test_id + "");
        map.put("title", title + "");
        map.put("user_id", LoginSdk.getInstance().getUserId() + "");
        map.put("firebase_id", LoginSdk.getInstance().getUserFirebaseId());
        map.put("application_id", packageName);
        map.put("test_markes", score + "");
        map.put("quest_marks", positiveMarkingScore + "");
        map.put("negetive_marking", negativeMarkingScore + "");
        map.put("raw_data", jsonString);

        // Connectivity is checked after the map is built so that the same map can be stored. The
        // error callback fires first, then the map is written as a JSON object through
        // MCQPreferences; a failure while saving is only printed.
        if (!MCQUtil.isConnected(context)) {
            callback.onResultSyncedError(new Exception("No internet connection. "));
            try {
                MCQPreferences.setOfflineResultSync(context, new JSONObject(map).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            syncResult(context, map, callback);
        }
    }

    /**
     * Replays a result saved while offline. An empty store does nothing and makes no callback, and
     * a stored string that is not a map of strings is printed without a callback.
     */
    public void syncResultOffline(Context context, ResultSyncCallback callback) {
        try {
            String data = MCQPreferences.getOfflineResultSync(context);
            if (!TextUtils.isEmpty(data)) {
                Map<String, String> map = new Gson().fromJson(data, new TypeToken<Map<String, String>>() {
                }.getType());
                syncResult(context, map, callback);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the login check because syncResultOffline reaches this method without going through
     * the public overload. The request uses type 1, while the other calls in this class use 0.
     */
    private void syncResult(Context context, Map<String, String> map, ResultSyncCallback callback) {
        if (MCQSdk.getInstance() == null || TextUtils.isEmpty(LoginSdk.getInstance().getUserId())) {
            callback.onResultSyncedError(new Exception("User not log in"));
            return;
        }
        MCQNetworkApi.callApi(1, "leaderboard_host", "save-game-result", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                // Stored offline data is cleared as soon as any reply arrives, before its status
                // is checked, so an unsuccessful send also removes the saved result.
                MCQPreferences.clearOfflineResultSync(context);
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    try {
                        MCQTestRankBean resultBean = ConfigManager.getGson().fromJson(response, MCQTestRankBean.class);
                        // Only a status of success counts; any other parsed status is reported
                        // with the already-attempted message.
                        if (resultBean != null && resultBean.getStatus().equalsIgnoreCase("success")) {
                            callback.onResultSynced(resultBean);
                        } else {
                            callback.onResultSyncedError(new Exception("You have Already Attempt this Test"));
                        }
                    } catch (JsonSyntaxException e) {
                        Logger.d(Logger.getClassPath(MCQNetworkUtil.this.getClass(), "syncResult"), e.toString());
                        callback.onResultSyncedError(e);
                    }

                    // The local row is marked is_sync whenever the server call succeeded, even if
                    // the reply said the test was already attempted or could not be parsed. The
                    // ids parse back because the public overload wrote them as plain integers; a
                    // non-numeric stored value is printed and skipped.
                    try {
                        if (map.get("test_id") != null && map.get("cat_id") != null) {
                            dbUtil.upDateMockDb("is_sync", Integer.parseInt(map.get("test_id")), Integer.parseInt(map.get("cat_id")));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onResultSyncedError(new Exception("invalid response"));
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()) + " <- syncResult", "Error-101: API status : false");
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });
    }

    /**
     * Asks the leaderboard host for the user's rank in one test. Registration must be complete;
     * otherwise an error is reported and logged as Error-102.
     */
    public void fetchRankFromServer(int catId, int testId, String packageName, RankCallback callback) {
        if (!MCQUtil.isConnected(context)) {
            callback.onError(new Exception("No internet connection. "));
            return;
        }

        if (!LoginSdk.getInstance().isRegComplete()) {
            callback.onError(new Exception("invalid response"));
            Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()) + " <- fetchRankFromServer", "Error-102: Invalid User detail");
            return;
        }

        Map<String, String> map = new HashMap<>(4);
        map.put("cat_id", catId + "");
        map.put("test_id", testId + "");
        map.put("user_id", LoginSdk.getInstance().getUserId() + "");
        map.put("application_id", packageName);
        MCQNetworkApi.callApi(0, "leaderboard_host", "get-user-rank", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    try {
                        MCQTestRankBean rankBean = ConfigManager.getGson().fromJson(response, MCQTestRankBean.class);
                        if (rankBean != null) {
                            callback.onRankFetched(rankBean);
                        } else {
                            callback.onError(new Exception("invalid response"));
                        }
                    } catch (JsonSyntaxException e) {
                        Logger.d(Logger.getClassPath(MCQNetworkUtil.this.getClass(), "fetchRankFromServer"), e.toString());
                        callback.onError(e);
                    }
                } else {
                    callback.onError(new Exception("invalid response"));
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()) + " <- fetchRankFromServer", "Error-101: API status : false");
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });
    }

    /**
     * Downloads the latest test of a grand category and passes the parsed questions to
     * insertMCQList together with the listener. Every failure in this method reports
     * onResult(false, "", 0).
     */
    public void downloadTestByGrandCatId(String imageHost, int grandCatId, int superGrandCatId, MCQCallback.OnMcqDownload listener) {
        if (!MCQUtil.isConnected(context)) {
            listener.onResult(false, "", 0);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + grandCatId);
        MCQNetworkApi.callApi(0, imageHost, "download-latest-test-by-grand-cat-id", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean isSuccess, String response) {
                if (isSuccess && !MCQUtil.isEmptyOrNull(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply must contain a data array; optJSONArray returns null for a
                        // missing or non-array field, and that counts as a failure. Any exception,
                        // from JSON or Gson, is caught below and reported the same way.
                        if (jsonObject.optJSONArray("data") != null) {
                            List<MCQBaseMockTestBean> list = ConfigManager.getGson().fromJson(jsonObject.optJSONArray("data").toString(), new TypeToken<List<MCQBaseMockTestBean>>() {
                            }.getType());
                            dbUtil.insertMCQList(list, 0, superGrandCatId, grandCatId, listener);
                        } else {
                            listener.onResult(false, "", 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onResult(false, "", 0);
                    }
                } else {
                    listener.onResult(false, "", 0);
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                listener.onRetry(type);
            }
        });
    }

    /**
     * Fetches the sub category titles for catId and stores them using the same request as
     * handleCatMock. It then passes the insert's result or error straight to the callback, without
     * reading the database again.
     */
    public void fetchCategoryList(int catId, String imageHost, String gameType, MCQDbCallback<Boolean> callback) {
        if (!MCQUtil.isConnected(context)) {
            callback.onFailure(new Exception("No internet connection. "));
            return;
        }

        Map<String, String> stringMap = new HashMap<>(2);
        stringMap.put("id", "" + catId);
        MCQNetworkApi.callApi(0, imageHost, "get-sub-cats-titles-with-ids-v2", stringMap, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    dbUtil.insertCategory(response, catId, new MCQDbCallback<Boolean>() {
                        @Override
                        public void onFailure(Exception e) {
                            callback.onFailure(e);
                        }

                        @Override
                        public void onSuccess(Boolean response) {
                            callback.onSuccess(response);
                        }
                    });
                } else {
                    callback.onFailure(new Exception("invalid response"));
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()) + " <- fetchCategoryList", "Error-101: API status : false");
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });
    }

    public void fetchLeaderBoardDataFromServer(int categoryId, boolean isMonthly, int currentUserId, String packageName, MCQNetworkCallback<MCQLeaderBoardDataBean> callback) {
        if (!MCQUtil.isConnected(context)) {
            callback.onFailure(new Exception("No internet connection. "));
            return;
        }

        // Without a completed login the method returns with no callback at all, unlike the
        // connectivity failure just above.
        if (!LoginSdk.getInstance().isLoginComplete()) {
            return;
        }

        Map<String, String> map = new HashMap<>(4);
        map.put("cat_id", categoryId + "");
        // isMonthly maps to is_last_month=1, otherwise is_last_month=0.
        map.put("is_last_month", (isMonthly ? 1 : 0) + "");
        map.put("user_id", currentUserId + "");
        map.put("application_id", packageName);

        MCQNetworkApi.callApi(0, "leaderboard_host", "get-user-leaderboard-rankingrank", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    try {
                        MCQLeaderBoardDataBean rankBean = ConfigManager.getGson().fromJson(response, MCQLeaderBoardDataBean.class);
                        if (rankBean != null) {
                            callback.onSuccess(rankBean);
                        } else {
                            callback.onFailure(new Exception("LeaderBoard null"));
                        }
                    } catch (JsonSyntaxException e) {
                        Logger.d(Logger.getClassPath(MCQNetworkUtil.this.getClass(), "fetchLeaderBoardDataFromServer"), e.toString());
                        callback.onFailure(e);
                    }
                } else {
                    callback.onFailure(new Exception("invalid response"));
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()) + " <- fetchLeaderBoardDataFromServer", "Error-101: API status : false");
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });

    }

    /**
     * Loads a stored attempt, its raw result data and its ranking, from the leaderboard host, and
     * shows a dialog while the request runs.
     */
    public void fetchSyncResultData(Context context, String attemptId, int catId, int subCatId, ResultCallback callback) {
        if (!MCQUtil.isConnected(context)) {
            callback.onResultLoadingError(new Exception("No internet connection. "));
            return;
        }

        // An empty user id returns before the dialog is shown and without any callback.
        if (TextUtils.isEmpty(LoginSdk.getInstance().getUserId())) {
            return;
        }
        MCQUtil.showDialog(context, context.getString(R.string.getting_result));
        Map<String, String> map = new HashMap<>(4);
        map.put("test_id", attemptId);
        map.put("user_id", LoginSdk.getInstance().getUserId() + "");
        map.put("firebase_id", LoginSdk.getInstance().getUserFirebaseId());
        map.put("cat_id", catId + "");
        map.put("application_id", context.getPackageName());
        map.put("sub_category_id", subCatId + "");
        MCQNetworkApi.callApi(0, "leaderboard_host", "get-game-result-raw-data-v2", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                MCQUtil.hideDialog();
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // ranking_data and raw_data are handled separately: a ranking with status
                        // success calls onRankLoaded, and raw_data alone decides between
                        // onResultLoaded and onResultLoadingError. A caller can therefore get a
                        // rank followed by an error, or no rank call at all when the status is not
                        // success.
                        if (!MCQUtil.isEmptyOrNull(jsonObject.optString("ranking_data"))) {
                            MCQTestRankBean resultBean = ConfigManager.getGson().fromJson(jsonObject.optString("ranking_data"), MCQTestRankBean.class);
                            if (resultBean != null && resultBean.getStatus().equalsIgnoreCase("success")) {
                                callback.onRankLoaded(resultBean);
                            }
                        }

                        if (!MCQUtil.isEmptyOrNull(jsonObject.optString("raw_data"))) {
                            MCQResultDataBean resultDataBean = ConfigManager.getGson().fromJson(jsonObject.optString("raw_data"), MCQResultDataBean.class);
                            callback.onResultLoaded(resultDataBean);
                        } else {
                            callback.onResultLoadingError(new Exception("invalid response"));
                        }

                    } catch (JSONException e) {
                        Logger.d(Logger.getClassPath(MCQNetworkUtil.this.getClass(), "fetchSyncResultData"), e.toString());
                        callback.onResultLoadingError(e);
                    } catch (JsonSyntaxException e) {
                        Logger.d(Logger.getClassPath(MCQNetworkUtil.this.getClass(), "fetchSyncResultData"), e.toString());
                        callback.onResultLoadingError(e);
                    }
                } else {
                    callback.onResultLoadingError(new Exception("invalid response"));
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()), "Error-101: API status : false");
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });
    }

    /**
     * Fetches the user's latest normal test data. Unlike some calls here, it reports a missing
     * login as a failure instead of returning silently.
     */
    public void fetchUserPerformanceData(String userId, String imageHost, MCQNetworkCallback<List<MCQTestEntity>> callback) {
        if (!MCQUtil.isConnected(context)) {
            callback.onFailure(new Exception("No internet connection. "));
            return;
        }

        if (!LoginSdk.getInstance().isLoginComplete()) {
            callback.onFailure(new Exception("Please login first."));
            return;
        }

        Map<String, String> map = new HashMap<>(1);
        map.put("user_id", userId + "");

        MCQNetworkApi.callApi(0, imageHost, "get-user-latest-normal-test-data", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    try {
                        List<MCQTestEntity> list = ConfigManager.getGson().fromJson(response, new TypeToken<List<MCQTestEntity>>() {
                        }.getType());
                        if (list != null && list.size() > 0) {
                            callback.onSuccess(list);
                        } else {
                            callback.onFailure(new Exception("No Data"));
                        }
                    } catch (JsonSyntaxException e) {
                        Logger.d(Logger.getClassPath(MCQNetworkUtil.this.getClass(), "fetchUserPerformanceData"), e.toString());
                        callback.onFailure(e);
                    }
                } else {
                    callback.onFailure(new Exception("invalid response"));
                    Logger.d(Logger.getClassPath(Thread.currentThread().getStackTrace()) + " <- fetchUserPerformanceData", "Error-101: API status : false");
                }

            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });

    }


    /**
     * Asks which tests the user attempted in the given categories and marks them in the database.
     * The callback gets true only when at least one attempted id was found and the update was run;
     * every other path, including no network or no firebase id, gives false.
     */
    public void handleMockTestAttempt(Context context, int[] subCatId, String imageHost, Response.Status<Boolean> callback) {
        if (!MCQUtil.isConnected(context)) {
            callback.onSuccess(false);
            return;
        }

        if (TextUtils.isEmpty(LoginSdk.getInstance().getUserFirebaseId())) {
            callback.onSuccess(false);
            return;
        }
        Map<String, String> stringMap = new HashMap<>( 2);
        // Arrays.toString formats the ids with brackets and spaces, so {3, 7} is sent as "[3, 7]".
        stringMap.put("category_ids", Arrays.toString(subCatId));
        stringMap.put("firebase_id", LoginSdk.getInstance().getUserFirebaseId());
        MCQNetworkApi.callApi(0, imageHost, "get-user-test-attempted-by-cat-ids", stringMap, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean status, String response) {
                if (status && !MCQUtil.isEmptyOrNull(response)) {
                    try {
                        // The reply maps each category id, as a string key, to the ids of the
                        // tests attempted in it.
                        HashMap<String, Integer[]> data = ConfigManager.getGson().fromJson(response, new TypeToken<HashMap<String, Integer[]>>() {
                        }.getType());
                        List<Integer> attemptedIdList = null;
                        if (data != null) {
                            attemptedIdList = new ArrayList<>();
                            // Only ids for the requested categories are collected, in the order of
                            // subCatId, and keys for other categories are ignored. Example: asking
                            // for {3, 7} against {"3":[11,12],"9":[40]} gives [11, 12].
                            for (int cat : subCatId) {
                                Integer[] testIds = data.get("" + cat);
                                if (testIds != null && testIds.length > 0) {
                                    attemptedIdList.addAll(Arrays.asList(testIds));
                                }
                            }
                        }

                        if (attemptedIdList != null && attemptedIdList.size() > 0) {
                            int size = attemptedIdList.size();
                            int[] ids = new int[size];

                            // Unboxing copies the list into an int array; a null entry in the
                            // reply would throw here and be reported below as false.
                            for (int i = 0; i < size; i++) {
                                ids[i] = attemptedIdList.get(i);
                            }

                            // The update is handed to TaskRunner.executeAsync and true is sent
                            // from its result handler, so it follows the update call. The callback
                            // is checked for null only on this path.
                            TaskRunner.getInstance().executeAsync(() -> updateMockAttemptInDb(context, ids), result -> {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            });
                        } else {
                            callback.onSuccess(false);
                        }
                    } catch (Exception e) {
                        callback.onSuccess(false);
                        e.printStackTrace();
                    }
                } else {
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry type, Throwable throwable) {
                callback.onRetry(type);
            }
        });
    }

    // Marks the given tests as attempted in the local database.
    static Void updateMockAttemptInDb(Context context, int[] ids) {
        // Returns Void so that the lambda in handleMockTestAttempt has a result to hand back; the
        // actual update runs inside callDBFunction.
        MCQDbHelper dbHelper = MCQDbHelper.getInstance(context);
        dbHelper.callDBFunction(() -> {
            dbHelper.updateMockAttempt(ids);
            return null;
        });
        return null;
    }

    /**
     * Receives the test lists from fetchMockTests. With isLatestCall set, it can be called more
     * than once per request: once for the category and once for its first sub category.
     */
    public interface MockTest {
        void onFetchedMockTest(List<MCQMockBean> mockBeans, boolean isTestCategory);

        void onFetchedMockTestException(Exception e);

        /**
         * Default methods let listeners ignore retry notices; here and in the callbacks below,
         * onRetry receives only the retry type.
         */
        default void onRetry(NetworkListener.Retry type) {

        }
    }

    /**
     * Receives the outcome of fetchRankFromServer, either the parsed rank bean or an error.
     */
    public interface RankCallback {
        void onError(Exception e);

        void onRankFetched(MCQTestRankBean resultBean);

        default void onRetry(NetworkListener.Retry type) {

        }
    }

    /**
     * Receives the outcome of both syncResult forms. onResultSyncedError is also called when the
     * result was only saved for a later offline sync.
     */
    public interface ResultSyncCallback {
        void onResultSynced(MCQTestRankBean resultBean);

        void onResultSyncedError(Exception e);

        default void onRetry(NetworkListener.Retry type) {

        }
    }

    /**
     * Used by fetchSyncResultData, where onRankLoaded and either onResultLoaded or
     * onResultLoadingError can all fire for a single request.
     */
    public interface ResultCallback {
        void onResultLoaded(MCQResultDataBean resultBean);

        void onResultLoadingError(Exception e);

        void onRankLoaded(MCQTestRankBean resultBean);

        default void onRetry(NetworkListener.Retry type) {

        }
    }

    /**
     * Reports the outcome of downloadNormalMcqQue. On success, message holds the mock_test_id
     * selection; on failure, it holds the text to show. catId repeats the requested category.
     */
    public interface DownloadNormalMcqQue20 {
        void onResult(boolean isSuccess, String message, int catId);

        default void onRetry(NetworkListener.Retry type) {

        }
    }
}
