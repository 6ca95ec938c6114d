/*
 * Opens, downloads and manages MCQ tests by forwarding to an MCQDbUtil and an MCQNetworkUtil, both
 * built from the Context given to the constructor. Most open methods check local storage first,
 * looking a test up by query with getMockTestCatId or by title with getMockTestTitle. On a hit
 * they open it at once; on a miss they start a download and pass its success flag, and any retry
 * request, to the caller's listener. The anonymous callbacks read the context field when they
 * fire, so setContext changes which context later toasts and screen launches use.
 */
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

public class MCQTestHandler {

    /**
     * Read at callback time, not capture time, by every anonymous callback below, so a context
     * swapped in by setContext after a request starts is the one the result is shown with.
     */
    private Context context;
    private MCQDbUtil dbUtil;
    private MCQNetworkUtil networkUtil;

    /**
     * Both helpers are built eagerly here from the same context, so the lazy null checks in the
     * getters only create a helper if the field is null at that point.
     */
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
     * When isAllOfTest is true, every history record of testId is deleted and autoId is ignored.
     * Otherwise only the single record matching autoId and testId is removed.
     */
    public void deleteHistory(int autoId, int testId, boolean isAllOfTest) {
        if (isAllOfTest) {
            deleteHistory(testId);
        } else {
            deleteHistory(autoId, testId);
        }
    }

    /**
     * Default listener for the overload at the end of the class: a finished download is wrapped in
     * an MCQTestProperty and opens the instruction screen, and a failure shows a centred toast.
     */
    public void downloadAndOpenTestWithInstruction(String host, int cat_id, int test_id, int sub_cat_id) {
        downloadAndOpenTestWithInstruction(host, cat_id, test_id, sub_cat_id, new MCQCallback.DownloadListener<MCQMockHomeBean>() {
            @Override
            public void onDownloadComplete(MCQMockHomeBean result) {
                // The category property comes from the host and test_id, and the mock bean and
                // title come from the downloaded result, so nothing here runs until the download
                // has produced a result.
                MCQTestProperty property = new MCQTestProperty()
                        .setCategoryProperty(MCQUtil.getCatProperty(host, test_id))
                        .setMockBean(result)
                        .setTestId(cat_id)
                        .setTestTitle(result.getTitle());
                // The sub category is set on the property returned by getCategoryProperty after
                // the chain, because the builder calls above take no sub category.
                property.getCategoryProperty().setSubCatId(sub_cat_id);
                MCQClassUtil.openInstructionActivity(context, property);
            }

            @Override
            public void onError(Exception e) {
                // Exceptions built without a message return null from getMessage, so "No Data" is
                // shown in that case instead of an empty or null toast.
                MCQUtil.showToastCentre(context, e.getMessage() == null ? "No Data" : e.getMessage());
            }
        });
    }

