/*
 * Shows one category's mock tests in a list, first with what the base fragment's loadData delivers
 * through onLoadMockTestList and then with a network page fetched from MCQConstant.MAX_VALUE.
 * isFirstHit lets the first, local result through without a "No Data" view on the not-attempted
 * tab, then triggers the network fetch and is cleared by fetchMockTests. Later pages are requested
 * with the id of the last loaded item, and only the not-attempted tab gets a load-more callback
 * and pull-to-refresh. isLoaded decides whether onResume and onRefreshFragment run init, and it is
 * cleared when a fetch fails or category names come back null.
 */
package com.landelio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.helper.callback.NetworkListener;
import com.helper.util.BaseUtil;
import com.landelio.R;
import com.landelio.adapter.MCQMockHeaderHomeAdapter;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.bean.MCQMockBean;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQUtil;
import com.landelio.util.database.MCQDbUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MCQMockHeaderCategoryFragment extends MCQMockBaseFragment implements MCQNetworkUtil.MockTest {

    private boolean isLoaded = false;

    @Override
    public void initUI() {
        networkUtil = MCQNetworkUtil.getInstance(activity);
        dbUtil = MCQDbUtil.getInstance(activity);
        initViews();
        // The tab counts as "not attempted" unless the category query mentions is_attempted.
        isNotAttemptedTab = !presenter.getCategoryProperty().getQuery().contains("is_attempted");

        if (presenter.getCategoryProperty().isLoadUI()) {
            isLoaded = true;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.mcq_layout_header_article_list, container, false);
        activity = getActivity();
        return view;
    }

    private void initViews() {
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container2);
        super.initAllViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoaded) {
            init();
        }
    }

    private void showNoData() {
        hideView(viewLoadMore);
        canLoadMore = false;
        // The "No Data" view is not shown before the first network hit or when items are already
        // listed, but paging stops in every case.
        if (isFirstHit || homeBeen.size() >= 1) return;
        showNoDataViews("No Data");
        stopShimmerAnimation();
    }

    private void showNoDataViews(String msg) {

        BaseUtil.showNoData(llNoData, View.VISIBLE);

    }

    @Override
    public void onFetchedMockTestException(Exception e) {
        showNoData();
        isLoaded = false;
        if(swipeRefreshLayout !=null){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMockTestList(ArrayList<MCQMockHomeBean> list) {
        hideView(viewLoadMore);
        if (list != null && list.size() > 0) {
            hideView(llNoData);
            updateListAdapter(list);
        } else {
            // An empty result shows "No Data" except on the first, local pass of the not-attempted
            // tab, which still waits for the network fetch below.
            if (!isFirstHit || !isNotAttemptedTab)
                showNoDataViews("No Data");
        }
        stopShimmerAnimation();
        if (isFirstHit) {
            // fetchMockTests clears isFirstHit, so the shimmer restarts only while nothing is
            // listed yet.
            fetchMockTests(MCQConstant.MAX_VALUE);
            if (homeBeen.size() == 0) {
                startShimmerAnimation();
            }
        }
        // Runs on every call, since fetchMockTests above has already cleared isFirstHit.
        if (!isFirstHit) {
            handleUserTestAttemptList();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is left running after a fetch starts, and onFetchedMockTest or
        // onFetchedMockTestException stops it.
        if (isNotAttemptedTab && presenter != null && presenter.getCategoryProperty() != null && !presenter.getCategoryProperty().isCategoryOffline()) {
                fetchMockTests(MCQConstant.MAX_VALUE);
        } else if(swipeRefreshLayout !=null){
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onRetry(NetworkListener.Retry retry) {
        // A retry prompt replaces the no-data area only when nothing is listed.
        if(this.homeBeen != null && this.homeBeen.size() > 0) return;
        BaseUtil.showNoDataRetry(llNoData, retry);
    }

    @Override
    public void onRefreshFragment() {
        if (!isLoaded) {
            init();
            isLoaded = true;
        }
    }

    @Override
    public void onFetchedMockTest(List<MCQMockBean> list, boolean isTestCategory) {
        this.isTestCategory = isTestCategory;
        // Results that arrive after the fragment is detached are dropped.
        if(isAdded()) {
            insertMockList(list, isTestCategory);
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCategoryLoaded(ArrayList<MCQCategoryBean> categoryBeen, HashMap<Integer, String> categoryNameMap, HashMap<Integer, String> categoryIconMap) {
        hashMapCategoryNames = categoryNameMap;
        hashMapCategoryImages = categoryIconMap;
        if (hashMapCategoryNames == null) {
            // Null names mark the fragment unloaded so a later onRefreshFragment runs init again.
            isLoaded = false;
        }
        loadData();
    }

    public void updateListAdapter(ArrayList<MCQMockHomeBean> list) {
        if (list != null && list.size() > 0) {
            // The whole list is replaced, not appended, and an empty or null list leaves the
            // current items.
            homeBeen.clear();
            homeBeen.addAll(list);
            if (null == mAdapter) {
                setupList();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
        stopShimmerAnimation();

    }

    private void fetchMockTests(long offset){
        if (presenter != null && presenter.getCategoryProperty() != null && !presenter.getCategoryProperty().isCategoryOffline())
            networkUtil.fetchMockTests(getCatId(), getApiHost(), offset, this);
        isFirstHit = false;
    }

    /**
     * Setting up recycle list
     */
    protected void setupList() {
        // A load-more callback is passed only on the not-attempted tab, and null disables paging.
        mAdapter = new MCQMockHeaderHomeAdapter(homeBeen, this, isNotAttemptedTab?() -> customLoadMore():null, activity, hashMapCategoryNames, hashMapCategoryImages);
        ((MCQMockHeaderHomeAdapter) mAdapter).setImageRes(presenter.getCategoryProperty().getImageResId());
        ((MCQMockHeaderHomeAdapter) mAdapter).setUseImageResId(presenter.getCategoryProperty().isUseImageResId());
        ((MCQMockHeaderHomeAdapter) mAdapter).setImageUrl(presenter.getCategoryProperty().getImageUrl());
        mRecyclerView.setAdapter(mAdapter);

    }

    protected void customLoadMore() {
        if(MCQUtil.isConnected(activity)) {
            loadMoreData();
        }
    }

    private void loadMoreData() {
        // A GONE load-more view means no page is in flight, which keeps requests from overlapping;
        // this also expects homeBeen to hold at least one item.
        if (viewLoadMore != null && viewLoadMore.getVisibility() == View.GONE && canLoadMore) {
            if (presenter != null && presenter.getCategoryProperty() != null && !presenter.getCategoryProperty().isCategoryOffline()) {
                // For example, if the last item has id 120, the next request passes 120 as its
                // offset.
                fetchMockTests(homeBeen.get(homeBeen.size() - 1).getId());
                showView(viewLoadMore);
            }
        }
    }

}
