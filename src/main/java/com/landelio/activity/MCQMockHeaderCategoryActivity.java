/*
 * Shows a category's mock tests as swipeable tabs. On creation it gets an MCQPresenter, which
 * reads the category property from the intent's "cat_property" extra. initUI records statistics,
 * and updateUi starts a shimmer placeholder while the presenter's network util fetches the
 * category list. A successful load is kept in mList and turned into a pager with a Latest tab, one
 * tab per sub-category when the category has sub-categories, and a Result tab. Each tab's fragment
 * gets a cloned category property narrowed by its own query. Selecting a page redraws every tab
 * header and asks that page's fragment to refresh.
 */
package com.landelio.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.config.statistics.BaseStatsAdsActivity;
import com.config.statistics.model.StatisticsLevel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.helper.util.BaseUtil;
import com.landelio.R;
import com.landelio.adapter.MCQHeaderViewPagerAdapter;
import com.landelio.bean.MCQCategoryBean;
import com.landelio.fragment.MCQBaseFragment;
import com.landelio.fragment.MCQMockHeaderCategoryFragment;
import com.landelio.fragment.MCQResultListFragment;
import com.landelio.listeners.BaseListener;
import com.landelio.listeners.MCQNetworkListListener;
import com.landelio.presenter.MCQPresenter;
import com.landelio.util.Logger;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;

