package com.landelio;

import android.app.Activity;
import android.content.Context;

import com.helper.callback.NetworkListener;
import com.helper.model.HistoryModelResponse;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.bean.MCQTestPropertyResponse;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQInstruction;
import com.landelio.listeners.MCQNetworkListListener;
import com.landelio.listeners.MCQTest;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.stats.TaskSaveStatistics;
import com.landelio.util.MCQClassUtil;
import com.landelio.util.MCQUtil;
import com.landelio.util.database.MCQDbHelper;
import com.landelio.util.database.MCQDbUtil;

import java.util.List;

/**
 * Facade over MCQDbUtil and MCQNetworkUtil. Most open and download calls first check the local
 * database and only go to the network when nothing is stored.
 */
public class MCQTestHandler {

    private Context context;
    private MCQDbUtil dbUtil;
    private MCQNetworkUtil networkUtil;

    public MCQTestHandler(Context context) {
        this.context = context;
        dbUtil = new MCQDbUtil(context);
        networkUtil = new MCQNetworkUtil(context);
    }

    public void clearHistoryOldRecords() {
        dbUtil.clearHistoryOldRecords();
    }

    public void clearMCQHistory() {
        dbUtil.clearMCQHistory();
    }

    /**
     * When old_date is true, every history record of cat_id is deleted and id is ignored.
     * Otherwise only the single record matching id and cat_id is removed.
     */
    public void deleteHistory(int id, int cat_id, boolean old_date) {
        if (old_date) {
            deleteHistory(cat_id);
        } else {
            deleteHistory(id, cat_id);
        }
    }

    public void downloadAndOpenTestWithInstruction(String host, int cat_id, int test_id, int sub_cat_id) {
        downloadAndOpenTestWithInstruction(host, cat_id, test_id, sub_cat_id, new MCQCallback.DownloadListener<MCQMockHomeBean>() {
            @Override
            public void onDownloadComplete(MCQMockHomeBean result) {
                MCQTestProperty property = new MCQTestProperty()
                        .setCategoryProperty(MCQUtil.getCatProperty(host, test_id))
                        .setMockBean(result)
                        .setTestId(cat_id)
                        .setTestTitle(result.getTitle());
                // The sub category id is set on the category property after the chain, because
                // getCatProperty only receives host and test_id.
                property.getCategoryProperty().setSubCatId(sub_cat_id);
                MCQClassUtil.openInstructionActivity(context, property);
            }

            @Override
            public void onError(Exception e) {
                // An exception without a message still gives the user a toast, reading "No Data".
                MCQUtil.showToastCentre(context, e.getMessage() == null ? "No Data" : e.getMessage());
            }
        });
    }

    /**
     * A locally stored test matching mock_title opens at once with mock_title as its query. Only
     * on a miss is it downloaded by grand category, and then the query string comes from the
     * download.
     */
    public void downloadMCQCategoryForGrandCatID(String s, String mock_title, int date, int id, int category_number, MCQTest.DownloadWithQuery download) {
        getMockTestCatId(mock_title, new MCQCallback<Boolean>() {
            @Override
            public void onCallback(Boolean response) {
                // Unboxing the Boolean means the callback must never deliver null here.
                if (response) {
                    download.openMCQ(response, mock_title);
                } else {
                    networkUtil.downloadTestByGrandCatId(s, date, id, new MCQCallback.OnMcqDownload() {
                        @Override
                        public void onResult(boolean b, String localQuery, int totalQue) {
                            download.openMCQ(b, localQuery);
                        }

                        @Override
                        public void onRetry(NetworkListener.Retry retry) {
                            download.onRetry(retry);
                        }
                    });
                }
            }
        }, category_number);
    }

    /**
     * When online, a fresh random set is always downloaded, even if a local copy exists. When
     * offline, the stored test for mock_title is used, and if there is none the listener gets an
     * error.
     */
    public void downloadRandomMcqQue(String s, boolean b, String s1, String mock_title, int category_number, MCQCallback.OnDownload download) {
        if (MCQUtil.isConnected(context)) {
            networkUtil.downloadRandomMcqQue(context, s, b, s1, download, category_number);
        } else {
            getMockTestCatId(mock_title, new MCQCallback<Boolean>() {
                @Override
                public void onCallback(Boolean response) {
                    if (response) {
                        download.openMCQ(response, mock_title);
                    } else {
                        download.onError(new Exception("No internet connection. "));
                    }
                }
            }, category_number);
        }
    }

