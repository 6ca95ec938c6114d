/*
 * Wraps the SDK's database helper behind one shared object so screens can read and write mock
 * tests, categories, results, history and statistics. Operations either build a task from
 * com.landelio.tasks, handing it the helper plus a callback or presenter and starting it with
 * execute(), or pass a Callable to dbHelper.callDBFunction. getMockTestProperty and
 * getTestWisePerformanceList also wrap that call in TaskRunner.executeAsync and deliver the result
 * through onComplete. The JSON insert methods parse a response with Gson first and report the
 * outcome through MockTestListener. Several readers carry their result out of the callable through
 * instance fields, which persist on the single shared instance.
 */
package com.landelio.util.database;

import android.app.Activity;
import android.content.Context;

import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.Response;
import com.helper.model.HistoryModelResponse;
import com.helper.task.TaskRunner;
import com.landelio.MCQSdk;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestEntity;
import com.landelio.bean.MCQTestProperty;
import com.landelio.bean.MCQTestPropertyResponse;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQResult;
import com.landelio.listeners.MCQTest;
import com.landelio.listeners.database.MCQDbCallback;
import com.landelio.model.MCQCalenderDay;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.tasks.TaskCalenderTestList;
import com.landelio.tasks.TaskFetchCategoryList;
import com.landelio.tasks.TaskFetchTestDetail;
import com.landelio.tasks.TaskFetchTestList;
import com.landelio.tasks.TaskFetchTestResult;
import com.landelio.tasks.TaskFetchTestResumeStatus;
import com.landelio.tasks.TaskGetMockTestCatId;
import com.landelio.tasks.TaskGetMockTestTitle;
import com.landelio.tasks.TaskInsertCategory;
import com.landelio.tasks.TaskInsertCategoryByGrandId;
import com.landelio.tasks.TaskInsertTestResult;
import com.landelio.tasks.TaskUpdateMockDatabase;
import com.landelio.tasks.TaskUpdateStatisticsDatabase;
import com.landelio.tasks.TaskUpdateTestDetail;
import com.landelio.tasks.TaskUpdateTestResult;
import com.landelio.util.Logger;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every public operation goes through the MCQDbHelper obtained once in the constructor, so all
 * callers of getInstance share one helper.
 */
public class MCQDbUtil {
    private final MCQDbHelper dbHelper;
    /**
     * Set inside getCategoryHashMap's callable and returned afterwards, because an anonymous class
     * cannot assign a local variable of the enclosing method.
     */
    HashMap<Integer, String> categoryMap = null;
    /**
     * Holds the last list built by getMockTestHistory, written from inside its callable for the
     * same reason as categoryMap.
     */
    List<HistoryModelResponse> testHistory = null;
    private static MCQDbUtil _instance;

    /**
     * The helper comes from the MCQSdk singleton, so the SDK must be set up before this
     * constructor runs.
     */
    public MCQDbUtil(Context context) {
        dbHelper = MCQSdk.getInstance().getDBObject(context);
    }

    /**
     * Lazily creates the instance on the first call; later calls return that object and ignore the
     * context argument.
     */
    public static MCQDbUtil getInstance(Context context) {
        if (_instance == null) {
            _instance = new MCQDbUtil(context);
        }
        return _instance;
    }

    public void upDateMockDbForSubCat(final String columnName, final int mockTestId, final int subCatId) {
        // The callable returns null only to satisfy Callable; the update is its only effect.
        dbHelper.callDBFunction(() -> {
            dbHelper.upDateMockDbForSubCatId(columnName, mockTestId, subCatId);
            return null;
        });
    }

    public void fetchUserTestAttempt(Context context, int catId, String imageHost, Response.Status<Boolean> status) {
        dbHelper.callDBFunction(() -> {
            // The sub-category ids for the category decide whether any network work happens at
            // all.
            int[] subCatIds = dbHelper.fetchSubCatForMockTest(catId);
            // With no sub-categories the network call is skipped, and status is not invoked by
            // this method.
            if (subCatIds.length > 0) {
                MCQNetworkUtil.getInstance(context).handleMockTestAttempt(context, subCatIds, imageHost, status);
            }
            return null;
        });
    }