public class MCQMockHeaderCategoryActivity extends BaseStatsAdsActivity implements BaseListener.View {
    /**
     * Header and body placeholders, which are always started and stopped together.
     */
    private ShimmerFrameLayout mShimmerViewContainer, mShimmerViewContainer2;
    private View llNoData;
    private MCQHeaderViewPagerAdapter adapter;
    private MCQPresenter presenter;
    private TabLayout tabLayout;
    /**
     * List the pager was last built from, and null until the first build. Its size decides whether
     * the no-data view may show and whether a retry is offered.
     */
    private ArrayList<MCQCategoryBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCQUtil.setTranslucentStatus(getWindow());
        setContentView(R.layout.mcq_activity_mock_header_category);
        // ViewModelProviders scopes the presenter to this activity. init reads the category
        // property stored under the "cat_property" key of the launching intent.
        presenter = ViewModelProviders.of(this).get(MCQPresenter.class);
        presenter.init(this, getIntent(), "cat_property");
    }

    @Override
    public void initUI() {
        // This null check only gates statistics. updateUi still expects a category property,
        // because setupViewPager reads it directly.
        if (presenter != null && presenter.getCategoryProperty() != null) {
            addStatistics(new StatisticsLevel(presenter.getCategoryProperty().getCatId(), presenter.getCategoryProperty().getTitle()));
        }
        updateUi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity but still falls through, so the result comes from the
        // superclass handler.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    private void updateUi() {
        llNoData = findViewById(R.id.ll_no_data);

        // The progress bar is optional in the layout, so it is hidden only when it exists.
        View hide = findViewById(R.id.player_progressbar);
        if (hide != null) hide.setVisibility(View.GONE);

        setupViewPager();
        MCQUtil.initAds((RelativeLayout) findViewById(R.id.ll_ad), this, "mcq_list");
    }

    private void setupViewPager() {
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        mShimmerViewContainer2 = findViewById(R.id.shimmer_view_body);
        tabLayout = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // Asks for the whole parent category, e.g. catId 5 gives "cat_id=5". Sub-category filters
        // are added per tab in getMockBundle.
        String query = "cat_id=" + presenter.getCategoryProperty().getCatId();
        // Starting the shimmer also hides the no-data view, so the placeholder and the message
        // never show together.
        startShimmerAnimation();
        presenter.getNetworkUtil().fetchMockCategoryList(presenter.getCategoryProperty(), presenter.getCategoryProperty().getCatId(), presenter.getCategoryProperty().getImageResId(), query, getApiHost(), presenter.getCategoryProperty().getImageUrl(), new MCQNetworkListListener<MCQCategoryBean>() {
            @Override
            public void onFailure(Exception e) {
                Logger.e(e.getMessage());
                // If tabs from an earlier load exist, showNoData keeps the no-data view hidden and
                // only the shimmer goes away.
                stopShimmerAnimation();
                showNoData();
            }

            @Override
            public void onRetry(final NetworkListener.Retry listener) {
                // Offer a retry only while nothing has been loaded yet
                if (mList == null || mList.size() <= 0) {
                    // Ties the retry's progress to the shimmer, so the placeholder runs while the
                    // retried request is in flight.
                    Response.Progress progress = new Response.Progress() {
                        @Override
                        public void onStartProgressBar() {
                            startShimmerAnimation();
                        }

                        @Override
                        public void onStopProgressBar() {
                            stopShimmerAnimation();
                        }
                    };
                    BaseUtil.showNoDataRetry(llNoData, listener, progress);
                }
            }

            @Override
            public void onSuccess(final ArrayList<MCQCategoryBean> list) {
                if (list.size() > 0) {
                    // A non-empty result the same size as the list already shown does not rebuild
                    // the pager. Because mList is non-empty here, showNoData only keeps the
                    // no-data view hidden.
                    if (mList != null && mList.size() == list.size()) {
                        showNoData();
                    } else {
                        hideNoData();
                        // viewPager is the local from the enclosing method, captured by this
                        // callback.
                        setupViewPager(viewPager, list);
                    }
                } else {
                    // An empty list still builds a plain category's pager with just the Latest and
                    // Result tabs. A category with sub-categories would have no sub-category tabs,
                    // so it shows the no-data view instead.
                    if (!presenter.getCategoryProperty().isSubCat()) {
                        setupViewPager(viewPager, list);
                    } else {
                        stopShimmerAnimation();
                        showNoData();
                    }
                }
            }

            @Override
            public void onDataRefresh(boolean isRefresh) {
            }
        });

        // The back icon goes through the inherited OnBackPressedCustom instead of finish.
        findViewById(R.id.iv_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnBackPressedCustom();
            }
        });
    }

    private void hideNoData() {
        BaseUtil.showNoData(llNoData, View.GONE);
    }

    private void showNoData() {
        // The no-data view is only shown while nothing has loaded. Once tabs exist, it stays
        // hidden.
        if (mList != null && mList.size() > 0) {
            hideNoData();
        } else {
            BaseUtil.showNoData(llNoData, View.VISIBLE);
        }
    }

    private void startShimmerAnimation() {
        mShimmerViewContainer.startShimmer();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        mShimmerViewContainer2.startShimmer();
        mShimmerViewContainer2.setVisibility(View.VISIBLE);
        BaseUtil.showNoData(llNoData, View.GONE);
    }

    private void stopShimmerAnimation() {
        mShimmerViewContainer.stopShimmer();
        mShimmerViewContainer.setVisibility(View.GONE);
        mShimmerViewContainer2.stopShimmer();
        mShimmerViewContainer2.setVisibility(View.GONE);
    }

    private void setupViewPager(ViewPager viewPager, ArrayList<MCQCategoryBean> list) {
        // Stored first so that later showNoData and onRetry calls see the loaded data.
        mList = list;
        // A new adapter is created on every build, replacing all earlier tabs.
        adapter = new MCQHeaderViewPagerAdapter(getSupportFragmentManager(), this);
        Fragment resultFragment = new MCQResultListFragment();
        // Tab order is Latest first (isLatest always returns true), then each sub-category in list
        // order, then Result last.
        if (isLatest()) {
            Fragment latestFragment = new MCQMockHeaderCategoryFragment();
            latestFragment.setArguments(getMockBundle(true));
            adapter.addFragment(latestFragment, "Latest", presenter.getCategoryProperty().getImageResId(), presenter.getCategoryProperty().getImageUrl(), presenter.getCategoryProperty().isUseImageResId());
        }

        if (presenter.getCategoryProperty().isSubCat()) {
            for (MCQCategoryBean categoryBean : list) {
                Fragment subCategoryFragment = new MCQMockHeaderCategoryFragment();
                subCategoryFragment.setArguments(getMockBundle(categoryBean));
                // When the parent uses a resource id, every sub-category tab shares the parent's
                // icon. Otherwise each tab uses its own bean's image.
                int ico = presenter.getCategoryProperty().isUseImageResId() ? presenter.getCategoryProperty().getImageResId() : categoryBean.getCategoryImage();
                adapter.addFragment(subCategoryFragment, categoryBean.getCategoryName(), ico, categoryBean.getImageUrl(), presenter.getCategoryProperty().isUseImageResId());
            }
        }
        resultFragment.setArguments(getMockBundle(false));
        adapter.addFragment(resultFragment, "Result", presenter.getCategoryProperty().getImageResId(), presenter.getCategoryProperty().getImageUrl(), presenter.getCategoryProperty().isUseImageResId());
        viewPager.setAdapter(adapter);
        // The largest case has list.size() sub-category pages plus Latest and Result. For example,
        // 3 sub-categories give 5 pages and a limit of 5, so every page stays alive.
        viewPager.setOffscreenPageLimit(list.size() + 2);
        // This method can run again on the same pager. Without clearing, each rebuild would add
        // another listener, and every selection would refresh pages repeatedly.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                highLightCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tabs are created from the adapter here, so highlighting tab 0 has to come after this
        // call.
        tabLayout.setupWithViewPager(viewPager);
        highLightCurrentTab(0);
        stopShimmerAnimation();
    }

    private boolean isLatest() {
        return true;
    }

    /**
     * Builds a sub-category tab's arguments: a clone of the parent property with the parent catId,
     * subCatId, title and image taken from the bean, and loadUI false.
     */
    private Bundle getMockBundle(MCQCategoryBean categoryBean) {
        Bundle bundle = new Bundle();
        int imageRes = presenter.getCategoryProperty().isUseImageResId() ? presenter.getCategoryProperty().getImageResId() : categoryBean.getCategoryImage();
        // Cloning keeps the parent's remaining settings while this tab's copy is narrowed, so the
        // parent property itself is not changed.
        bundle.putSerializable("cat_property", presenter.getCategoryProperty().getClone().setQuery(getQuery(presenter.getCategoryProperty().getCatId(), categoryBean.getCategoryId())).setCatId(presenter.getCategoryProperty().getCatId()).setSubCatId(categoryBean.getCategoryId()).setImageResId(imageRes).setTitle(categoryBean.getCategoryName()).setImageUrl(categoryBean.getImageUrl()).setLoadUI(false));
        return bundle;
    }

    private Bundle getMockBundle(boolean isLoadUI) {
        Bundle bundle = new Bundle();
        // isLoadUI is true for the "Latest" fragment and false for "Result". Both query the whole
        // parent category.
        bundle.putSerializable("cat_property", presenter.getCategoryProperty().getClone().setQuery("cat_id=" + presenter.getCategoryProperty().getCatId()).setCatId(presenter.getCategoryProperty().getCatId()).setImageResId(presenter.getCategoryProperty().getImageResId()).setTitle(presenter.getCategoryProperty().getTitle()).setImageUrl(presenter.getCategoryProperty().getImageUrl()).setLoadUI(isLoadUI));
        return bundle;
    }

    private String getQuery(int catId, int subCatId) {
        // getQuery(5, 12) gives "cat_id=5 AND sub_cat_id=12". A subCatId of 0 or below gives just
        // "cat_id=5".
        return "cat_id=" + catId + (subCatId > 0 ? " AND sub_cat_id=" + subCatId : "");
    }

    private String getApiHost() {
        // Uses the category's own host, and falls back to the fixed "gk_main_host" key when no
        // property is set.
        if (presenter.getCategoryProperty() != null)
            return presenter.getCategoryProperty().getHost();
        else return "gk_main_host";
    }

    private void highLightCurrentTab(int position) {
        // Every tab first gets its normal view. Setting null before each new custom view drops the
        // previous one, and the chosen position is then given the selected view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(null);
            tab.setCustomView(adapter.getTabView(i));
        }
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        tab.setCustomView(null);
        tab.setCustomView(adapter.getSelectedTabView(position));
        // Refreshing on each highlight also refreshes the first page when the pager is built.
        refreshFragment(position);
    }

    private void refreshFragment(int position) {
        Fragment fragment = adapter.getItem(position);
        // Only pages that are MCQBaseFragment instances are refreshed; the instanceof test also
        // rejects null.
        if (fragment != null && fragment instanceof MCQBaseFragment) {
            ((MCQBaseFragment) fragment).onRefreshFragment();
        }
    }
}