    public void fetchMockCategoryList(MCQCategoryProperty property, int cat_id, int sub_cat_id, String date, String orderField, MCQNetworkListListener<MCQCategoryBean> listener) {
        // For example, cat_id 12 becomes "cat_id=12".
        String params = "cat_id=" + cat_id;
        networkUtil.fetchMockCategoryList(property, cat_id, sub_cat_id, params, date, orderField, listener);
    }

    public void getCalenderTestList(int month_number, MCQDbUtil.CalenderTestCallback callback) {
        dbUtil.getCalenderTestList(month_number, callback);
    }

    /**
     * If the field is null, it is recreated with the current context.
     */
    public MCQDbUtil getDbUtil() {
        if (dbUtil == null) {
            dbUtil = new MCQDbUtil(context);
        }
        return dbUtil;
    }

    public void getMockTestCatId(String query, MCQCallback<Boolean> callback, int cat_id) {
        dbUtil.getMockTestCatId(query, callback, cat_id);
    }

    public List<HistoryModelResponse> getMockTestHistory(boolean old_date) {
        return dbUtil.getMockTestHistory(old_date, false);
    }

    public void getMockTestTitle(String title, MCQCallback<Boolean> callback) {
        dbUtil.getMockTestTitle(title, callback);
    }

    public MCQNetworkUtil getNetworkUtil() {
        if (networkUtil == null) {
            networkUtil = new MCQNetworkUtil(context);
        }
        return networkUtil;
    }

    /**
     * The local check is by title, not by category id. A download error reaches the caller as
     * openMCQ(false), the same as an unsuccessful download.
     */
    public void handelQuizMCQForDate(String date, int cat_id, String mock_title, String host, MCQTest.Download download) {
        getMockTestTitle(mock_title, new MCQCallback<Boolean>() {
            @Override
            public void onCallback(Boolean response) {
                if (response) {
                    download.openMCQ(response);
                    // Returning here prevents a stored test from being downloaded again.
                    return;
                }

                networkUtil.downloadNormalMockTestForDate(date, cat_id, host, new MCQInstruction.Presenter() {
                    @Override
                    public void onRetry(NetworkListener.Retry retry) {
                        download.onRetry(retry);
                    }

                    @Override
                    public void onTestDownloadError(Exception e) {
                        download.openMCQ(false);
                    }

                    @Override
                    public void onTestDownloaded(boolean testDownloadSuccess) {
                        download.openMCQ(testDownloadSuccess);
                    }
                });
            }
        });

    }

    /**
     * Same as the full overload with e_statistics set to null.
     */
    public void handleNormalMCQ(int test_id, int cat_id, String mock_title, int sub_cat_id, Activity activity, String url, MCQTest.Download download) {
        handleNormalMCQ(test_id, cat_id, mock_title, sub_cat_id, activity, url, null, download);
    }

    public void handleNormalMcqQue(String host, boolean fromQuiz, int query, String mock_title, MCQTest.DownloadWithQuery download, int category_number) {
        getMockTestCatId(mock_title, new MCQCallback<Boolean>() {
            @Override
            public void onCallback(Boolean response) {
                if (response) {
                    download.openMCQ(response, mock_title);
                    return;
                }
                // The same category_number is used for both the local lookup and the download.
                networkUtil.downloadNormalMcqQue(context, host, fromQuiz, query, new MCQNetworkUtil.DownloadNormalMcqQue20() {
                    @Override
                    public void onResult(boolean status, String errorMessage, int totalQuestion) {
                        download.openMCQ(status, errorMessage);
                    }

                    @Override
                    public void onRetry(NetworkListener.Retry retry) {
                        download.onRetry(retry);
                    }
                }, category_number);
            }
        }, category_number);
    }

    /**
     * Fixes category_number at 20.
     */
    public void handleNormalMcqQue20(String host, boolean fromQuiz, int query, String mock_title, MCQTest.DownloadWithQuery download) {
        handleNormalMcqQue(host, fromQuiz, query, mock_title, download, 20);
    }