    /**
     * A locally stored test matching query opens at once with query as its query. Only
     * on a miss is it downloaded by grand category, and then the query string comes from the
     * download.
     */
    public void downloadMCQCategoryForGrandCatID(String host, String query, int grandCatId, int superGrandCatId, int category_number, MCQTest.DownloadWithQuery download) {
        // category_number is handed to the lookup as its minCount argument, so the same number
        // decides both the local check and, in related methods, the download size.
        getMockTestCatId(query, new MCQCallback<Boolean>() {
            @Override
            public void onCallback(Boolean response) {
                if (response) {
                    download.openMCQ(response, query);
                } else {
                    // Reached only on a local miss; the grand and super grand category ids pick
                    // what is downloaded.
                    networkUtil.downloadTestByGrandCatId(host, grandCatId, superGrandCatId, new MCQCallback.OnMcqDownload() {
                        @Override
                        public void onResult(boolean isSuccess, String localQuery, int totalQue) {
                            // The query passed on here is the one reported by the download, not
                            // the caller's query, so the caller must open the test with this
                            // value.
                            download.openMCQ(isSuccess, localQuery);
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
     * offline, the stored test for query is used, and if there is none the listener gets an
     * error.
     */
    public void downloadRandomMcqQue(String host, boolean isRemoveImgDesc, String catIds, String query, int category_number, MCQCallback.OnDownload download) {
        // Connectivity is checked before any local lookup, so when online the stored copy is never
        // consulted and the random set is fetched again.
        if (MCQUtil.isConnected(context)) {
            networkUtil.downloadRandomMcqQue(context, host, isRemoveImgDesc, catIds, download, category_number);
        } else {
            getMockTestCatId(query, new MCQCallback<Boolean>() {
                @Override
                public void onCallback(Boolean response) {
                    if (response) {
                        download.openMCQ(response, query);
                    } else {
                        // Offline with no stored match, the listener's onError gets an exception
                        // whose message asks for a connection, and openMCQ is not called.
                        download.onError(new Exception("No internet connection. "));
                    }
                }
            }, category_number);
        }
    }

    /**
     * Builds the request parameters from the category id, e.g. cat_id 12 gives "cat_id=12", and
     * passes them where the seven-argument overload below takes a caller-supplied query.
     */
    public void fetchMockCategoryList(MCQCategoryProperty property, int cat_id, int placeHolderResId, String host, String imagePrefixUrl, MCQNetworkListListener<MCQCategoryBean> listener) {
        String params = "cat_id=" + cat_id;
        networkUtil.fetchMockCategoryList(property, cat_id, placeHolderResId, params, host, imagePrefixUrl, listener);
    }

    public void getCalenderTestList(int month_number, MCQDbUtil.CalenderTestCallback callback) {
        dbUtil.getCalenderTestList(month_number, callback);
    }

    /**
     * Recreates the helper from the current context only if the field is null; otherwise the
     * instance made in the constructor is returned.
     */
    public MCQDbUtil getDbUtil() {
        if (dbUtil == null) {
            dbUtil = new MCQDbUtil(context);
        }
        return dbUtil;
    }

    public void getMockTestCatId(String query, MCQCallback<Boolean> callback, int minCount) {
        dbUtil.getMockTestCatId(query, callback, minCount);
    }

    public List<HistoryModelResponse> getMockTestHistory(boolean isUniqueTestIds) {
        // Same as the two-argument overload below with isAddCategoryName set to false.
        return dbUtil.getMockTestHistory(isUniqueTestIds, false);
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
     * Looks the test up by title using query. On a miss it downloads the normal mock test for the
     * given date and category, and reports only a boolean to the caller.
     */
    public void handelQuizMCQForDate(String date, int cat_id, String query, String host, MCQTest.Download download) {
        getMockTestTitle(query, new MCQCallback<Boolean>() {
            @Override
            public void onCallback(Boolean response) {
                if (response) {
                    download.openMCQ(response);
                    return;
                }

                networkUtil.downloadNormalMockTestForDate(date, cat_id, host, new MCQInstruction.Presenter() {
                    @Override
                    public void onRetry(NetworkListener.Retry retry) {
                        download.onRetry(retry);
                    }

                    @Override
                    public void onTestDownloadError(Exception e) {
                        // The exception is dropped here; the caller learns only that opening
                        // failed, the same as a download that reports false.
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
     * Uses null as e_statistics; the full overload then passes that null unchanged to the network
     * download.
     */
    public void handleNormalMCQ(int test_id, int cat_id, String query, int sub_cat_id, Activity activity, String host, MCQTest.Download download) {
        handleNormalMCQ(test_id, cat_id, query, sub_cat_id, activity, host, null, download);
    }

    /**
     * Same local-first pattern as above, but a miss downloads the normal question set for catId.
     * category_number is used both as the lookup's minCount and as the download's last argument.
     */
    public void handleNormalMcqQue(String host, boolean isRemoveImgDesc, int catId, String query, MCQTest.DownloadWithQuery download, int category_number) {
        getMockTestCatId(query, new MCQCallback<Boolean>() {
            @Override
            public void onCallback(Boolean response) {
                if (response) {
                    download.openMCQ(response, query);
                    return;
                }
                networkUtil.downloadNormalMcqQue(context, host, isRemoveImgDesc, catId, new MCQNetworkUtil.DownloadNormalMcqQue20() {
                    @Override
                    public void onResult(boolean status, String errorMessage, int totalQuestion) {
                        // The download's second value, named errorMessage, is passed in the slot
                        // where a local hit passes the caller's query.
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
     * Fixes category_number at 20, so the stored test must meet a minCount of 20 and the download
     * gets 20 as well.
     */
    public void handleNormalMcqQue20(String host, boolean isRemoveImgDesc, int catId, String query, MCQTest.DownloadWithQuery download) {
        handleNormalMcqQue(host, isRemoveImgDesc, catId, query, download, 20);
    }

    public void openMockResult(int cat_id) {
        // Passing true here, where openMockTestDownloaded passes false, asks the database helper
        // for the result-view form of the stored test property.
        dbUtil.getMockTestProperty(cat_id, true, new MCQCallback<MCQTestPropertyResponse>() {
            @Override
            public void onCallback(MCQTestPropertyResponse response) {
                // A null response means nothing usable is stored for cat_id, so a "No Data" toast
                // is shown instead of the result screen.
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
                    // When fromChanger is set, the statistics task is started before the test
                    // opens, using the ids from the stored response rather than the caller's
                    // cat_id.
                    if (fromChanger) {
                        new TaskSaveStatistics(context, response.getTestId(), response.getCatId(), response.getSubCatId()).execute();
                    }
                    // isQuiz is written into the property's solution flag right before the test
                    // opens, so the same stored test can open either way.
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
        // Only the mock test id, category, sub category and title reach the database. The long id
        // is cast to int, so an id above Integer.MAX_VALUE wraps, e.g. 2147483648 becomes
        // -2147483648.
        dbUtil.insertArticleTest((int) mockTestId, catId, subCatId, title);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The column names and values are passed through unchanged to the database helper.
     */
    public void upDateMockDb(int test_id, int cat_id, String... colNames_values) {
        dbUtil.upDateMockDb(test_id, cat_id, colNames_values);
    }

    /**
     * Shared download entry point: the one-listener overload above calls this with its default
     * listener, and callers can supply their own to handle the result differently.
     */
    public void downloadAndOpenTestWithInstruction(String host, int cat_id, int test_id, int sub_cat_id, MCQCallback.DownloadListener<MCQMockHomeBean> downloadListener) {
        networkUtil.downloadAndOpenTestWithInstruction(context, host, cat_id, test_id, sub_cat_id, downloadListener);
    }

    public List<HistoryModelResponse> getMockTestHistory(boolean isUniqueTestIds, boolean isAddCategoryName) {
        return dbUtil.getMockTestHistory(isUniqueTestIds, isAddCategoryName);
    }

    /**
     * Local-first like the other handlers: a title match on query opens immediately. Otherwise the
     * test is downloaded from a host chosen by getCatHostForDownloading for sub_cat_id, with
     * e_statistics forwarded.
     */
    public void handleNormalMCQ(int test_id, int cat_id, String query, int sub_cat_id, Activity activity, String host, String e_statistics, MCQTest.Download download) {
        getMockTestTitle(query, new MCQCallback<Boolean>() {
            @Override
            public void onCallback(Boolean response) {
                if (response) {
                    download.openMCQ(response);
                    return;
                }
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

    /**
     * Reached from the public deleteHistory when isAllOfTest is false; overloads are told apart
     * only by argument count.
     */
    private void deleteHistory(int autoId, int testId) {
        dbUtil.deleteMockTestHistory(autoId, testId);
    }

    /**
     * Unlike the six-argument overload, the caller supplies the query string here instead of
     * having it built from cat_id.
     */
    public void fetchMockCategoryList(MCQCategoryProperty property, int cat_id, int placeHolderResId, String query, String host, String imagePrefixUrl, MCQNetworkListListener<MCQCategoryBean> listener) {
        networkUtil.fetchMockCategoryList(property, cat_id, placeHolderResId, query, host, imagePrefixUrl, listener);
    }

    /**
     * Reached from the public deleteHistory when isAllOfTest is true; deletes by testId alone.
     */
    private void deleteHistory(int testId) {
        dbUtil.deleteMockTestHistory(testId);
    }
}
