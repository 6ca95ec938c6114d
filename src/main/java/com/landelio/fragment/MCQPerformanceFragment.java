/*
 * Shows a user's test-wise performance: a chart entry, an optional summary entry, a header and one
 * row per test, all in one RecyclerView over mTestList. onCreateView reads a MCQReportProperty
 * from the arguments, may first list local database results, then asks the server. When offline,
 * it shows the no-data view and registers a connectivity listener keyed by hashCode(), which
 * removes itself and retries once connectivity and internet return; onDestroy removes it by the
 * same key. Server results go through processServerData, which queries the local database on a
 * TaskRunner thread into local collections and merges them into mTestList and homeBeenHashMap in
 * onComplete.
 */
package com.landelio.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.config.network.ConnectivityListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.helper.task.TaskRunner;
import com.landelio.R;
import com.landelio.MCQSdk;
import com.landelio.MCQTestHandler;
import com.landelio.adapter.MCQPerformanceTestListAdapter;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQTestBean;
import com.landelio.bean.MCQTestEntity;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.network.MCQNetworkCallback;
import com.landelio.model.MCQReportProperty;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.Logger;
import com.landelio.util.MCQUtil;
import com.landelio.util.PerformanceHelper;
import com.landelio.util.database.MCQDbHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class MCQPerformanceFragment extends Fragment implements MCQCallback.OnItemClickListener<MCQTestEntity> {

    private final List<MCQTestEntity> mTestList = new ArrayList<>();
    private Activity activity;

    private ShimmerFrameLayout mShimmerViewContainer;
    private MCQPerformanceTestListAdapter adapterTestList;
    private View viewNoData;
    private MCQReportProperty reportProperty;
    private String userId;
    private String host;
    private MCQTestHandler mcqTestHandler;
    private MCQNetworkUtil networkUtil;
    /**
     * Maps a test id to its locally stored mock bean; filled by processServerData and read when a
     * row is opened.
     */
    HashMap<Integer, MCQMockHomeBean> homeBeenHashMap = new HashMap<>();
    /**
     * Written from the background database task in processServerData.
     */
    private int mAverageMarks = 0;
    private int mNoOfTestCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mcq_fragment_performance, container, false);
        activity = getActivity();
        networkUtil = MCQNetworkUtil.getInstance(activity);
        mcqTestHandler = new MCQTestHandler(activity);
        initView(view);
        getIntentData();
        // Local rows appear only when the report property enables the reform effect; the server
        // load below runs either way.
        if(this.reportProperty!= null && this.reportProperty.isEnableTestReformEffect()){
            loadLocalData();
        }

        loadDataFromServer();
        return view;
    }

    private void getIntentData() {
        Bundle bundle = getArguments();
        // Missing or mistyped arguments show an error and finish the activity, leaving
        // reportProperty, userId and host null.
        if (bundle == null || !(bundle.getSerializable("cat_property") instanceof MCQReportProperty)) {
            MCQUtil.showErrorToastAndFinish(activity, Logger.getClassPath(this.getClass(), "setArguments"),
                    Logger.leak("categoryProperty", "Or miss match intent.putExtra flag of categoryProperty, Must be use MCQConstant.CAT_PROPERTY"));
            return;
        }
        reportProperty = (MCQReportProperty) bundle.getSerializable("cat_property");
        userId = reportProperty.getUserId();
        host = reportProperty.getHost();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MCQSdk.getInstance().getConfigManager() != null) {
            MCQSdk.getInstance().getConfigManager().getNetworkMonitor().removeConnectivityListener(hashCode());
        }
    }

    @Override
    public void onItemClicked(View view, MCQTestEntity itemData) {
        MCQTestProperty mockProperty = new MCQTestProperty();
        mockProperty.setGlobalResult(true);
        mockProperty.setResultMaintain(true);
        // Tests not downloaded locally open their result without the bottom buttons.
        mockProperty.setHideBottomButtons(!itemData.isDownloaded());
        mockProperty.setTestId(itemData.getTestId());
        mockProperty.setCategoryProperty(MCQUtil.getCatProperty(host,itemData.getCategoryId()));
        mockProperty.getCategoryProperty().setSubCatId(itemData.subCatId);
        // Null when the test was not found in the local database during processServerData.
        mockProperty.setMockBean(homeBeenHashMap.get(itemData.getTestId()));
        MCQSdk.getInstance().openResultActivity(activity, mockProperty);
    }

    @Override
    public void onRetakeClicked(View view, MCQTestEntity itemData) {
        if(mcqTestHandler != null)
            mcqTestHandler.openMockTestDownloaded(itemData.getTestId(),false,true);
    }

    @Override
    public void onSolutionClicked(View view, MCQTestEntity itemData) {
        // The same call as onRetakeClicked with its two flags swapped.
        if(mcqTestHandler != null)
            mcqTestHandler.openMockTestDownloaded(itemData.getTestId(),true,false);
    }

    private void initView(View view) {
        viewNoData = view.findViewById(R.id.ll_no_data);
        MCQUtil.showNoData(viewNoData, View.GONE);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_test);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds mTestList itself, so every change to that list must be followed by
        // notifyDataSetChanged.
        adapterTestList = new MCQPerformanceTestListAdapter(activity, mTestList, MCQPerformanceFragment.this);
        recyclerView.setAdapter(adapterTestList);
    }

    private void loadDataFromServer() {
        if (!MCQUtil.isConnected(activity)) {
            // showProgressBar always hides the no-data view, so it must run before the view is
            // shown again below.
            showProgressBar(false);
            MCQUtil.showNoData(viewNoData, View.VISIBLE);

            // Register network listener if MCQSdk has a ConfigManager instance
            if (MCQSdk.getInstance().getConfigManager() != null) {
                MCQSdk.getInstance().getConfigManager().getNetworkMonitor().setConnectivityListener(hashCode(), new ConnectivityListener() {
                    @Override
                    public void onNetworkStateChanged(boolean isConnected, boolean hasInternet) {
                        if(isConnected && hasInternet){
                            // The listener unregisters itself before reloading so a second network
                            // change does not start a second load.
                            MCQSdk.getInstance().getConfigManager().getNetworkMonitor().removeConnectivityListener(MCQPerformanceFragment.this.hashCode());
                            showProgressBar(true);
                            loadDataFromServer();
                        }
                    }
                });
            }

            return;
        }

        networkUtil.fetchUserPerformanceData(userId,host, new MCQNetworkCallback<List<MCQTestEntity>>() {
            @Override
            public void onSuccess(List<MCQTestEntity> response) {
                try {
                    // Responses arriving after the fragment is detached are ignored.
                    if(isAdded() && activity != null){
                        // The count is taken before the header is inserted, so three tests give a
                        // title with 3, and the header lands at index 0, which processServerData
                        // skips.
                        response.add(0, new MCQTestEntity(PerformanceHelper.ItemType.ITEM_TYPE_HEADER, activity.getString(R.string.mcq_performance_title_top_mcq_tests, response.size())));
                        processServerData(response);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                showProgressBar(false);
                // Shown after showProgressBar for the same ordering reason as the offline branch.
                MCQUtil.showNoData(viewNoData, View.VISIBLE);
            }
        });
    }

    private void loadList(List<MCQTestEntity> list) {
        if (list != null && list.size() > 0) {
            // Items are appended, so anything already listed, such as local rows, stays.
            mTestList.addAll(list);
        }

        if (list == null || list.size() <= 0) {
            MCQUtil.showNoData(viewNoData, View.VISIBLE);
        }
        adapterTestList.notifyDataSetChanged();
    }

    private void loadLocalData() {
        // Success and empty results both stop the shimmer; an empty list shows the no-data view.
        mcqTestHandler.getDbUtil().getTestWisePerformanceList(0, new MCQCallback<List<MCQTestEntity>>() {
            @Override
            public void onCallback(List<MCQTestEntity> dataList) {
                showProgressBar(false);
                loadList(dataList);
            }
        });
    }

    private void processServerData(List<MCQTestEntity> response) {
        final List<MCQTestEntity> topEntries = new ArrayList<>();
        final HashMap<Integer, MCQMockHomeBean> homeBeans = new HashMap<>();
        TaskRunner.getInstance().executeAsync(new Callable<List<MCQTestEntity>>() {
            @Override
            public List<MCQTestEntity> call() throws Exception {
                MCQDbHelper mcqDbHelper =MCQSdk.getInstance().getDBObject(activity);
                mcqDbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Runs inside callDBFunction on the TaskRunner thread, so the UI fields
                        // are touched only in onComplete, apart from the two mark counters.
                        HashMap<Integer, MCQTestBean> subCategoryNames = mcqDbHelper.getMockTestListWithCategoryNames();
                        // Index 0 of the response is the header entry, so only entries from index
                        // 1 on contribute test ids.
                        int[] integerArray = new int[response.size() - 1];
                        for (int i = 1; i < response.size(); i++) {
                            integerArray[i - 1] = response.get(i).testId;}
                        String testFilter = "id IN ";
                        String resultFilter = "mock_test_id IN ";
                        // For example, tests 5 and 9 give "[5, 9]", which becomes "id IN (5, 9)"
                        // here and "mock_test_id IN (5, 9)" on the next line.
                        testFilter = testFilter + Arrays.toString(integerArray).replace("[", "(").replace("]", ")");
                        resultFilter = resultFilter + Arrays.toString(integerArray).replace("[", "(").replace("]", ")");
                        ArrayList<MCQMockHomeBean> homeBeen = new ArrayList();
                        Set<Integer> fetchTestResumeList = mcqDbHelper.fetchTestResumeList(resultFilter);
                        mcqDbHelper.getMockTestList(fetchTestResumeList,
                                homeBeen, testFilter);
                        if (homeBeen.size() > 0) {
                            for (MCQMockHomeBean homeBean : homeBeen) {
                                homeBeans.put(homeBean.getId(), homeBean);
                            }
                        }
                        mAverageMarks = PerformanceHelper.processServerList(response,subCategoryNames);
                        MCQTestEntity entity = PerformanceHelper.calculateMaxAndMinPercentage(activity, response,mAverageMarks);
                        if(entity != null){
                            // If no summary entry comes back, mNoOfTestCount keeps its earlier
                            // value, 0 on the first load.
                            mNoOfTestCount = entity.getNumberOfTestCount();
                            topEntries.add(0, entity);
                        }
                        MCQTestEntity percentTestEntity = new MCQTestEntity(PerformanceHelper.ItemType.ITEM_TYPE_PERFORMANCE,  getString(R.string.mcq_performance_title_top_mcq_performance_chart, mNoOfTestCount));
                        percentTestEntity.setPercentageAverage(mAverageMarks);
                        // subList is a view backed by response, so the chart shares the test
                        // entries without the header.
                        percentTestEntity.setList(response.subList(1, response.size()));
                        // Inserted at index 0 after the summary, so the chart comes first and the
                        // summary second.
                        topEntries.add(0, percentTestEntity);
                        return null;
                    }

                });
                return response;
            }
        }, new TaskRunner.Callback<List<MCQTestEntity>>() {
            @Override
            public void onComplete(List<MCQTestEntity> dataList) {
                homeBeenHashMap.putAll(homeBeans);
                // The chart and summary go ahead of anything already listed, then loadList appends
                // the header and test rows.
                mTestList.addAll(0, topEntries);
                loadList(dataList);
                showProgressBar(false);
            }
        });

    }

    private void showProgressBar(boolean isVisible) {
        if (isVisible) {
            startShimmerAnimation();
        } else {
            stopShimmerAnimation();
        }
        // Any visibility change of the shimmer also hides the no-data view.
        MCQUtil.showNoData(viewNoData, View.GONE);
    }

    private void startShimmerAnimation() {
        mShimmerViewContainer.startShimmer();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
    }

    private void stopShimmerAnimation() {
        mShimmerViewContainer.stopShimmer();
        mShimmerViewContainer.setVisibility(View.GONE);
    }
}