    public void fetchCategoryData(final MCQCategoryProperty property, final int placeHolder, CategoryCallback callback) {
        // Forwards with a null image URL.
        fetchCategoryData(property, placeHolder, null, callback);
    }

    public void fetchCategoryData(final MCQCategoryProperty property, final int placeHolder, final String imageUrl, CategoryCallback callback) {
        // The task gets the helper and the callback, so the result arrives through
        // CategoryCallback.onCategoryLoaded rather than a return value.
        new TaskFetchCategoryList(dbHelper, property, placeHolder, imageUrl, callback).execute();
    }

    public void downloadTestDataFromDB(Activity activity, int testId, int catId, boolean isSolution, boolean isPlay, boolean isResultMaintain, String where, String orderBy, MCQResultDataBean resultBean, MCQTestProperty testProperty, MCQTest.Presenter presenter) {
        new TaskFetchTestDetail(dbHelper, activity, testId, catId, isSolution, isPlay, isResultMaintain, where, orderBy, resultBean, testProperty, presenter).execute();
    }

    public void fetchMockTest(List<MCQMockBean> serverList, int catId, String where, boolean isDelete, MockTestCallback callback) {
        new TaskFetchTestList(dbHelper, serverList, catId, where, isDelete, callback).execute();
    }

    public void insertTestResult(final String title, final String query, final int catId, final int subCatId, final int mockTestId, MCQTest.Presenter presenter) {
        new TaskInsertTestResult(dbHelper, title, query, catId, subCatId, mockTestId, presenter).execute();
    }

    public void updateStatisticsDb(int testId, int catId, int subCatId, String stats) {
        new TaskUpdateStatisticsDatabase(dbHelper, testId, catId, subCatId, stats).execute();
    }

    public void updateTestDetail(MCQResultDataBean resultDataBean, long autoId, MCQTest.Presenter presenter) {
        new TaskUpdateTestDetail(dbHelper, resultDataBean, autoId, presenter).execute();
    }

    public void updateTestResult(long autoId, final int resultTime, final int catId, final int subCatId, final int mockTestId, long timeInMillis, final String resultJson, MCQResult.Presenter presenter) {
        new TaskUpdateTestResult(dbHelper, autoId, resultTime, catId, subCatId, mockTestId, timeInMillis, resultJson, presenter).execute();
    }

    public void insertMCQList(List<MCQBaseMockTestBean> mockTestBeanList, int subCatId, int catId, int grandCatId, MCQCallback.OnMcqDownload callback) {
        new TaskInsertCategoryByGrandId(dbHelper, mockTestBeanList, subCatId, catId, grandCatId, callback).execute();
    }

    public void resumeTestTask(int mockTestId, MCQResult.Presenter presenter) {
        new TaskFetchTestResumeStatus(dbHelper, mockTestId, presenter).execute();
    }

    public void insertMockTest(final String response, final String host, final int mockTestId, final int catId, final MockTestListener callback) {
        // Forwards with sub-category 0, which in turn forwards with a null statistics JSON, so all
        // three overloads end in the seven-argument version.
        insertMockTest(response, host, mockTestId, catId, 0, callback);
    }

    public void getResultList(ArrayList<MCQResultBean> resultList, String where, ResultCallback callback) {
        new TaskFetchTestResult(dbHelper, resultList, where, callback).execute();
    }

    public void insertMockTest(final String response, final String host, final int mockTestId, final int catId, final int subCatId, final MockTestListener callback) {
        insertMockTest(response, host, mockTestId, catId, subCatId, null, callback);
    }

    /**
     * Runs on the caller's thread (the app stores articles on a background thread).
     */
    public void insertArticleTest(final int mockTestId, final int catId, final int subCatId, final String title) {
        dbHelper.callDBFunction(() -> {
            dbHelper.insertArticleTest(mockTestId, catId, subCatId, title);
            return null;
        });
    }