    public void openMockResult(int cat_id) {
        dbUtil.getMockTestProperty(cat_id, true, new MCQCallback<MCQTestPropertyResponse>() {
            @Override
            public void onCallback(MCQTestPropertyResponse response) {
                if ((response != null)) {
                    MCQSdk.getInstance().openResultActivity(context, response.getTestProperty());
                } else {
                    MCQUtil.showToastCentre(context, "No Data");
                }
            }
        });
    }

    public void openMockTestDownloaded(int cat_id, boolean isQuiz, boolean fromChanger) {
        dbUtil.getMockTestProperty(cat_id, false, new MCQCallback<MCQTestPropertyResponse>() {
            @Override
            public void onCallback(MCQTestPropertyResponse response) {
                if (response != null) {
                    // Statistics are saved only when fromChanger is true, and the task is started
                    // before the test screen opens.
                    if (fromChanger) {
                        new TaskSaveStatistics(context, response.getTestId(), response.getCatId(), response.getSubCatId()).execute();
                    }
                    // The solution flag of the stored property is set to isQuiz before the test
                    // opens.
                    MCQSdk.getInstance().openMockTest(context, response.getTestProperty().setSolution(isQuiz));
                } else {
                    MCQUtil.showToastCentre(context, "No Data");
                }
            }
        });
    }

    /**
     * Stores the test linked to an article (its mcq id) in the MCQ tables under the article's
     * category and title, so the article's test is known by its title before its questions are
     * downloaded (handleNormalMCQ). The article's own id, image, ads and bookmark flags stay with
     * the app's article tables.
     */
    public void setArticleToMcqDb(long mockTestId, long articleId, int catId, String title, String imageThumb, boolean isNegative,
                                  boolean isAdsShow, boolean isNativeAdsShow, boolean isBookmark, int subCatId) {
        dbUtil.insertArticleTest((int) mockTestId, catId, subCatId, title);
    }

    /**
     * Only later toasts, activity launches and the statistics task use the new context. dbUtil and
     * networkUtil keep the context they were built with.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The column and value strings are passed through unchanged.
     */
    public void upDateMockDb(int test_id, int cat_id, String... colNames_values) {
        dbUtil.upDateMockDb(test_id, cat_id, colNames_values);
    }

    public void downloadAndOpenTestWithInstruction(String s, int cat_id, int test_id, int sub_cat_id, MCQCallback.DownloadListener<MCQMockHomeBean> downloadListener) {
        networkUtil.downloadAndOpenTestWithInstruction(context, s, cat_id, test_id, sub_cat_id, downloadListener);
    }

    public List<HistoryModelResponse> getMockTestHistory(boolean old_date, boolean isSystem) {
        return dbUtil.getMockTestHistory(old_date, isSystem);
    }

    public void handleNormalMCQ(int test_id, int cat_id, String mock_title, int sub_cat_id, Activity activity, String host, String e_statistics, MCQTest.Download download) {
        getMockTestTitle(mock_title, new MCQCallback<Boolean>() {
            @Override
            public void onCallback(Boolean response) {
                if (response) {
                    download.openMCQ(response);
                    return;
                }
                // The host is rewritten for sub_cat_id before the download starts.
                networkUtil.downloadNormalMockTest(test_id, cat_id, sub_cat_id,
                        activity, MCQUtil.getCatHostForDownloading(host, sub_cat_id), e_statistics, new MCQInstruction.Presenter() {
                            @Override
                            public void onTestDownloadError(Exception e) {
                                download.openMCQ(false);
                            }

                            @Override
                            public void onTestDownloaded(boolean testDownloadSuccess) {
                                download.openMCQ(testDownloadSuccess);
                            }

                            @Override
                            public void onRetry(NetworkListener.Retry retry) {
                                download.onRetry(retry);
                            }
                        });
            }
        });

    }

    private void deleteHistory(int test_id, int tblCatId) {
        dbUtil.deleteMockTestHistory(test_id, tblCatId);
    }

    public void fetchMockCategoryList(MCQCategoryProperty property, int cat_id, int sub_cat_id, String date, String orderField, String query, MCQNetworkListListener<MCQCategoryBean> listener) {
        networkUtil.fetchMockCategoryList(property, cat_id, sub_cat_id, date, orderField, query, listener);
    }

    private void deleteHistory(int cat_id) {
        dbUtil.deleteMockTestHistory(cat_id);
    }
}
