/*
 * Base for a screen that lists the mock tests of one category; subclasses provide the root view,
 * activity, shimmer container, adapter and refresh. init creates the network and database helpers
 * and records a statistics level for the category. It then either loads the tests at once or first
 * fetches category data, whose result comes back through the callback interfaces. Loaded tests
 * fill homeBeen, which the adapter shows. Taps reach onCustomItemClick, which uses attempt, sync
 * and download state plus connectivity to choose instructions, the test, its solution, ranks or a
 * global result. A test that is not stored locally is downloaded first.
 */
package com.landelio.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adssdk.AdsInterstitial;
import com.adssdk.AdsSDK;
import com.config.statistics.model.StatisticsLevel;
import com.config.util.ConfigUtil;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.helper.callback.Response;
import com.helper.util.BaseUtil;
import com.landelio.R;
import com.landelio.MCQSdk;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQInstruction;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.stats.TaskSaveStatistics;
import com.landelio.util.Logger;
import com.landelio.util.MCQClassUtil;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQMockTestRankUtil;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.database.MCQDbUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MCQMockBaseFragment extends MCQBaseStatsFragment
        implements MCQDbUtil.CategoryCallback,
        MCQCallback.OnClick,
        MCQDbUtil.MockTestCallback,
        SwipeRefreshLayout.OnRefreshListener {
    protected Activity activity;
    protected boolean canLoadMore = true;
    protected MCQDbUtil dbUtil;
    /**
     * Click positions index into this list; most paths check size > position before reading it.
     */
    protected ArrayList<MCQMockHomeBean> homeBeen = new ArrayList<>();
    protected boolean isNotAttemptedTab = true;
    protected boolean isTestCategory;
    protected View llNoData;
    protected RecyclerView.Adapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected ShimmerFrameLayout mShimmerViewContainer;
    protected MCQNetworkUtil networkUtil;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected View view;
    protected View viewLoadMore;
    /**
     * Cleared when a download callback arrives, whether or not it succeeded.
     */
    protected boolean isFirstHit = true;
    /**
     * Keyed by sub-category id. A non-empty entry replaces the category title as the name used for
     * statistics and instructions.
     */
    protected HashMap<Integer, String> hashMapCategoryNames = null;
    /**
     * When null, category data has not been fetched yet, and init fetches it before loading tests.
     */
    protected HashMap<Integer, String> hashMapCategoryImages = null;
    /**
     * Cleared before the request is sent, so the attempt list is fetched at most once per fragment
     * instance, and only while connected.
     */
    private boolean isUserTestAttemptList = true;

    /**
     * Runs only when a presenter exists, the position is valid, and the category is not offline.
     * It records a sub-category statistics level, then builds a test-level stats string without
     * keeping state. The content type is "category" for test categories, otherwise "content". On
     * success the item is marked downloaded (1), the test or its global result is opened, and the
     * adapter is refreshed. A false result changes nothing on the list.
     */
    private void downloadMocTest(final int position, final boolean isOpenGlobalResult) {
        if (presenter != null) {
            if (homeBeen.size() > position &&
                    presenter.getCategoryProperty() != null &&
                    !presenter.getCategoryProperty().isCategoryOffline()) {
                String subCatName = presenter.getCategoryProperty().getTitle();

                // Falls back to the category title when the map lacks this item's sub-category id
                // or maps it to empty text.
                if (hashMapCategoryNames != null && hashMapCategoryNames.size() > 0) {
                    String tempSubCatName = hashMapCategoryNames.get(homeBeen.get(position).getSubCatId());
                    if (!TextUtils.isEmpty(tempSubCatName)) {
                        subCatName = tempSubCatName;
                    }
                }

                addStatistics(new StatisticsLevel(homeBeen.get(position).getSubCatId(), subCatName));
                String stats = getStatisticsWithoutMaintainState(new StatisticsLevel(homeBeen.get(position).getId(), homeBeen.get(position).getTitle()),
                        isTestCategory ? "category" : "content");

                networkUtil.downloadNormalMockTest(
                        homeBeen.get(position).getId(),
                        presenter.getCategoryProperty().getCatId(),
                        presenter.getCategoryProperty().getSubCatId(),
                        activity,
                        MCQUtil.getCatHostForDownloading(presenter.getCategoryProperty().getHost(), homeBeen.get(position).getSubCatId()),
                        stats,
                        new MCQInstruction.Presenter() {
                            @Override
                            public void onTestDownloadError(Exception e) {
                                MCQUtil.showToastCentre(activity, "Error in downloading");
                            }

                            @Override
                            public void onTestDownloaded(boolean result) {
                                isFirstHit = false;

                                if (result) {
                                    homeBeen.get(position).setDownload(1);
                                    if (!isOpenGlobalResult) {
                                        openMcqPage(position, false);
                                    } else {
                                        openGlobalResult(position);
                                    }

                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        }
    }

    /**
     * For category id 5 and test id 12, this yields "cat_id=5 AND mock_test_id=12", which limits
     * the category property to this one test.
     */
    private String getQuery(int position) {
        StringBuilder query = new StringBuilder();
        query.append("cat_id");
        query.append("=");
        query.append(presenter.getCategoryProperty().getCatId());
        query.append(" AND ");
        query.append("mock_test_id");
        query.append("=");
        query.append(homeBeen.get(position).getId());

        return query.toString();
    }

    private MCQResultDataBean getResultDataBean() {
        return null;
    }

    /**
     * The category property carries this test's query and the item's sub-category id. seeAnswer is
     * passed through to choose the normal or answer view.
     */
    private MCQTestProperty getTestProperty(int position, boolean seeAnswer) {
        MCQCategoryProperty property = MCQUtil.getCatProperty(
                presenter.getCategoryProperty(),
                presenter.getCategoryProperty().getCatId(),
                getQuery(position));
        property.setSubCatId(homeBeen.get(position).getSubCatId());
        return MCQUtil.getTestProperty(
                homeBeen.get(position).getId(),
                homeBeen.get(position).getTitle(),
                seeAnswer,
                homeBeen.get(position),
                getResultDataBean(),
                property);
    }

    /**
     * Shows the shimmer, then asks the database for category data. The result returns through this
     * fragment's CategoryCallback implementation.
     */
    private void initCategoryNames() {
        startShimmerAnimation();
        dbUtil.fetchCategoryData(presenter.getCategoryProperty(), presenter.getCategoryProperty().getImageResId(), this);
    }

    /**
     * An interstitial is shown only when ads are enabled and one is ready. Both closing it and
     * failing to load it go on to open the result. onAdLoaded does nothing, so the result never
     * opens before the ad ends.
     */
    private void openGlobalResult(final int position) {
        if (AdsSDK.getInstance() != null && AdsSDK.isAdsEnable(activity) &&
                AdsSDK.getInstance().getAdsInterstitial() != null &&
                AdsSDK.getInstance().getAdsInterstitial().isInterstitialAd()) {
            AdsSDK.getInstance().getAdsInterstitial().showInterstitial(activity, false, "click",
                    new AdsInterstitial.OnFullScreenAdsCallback() {
                        @Override
                        public void onAdClose() {
                            Log.e("AdActivity", "InterstitialAd onAdClose");
                            openGlobalResultAfterAds(position);
                        }

                        @Override
                        public void onAdRequestFail() {
                            Log.e("AdActivity", "InterstitialAd onAdRequestFail");
                            openGlobalResultAfterAds(position);
                        }

                        @Override
                        public void onAdLoaded() {

                        }
                    });
        } else {
            Log.e("AdActivity", "InterstitialAd not found");
            openGlobalResultAfterAds(position);
        }
    }

    /**
     * Builds a global-result property for the item, then sets the item's sub-category id on the
     * property's category before opening the result screen.
     */
    private void openGlobalResultAfterAds(int position) {
        if (homeBeen.size() > position) {
            MCQTestProperty property = new MCQTestProperty()
                    .setGlobalResult(true)
                    .setMockBean(homeBeen.get(position))
                    .setTestId(homeBeen.get(position).getId())
                    .setCategoryProperty(MCQUtil.getCatProperty(
                            presenter.getCategoryProperty(),
                            presenter.getCategoryProperty().getCatId()));
            property.getCategoryProperty().setSubCatId(homeBeen.get(position).getSubCatId());
            MCQSdk.getInstance().openResultActivity(activity, property);

        }
    }

    /**
     * Uses the same sub-category name fallback as the download path, and passes isTestCategory so
     * the instruction screen knows which kind of list it came from.
     */
    private void openInstruction(int position) {
        if (homeBeen.size() > position) {
            String subCatName = presenter.getCategoryProperty().getTitle();

            if (hashMapCategoryNames != null && hashMapCategoryNames.size() > 0) {
                String tempSubCatName = hashMapCategoryNames.get(homeBeen.get(position).getSubCatId());
                if (!TextUtils.isEmpty(tempSubCatName)) {
                    subCatName = tempSubCatName;
                }
            }

            MCQTestProperty property = new MCQTestProperty()
                    .setCategoryProperty(MCQUtil.getCatProperty(presenter.getCategoryProperty(), presenter.getCategoryProperty().getCatId()))
                    .setMockBean(homeBeen.get(position))
                    .setTestId(homeBeen.get(position).getId())
                    .setTestTitle(homeBeen.get(position).getTitle())
                    .setTestCategory(isTestCategory)
                    .setCatName(subCatName);

            property.getCategoryProperty().setSubCatId(homeBeen.get(position).getSubCatId());
            MCQClassUtil.openInstructionActivity(activity, property);
        }
    }

    /**
     * Marks the test attempted and downloaded in the database before opening it. When asked, it
     * also saves statistics for this test, category and sub-category in a background task.
     */
    private void openMcqPage(int position, boolean isDbStatsMaintain) {
        if (homeBeen.size() > position) {
            MCQTestProperty property = getTestProperty(position, false);
            // In timer categories, the property's time is set to 0 before the test opens.
            if (presenter.getCategoryProperty().isTimer()) {
                property.setTime(0);
            }
            dbUtil.upDateMockDb(homeBeen.get(position).getId(), presenter.getCategoryProperty().getCatId(), "is_attempted", "is_downloaded");

            if (isDbStatsMaintain) {
                TaskSaveStatistics taskSaveStatistics = new TaskSaveStatistics(activity,
                        homeBeen.get(position).getId(),
                        presenter.getCategoryProperty().getCatId(),
                        homeBeen.get(position).getSubCatId());
                taskSaveStatistics.execute();
            }

            MCQSdk.getInstance().openMockTest(activity, property);
        }
    }

    private void openSolution(int position) {
        MCQTestProperty property = getTestProperty(position, true);
        MCQSdk.getInstance().openMockTest(activity, property);
    }

    /**
     * Without a category property, the fixed "gk_main_host" is used.
     */
    protected String getApiHost() {
        if (presenter.getCategoryProperty() != null) {
            return presenter.getCategoryProperty().getHost();
        }
        return "gk_main_host";
    }

    /**
     * A sub-category id of 0 means no sub-category is set. For example, cat 5 with sub 0 gives 5,
     * and cat 5 with sub 9 gives 9.
     */
    protected int getCatId() {
        if (presenter.getCategoryProperty().getSubCatId() == 0) {
            return presenter.getCategoryProperty().getCatId();
        } else {
            return presenter.getCategoryProperty().getSubCatId();
        }
    }

    /**
     * Results come back through this fragment's MockTestCallback; loadData calls this with null
     * and false.
     */
    protected void getMockTestTask(List<MCQMockBean> mockBeans, boolean isDelete) {
        dbUtil.fetchMockTest(
                mockBeans,
                presenter.getCategoryProperty().getCatId(),
                presenter.getCategoryProperty().getQuery(),
                isDelete,
                this);
    }

    protected void handleUserTestAttemptList() {
        if (isUserTestAttemptList && ConfigUtil.isConnected(activity)) {
            isUserTestAttemptList = false;
            dbUtil.fetchUserTestAttempt(activity, getCatId(), getApiHost(),
                    new Response.Status<Boolean>() {
                        @Override
                        public void onSuccess(Boolean isDataAvailable) {
                            // The list is reloaded only if data arrived and the fragment is still
                            // attached, which avoids touching a detached screen.
                            if (isDataAvailable && isAdded()) {
                                loadData();
                            }
                        }
                    });
        }
    }

    protected void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The layout manager catches and logs exceptions from laying out children instead of letting
     * them propagate. It also turns off predictive item animations.
     */
    protected void initAllViews() {
        mRecyclerView = view.findViewById(R.id.itemsRecyclerView);
        MCQTemplate.get().addItemDecoration(mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Logs layout exceptions instead of crashing
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    Logger.d(Logger.getClassPath(MCQMockBaseFragment.this.getClass(), "initViews"), e.toString());
                }
            }

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        llNoData = view.findViewById(R.id.ll_no_data);
        viewLoadMore = view.findViewById(R.id.ll_load_more);
        llNoData.setVisibility(View.GONE);
    }

    /**
     * Does nothing until the view and activity are set and the fragment is added, so subclasses
     * may call it again once those are ready.
     */
    protected void init() {
        if (view == null || activity == null || !isAdded()) return;

        startShimmerAnimation();
        initObjects();

        // If category images are already present, category data was fetched before, so the
        // category-data fetch is skipped.
        if (hashMapCategoryImages != null) {
            loadData();
        } else {
            initCategoryNames();
        }
    }

    protected void initObjects() {
        networkUtil = MCQNetworkUtil.getInstance(activity);
        dbUtil = MCQDbUtil.getInstance(activity);

        if (presenter != null && presenter.getCategoryProperty() != null) {
            // The statistics level uses getCatId, so it names the sub-category when one is set.
            addStatistics(new StatisticsLevel(getCatId(), presenter.getCategoryProperty().getTitle()));
        }
    }

    protected void insertMockList(List<MCQMockBean> mockBeans, boolean isDelete) {
        getMockTestTask(mockBeans, isDelete);
    }

    protected void loadData() {
        if (presenter.getCategoryProperty() == null) return;
        // Creates the database helper here too, so loadData still works if it runs before
        // initObjects.
        if (dbUtil == null) {
            dbUtil = MCQDbUtil.getInstance(activity);
        }
        getMockTestTask(null, false);
    }

    /**
     * Sets seeAnswer from the category on the item first, so every branch below sees the
     * category's setting.
     */
    @Override
    public void onCustomItemClick(int position, int type) {
        if (presenter.getCategoryProperty() != null &&
                (homeBeen != null && homeBeen.size() > position)) {

            homeBeen.get(position).setSeeAnswer(presenter.getCategoryProperty().isSeeAnswer());
            if (type == MCQConstant.ActionType.TYPE_MCQ_OPEN) {

                // Attempted and synced while online: show the global result, downloading the test
                // first if it is not stored (download not 1). Otherwise, if offline result sync is
                // off, reopen the test locally and save statistics. If it is on, show the
                // no-internet toast.
                if (homeBeen.get(position).isAttempted()) {

                    if (homeBeen.get(position).isSync() && MCQUtil.isConnected(activity)) {
                        if (homeBeen.get(position).getDownload() == 1) {
                            openGlobalResult(position);
                        } else {
                            downloadMocTest(position, true);
                        }
                    } else {
                        if (!MCQPreferences.isOfflineResultSync(activity)) {
                            onCustomItemClick(position, false, true);
                        } else {
                            MCQUtil.showToastInternet(activity);
                        }
                    }
                } else {

                    // Unattempted tests need a connection. A loaded config first triggers syncing
                    // of offline results, then the instructions open.
                    if (MCQUtil.isConnected(activity)) {
                        if (MCQSdk.getInstance().getConfigManager().isConfigLoaded()) {
                            MCQSdk.getInstance().handleOfflineResultSync(activity);
                        }

                        openInstruction(position);
                    } else {
                        MCQUtil.showToastInternet(activity);
                    }
                }
            } else if (type == MCQConstant.ActionType.TYPE_MCQ_SOLUTION) {
                openSolution(position);
            } else if (type == MCQConstant.ActionType.TYPE_MCQ_INSTRUCTION) {
                openInstruction(position);
            } else if (type == MCQConstant.ActionType.TYPE_MCQ_RANK) {
                onCustomItemClick(position, true, false);
            }
        }
    }

    protected void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mShimmerViewContainer must be set before this runs. Starting the shimmer also hides the
     * no-data view.
     */
    protected void startShimmerAnimation() {
        mShimmerViewContainer.startShimmer();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        BaseUtil.showNoData(llNoData, View.GONE);
    }

    protected void stopShimmerAnimation() {
        mShimmerViewContainer.stopShimmer();
        mShimmerViewContainer.setVisibility(View.GONE);
    }

    /**
     * A download value of 1 means the test is stored and opens directly. Any other value is set to
     * 2 and the adapter is refreshed before the connection check. When offline, only the toast
     * follows, so the item stays at 2.
     */
    private void onCustomItemClick(int position, boolean isRank, boolean isDbStatsMaintain) {
        if (!isRank) {
            if (homeBeen.size() > position) {
                if (homeBeen.get(position).getDownload() == 1) {
                    openMcqPage(position, isDbStatsMaintain);
                } else {
                    homeBeen.get(position).setDownload(2);
                    mAdapter.notifyDataSetChanged();
                    if (!MCQUtil.isConnected(activity)) {
                        MCQUtil.showToastInternet(activity);
                    } else {
                        downloadMocTest(position, false);
                    }
                }
            }
        } else {
            // Shows the rank for the item's category, test id and title.
            new MCQMockTestRankUtil(activity, presenter.getCategoryProperty().getCatId(), homeBeen.get(position).getId(), homeBeen.get(position).getTitle());
        }
    }

    /**
     * Subclasses decide how a swipe-to-refresh reloads the list.
     */
    @Override
    public abstract void onRefresh();
}