    public void getCalenderTestList(int month, CalenderTestCallback callback) {
        new TaskCalenderTestList(dbHelper, month, callback).execute();
    }

    public void upDateMockDb(final String columnName, final int mockTestId, final int catId) {
        // Reorders the arguments into the varargs overload, passing the single column name as a
        // one-element array.
        upDateMockDb(mockTestId, catId, columnName);
    }

    /**
     * Several columns can be updated for the same test and category in one task.
     */
    public void upDateMockDb(final int mockTestId, final int catId, final String... columnName) {
        // All column names go to one TaskUpdateMockDatabase, so a call with two names such as two
        // status columns makes one task, not two.
        new TaskUpdateMockDatabase(dbHelper, columnName, mockTestId, catId).execute();

    }

    public HashMap<Integer, String> getCategoryHashMap() {
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Writes the field rather than a local, since the anonymous Callable cannot assign
                // locals of getCategoryHashMap.
                categoryMap = dbHelper.getCategoryHashData();
                return null;
            }
        });
        // Returns whatever categoryMap holds when callDBFunction returns; the field also stays set
        // on the shared instance for later calls.
        return categoryMap;
    }

    public void clearHistoryOldRecords() {
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The limit comes from the SDK configuration on each call, so changing it there
                // takes effect the next time pruning runs.
                final int maxCount = MCQSdk.getInstance().getMaxCountHistoryOldRecords();
                int rowCount = dbHelper.getMCQHistoryRowCount();
                // The comparison is strict: with a limit of 100, a table of 100 rows is left
                // alone, while 150 rows triggers the prune.
                if (rowCount > maxCount) {
                    // The id returned for the limit becomes the cutoff, and rows whose auto id is
                    // below it are removed in the next step.
                    int minId = dbHelper.getMinRowCountWithLimit(maxCount);
                    dbHelper.clearAllRecordsLessThanAutoId(minId);
                }
                return null;
            }
        });
    }

    public void getMockTestCatIdInUiThread(String where, MCQCallback<Boolean> isNewCheckCallback){
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The callback runs inside the database callable, on whichever thread
                // callDBFunction uses, so it must not assume a particular thread.
                isNewCheckCallback.onCallback(dbHelper.getMockTestCatId(where));
                return null;
            }
        });
    }

    public void getMockTestCatIdInUiThread(String where, int length, MCQCallback<Boolean> isNewCheckCallback){
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Same as the overload above, except the helper query also receives the length
                // argument.
                isNewCheckCallback.onCallback(dbHelper.getMockTestCatIdWithLength(where, length));
                return null;
            }
        });
    }

    public void getMockTestCatId(String where, MCQCallback<Boolean> isNewCheckCallback, int minCount){
            // Unlike the two methods above, this one runs in a separate task and also passes
            // minCount to it.
            new TaskGetMockTestCatId(dbHelper, where, isNewCheckCallback, minCount).execute();
    }

    public void getMockTestTitle(String where, MCQCallback<Boolean> isNewCheckCallback){
        new TaskGetMockTestTitle(dbHelper, where, isNewCheckCallback).execute();
    }

    public List<HistoryModelResponse> getMockTestHistory(boolean isUniqueTestIdsInList, boolean isAddCategoryName) {
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The category id to name map is loaded first so the history query can use it when
                // isAddCategoryName asks for names.
                HashMap<Integer, String> categoryHashMap = dbHelper.getCategoryHashData();
                testHistory = dbHelper.getTestHistory(isUniqueTestIdsInList, isAddCategoryName, categoryHashMap);
                return null;
            }
        });
        return testHistory;
    }

    public void getMockTestProperty(final int testId, boolean isResultInBean, MCQCallback<MCQTestPropertyResponse> callback) {
        TaskRunner.getInstance().executeAsync(new Callable<MCQTestPropertyResponse>() {
            @Override
            public MCQTestPropertyResponse call() throws Exception {
                // A one-element array lets the inner anonymous Callable store its result where the
                // outer Callable can return it.
                MCQTestPropertyResponse[] result = new MCQTestPropertyResponse[1];

                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        result[0] = dbHelper.getTestProperty(testId);

                        // Only when the caller asks for result data is the saved resume record
                        // read and its JSON model attached to the test property.
                        if (isResultInBean) {
                            MCQResultBean resultData = dbHelper.fetchTestResume(testId);
                            // The attach step is skipped when the response has no test property,
                            // so the response is still returned without result data.
                            if (result[0].getTestProperty() != null) {
                                result[0].getTestProperty().setResultDataBean(resultData.getJsonModelData());
                            }
                        }
                        return null;
                    }
                });
                // This value becomes the argument of onComplete, which passes it unchanged to the
                // caller's callback.
                return result[0];
            }
        }, new TaskRunner.Callback<MCQTestPropertyResponse>() {
            @Override
            public void onComplete(MCQTestPropertyResponse mcqResultBeans) {
                callback.onCallback(mcqResultBeans);
            }
        });
    }

    public void clearMCQHistory() {
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.clearMCQHistory();
                return null;
            }
        });
    }

    /**
     * Builds a placeholder mock bean for a date: the same string gives both the numeric id through
     * Integer.parseInt and the title.
     */
    private MCQMockBean getMockBean(int categoryId, String mcqId) {
        MCQMockBean mcqMockBean = new MCQMockBean();
        mcqMockBean.setId(Integer.parseInt(mcqId));
        mcqMockBean.setCategoryId(categoryId);
        mcqMockBean.setTitle(mcqId);
        return mcqMockBean;
    }

    public void insertMockTestForDate(String jsonDataSearch, String mockDate, int categoryId,MockTestListener callback) {
        // An empty or null response is reported as "invalid response" without parsing.
        if(!MCQUtil.isEmptyOrNull(jsonDataSearch)){
            try {
                final List<MCQBaseMockTestBean> mockTestBeanList = ConfigManager.getGson().fromJson(jsonDataSearch, new TypeToken<List<MCQBaseMockTestBean>>() {
                }.getType());
                // A parse that yields null or an empty list is reported as a download error, and
                // nothing is inserted.
                if (mockTestBeanList != null && mockTestBeanList.size() > 0) {
                    dbHelper.callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // The date bean is inserted first, then the parsed tests are stored
                            // under the integer that MCQUtil.getDateInteger derives from the same
                            // date string.
                            dbHelper.insertMockTest(getMockBean(categoryId,mockDate), categoryId);
                            dbHelper.insertMockTest(mockTestBeanList, MCQUtil.getDateInteger(mockDate),categoryId);
                            // Success is signalled only after both inserts, from inside the
                            // database callable.
                            callback.onTestInserted();
                            return null;
                        }
                    });
                } else {
                    callback.onInsertError(new Exception("Error in downloading"));
                }
            } catch (JsonSyntaxException e) {
                Logger.e(Logger.getClassPath(MCQDbUtil.class, "insertMockTestForDate"), e.toString());
                callback.onInsertError(e);
            }
        }else {
            callback.onInsertError(new Exception("invalid response"));
        }
    }

    public void insertMockTest(final String response, final String host, final int mockTestId, final int catId, final int subCatId, final String statsJson, MockTestListener callback) {
        // Same validation order as insertMockTestForDate: empty response, then parse error, then
        // empty list, each reported through onInsertError.
        if(!MCQUtil.isEmptyOrNull(response)){
            try {
                final List<MCQBaseMockTestBean> mockTestBeanList = ConfigManager.getGson().fromJson(response, new TypeToken<List<MCQBaseMockTestBean>>() {
                }.getType());
                if (mockTestBeanList != null && mockTestBeanList.size() > 0) {
                    // Only the host "gk_main_host", matched ignoring case, clears
                    // descriptions, and only for entries whose id is below 143317; entries at or
                    // above that id keep theirs.
                    if (host.equalsIgnoreCase("gk_main_host")) {
                        // The descriptions are cleared in the parsed beans before the database
                        // callable runs, so the stored rows carry the change.
                        int size = mockTestBeanList.size();
                        for (int i = 0; i < size; i++) {
                            if (mockTestBeanList.get(i).getId() < MCQConstant.MOCK_CONTENT_ID_BELOW_DIRECTION) {
                                mockTestBeanList.get(i).setDescription(null);
                            }
                        }
                    }
                    dbHelper.callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // statsJson is null when called through the shorter overloads; it is
                            // passed through as given.
                            dbHelper.insertMockTest(mockTestBeanList, mockTestId, catId, subCatId, statsJson);
                            callback.onTestInserted();
                            return null;
                        }
                    });
                } else {
                    callback.onInsertError(new Exception("Error in downloading"));
                }
            } catch (JsonSyntaxException e) {
                Logger.e(Logger.getClassPath(MCQDbUtil.class, "insertMockTest"), e.toString());
                callback.onInsertError(e);
            }
        }else {
            callback.onInsertError(new Exception("invalid response"));
        }
    }

    public void deleteMockTestHistory(final int autoId, final int mockTestId) {
        // Removes a single history entry identified by both its auto id and its mock test id.
        dbHelper.callDBFunction(() -> {
            dbHelper.deleteHistory(autoId, mockTestId);
            return null;
        });
    }

    public void insertCategory(String jsonData, int catId, MCQDbCallback<Boolean> callback) {
        new TaskInsertCategory(dbHelper, catId, jsonData, callback).execute();
    }

    public void getTestWisePerformanceList(int testId, MCQCallback<List<MCQTestEntity>> callback) {
        TaskRunner.getInstance().executeAsync(new Callable<List<MCQTestEntity>>() {
            @Override
            public List<MCQTestEntity> call() throws Exception {
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Stores into the performanceTestList field, since the inner anonymous
                        // Callable cannot assign a local of the outer one.
                        performanceTestList = dbHelper.getTestWisePerformanceList(testId);
                        return null;
                    }
                });
                // The outer Callable returns the field, and TaskRunner hands that value to
                // onComplete for the caller's callback.
                return performanceTestList;
            }
        }, new TaskRunner.Callback<List<MCQTestEntity>>() {
            @Override
            public void onComplete(List<MCQTestEntity> mcqResultBeans) {
                callback.onCallback(mcqResultBeans);
            }
        });
    }

    /**
     * Shared holder for getTestWisePerformanceList; it keeps the last list loaded on this
     * instance.
     */
    List<MCQTestEntity>performanceTestList;

    public void deleteMockTestHistory(final int id) {
        // Deletes history by a single id, unlike the two-argument overload that also takes the
        // mock test id.
        dbHelper.callDBFunction(() -> {
            dbHelper.deleteHistory(id);
            return null;
        });
    }

    /**
     * Receives the result rows loaded by TaskFetchTestResult for getResultList.
     */
    public interface ResultCallback {
        void onResultLoaded(ArrayList<MCQResultBean> resultList);
    }

    /**
     * Delivers the category list together with id to title and id to image maps built by
     * TaskFetchCategoryList.
     */
    public interface CategoryCallback {

        void onCategoryLoaded(ArrayList<MCQCategoryBean> categoryList, HashMap<Integer, String> categoryTitleMap, HashMap<Integer, String> categoryImageMap);
    }

    /**
     * Receives the mock test list that fetchMockTest's task builds from the server list and the
     * database.
     */
    public interface MockTestCallback {
        void onLoadMockTestList(ArrayList<MCQMockHomeBean> mcqMockTestList);
    }

    /**
     * Receives the calendar days with tests and the list of attempted entries for the requested
     * month.
     */
    public interface CalenderTestCallback {
        void onUpdateCalendar(HashSet<MCQCalenderDay> eventDays, List<String> mcqAttemptingList);
    }

    /**
     * Gets exactly one of these two calls for a JSON insert: onTestInserted after storing, or
     * onInsertError with the parse error or a message for empty input.
     */
    public interface MockTestListener {
        void onTestInserted();

        void onInsertError(Exception e);
    }
}
