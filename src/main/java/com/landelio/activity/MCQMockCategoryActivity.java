/*
 * Hands the intent to an MCQPresenter, which reads the category under "cat_property" and calls
 * back initUI. initUI records a statistics level for the category, sets the toolbar title and
 * builds a two-page ViewPager with tabs. The pages are an MCQMockCategoryFragment and an
 * MCQResultListFragment, titled by the latest and result tag constants. Each page gets a bundle
 * with the category from getClone, a query built from the category id, and a load-UI flag.
 * Selecting a page calls onRefreshFragment on it when it is an MCQBaseFragment.
 */
package com.landelio.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.config.statistics.BaseStatsAdsActivity;
import com.config.statistics.model.StatisticsLevel;
import com.google.android.material.tabs.TabLayout;
import com.landelio.R;
import com.landelio.fragment.MCQBaseFragment;
import com.landelio.fragment.MCQMockCategoryFragment;
import com.landelio.fragment.MCQResultListFragment;
import com.landelio.listeners.BaseListener;
import com.landelio.presenter.MCQPresenter;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The default mock category screen (extra "cat_property"): a "Latest" tab listing the category's
 * tests and a "Result" tab with the results saved on the device.
 */
public class MCQMockCategoryActivity extends BaseStatsAdsActivity implements BaseListener.View {

    private MCQPresenter presenter;
    private PagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcq_activity_mock_category);
        presenter = ViewModelProviders.of(this).get(MCQPresenter.class);
        presenter.init(this, getIntent(), "cat_property");
    }

    @Override
    public void initUI() {
        // initUI needs the presenter's category property to be set, because it is dereferenced
        // here and again below without a null check.
        addStatistics(new StatisticsLevel(presenter.getCategoryProperty().getCatId(), presenter.getCategoryProperty().getTitle()));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MCQUtil.setupToolBar(getSupportActionBar(), presenter.getCategoryProperty().getTitle());

        adapter = new PagerAdapter(getSupportFragmentManager());
        Fragment latest = new MCQMockCategoryFragment();
        // Pages are added in this order, so index 0 is the latest list and index 1 the result
        // list, and the tabs follow the same order.
        latest.setArguments(getBundle(true));
        adapter.add(latest, MCQConstant.TAG_CATEGORY_LATEST);
        Fragment result = new MCQResultListFragment();
        result.setArguments(getBundle(false));
        adapter.add(result, MCQConstant.TAG_CATEGORY_RESULT);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // An offscreen limit equal to the page count (2) keeps both fragments attached, so
        // switching tabs does not destroy and rebuild either page.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // getItem returns the instance stored by add for that index. The refresh runs on
                // every page selection, including swiping back to a page seen before.
                Fragment fragment = adapter.getItem(position);
                if (fragment instanceof MCQBaseFragment) {
                    ((MCQBaseFragment) fragment).onRefreshFragment();
                }
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        MCQUtil.initAds(findViewById(R.id.ll_ad), this, "mcq_list");
    }

    /**
     * The whole category, loaded at once for "Latest" and on first selection for "Result".
     */
    private Bundle getBundle(boolean isLoadUI) {
        Bundle bundle = new Bundle();
        // The query and load-UI flag are set on the object returned by getClone, and that object
        // is stored in the bundle as a Serializable under the CAT_PROPERTY key the fragments read.
        bundle.putSerializable(MCQConstant.CAT_PROPERTY, presenter.getCategoryProperty().getClone()
                .setQuery(MCQUtil.getQuery(presenter.getCategoryProperty().getCatId()))
                .setLoadUI(isLoadUI));
        return bundle;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes this screen directly, without going through OnBackPressedCustom.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * fragments and titles are parallel lists that add keeps in step, so getItem and getPageTitle
     * use the same index for the same page.
     */
    private static class PagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        PagerAdapter(FragmentManager fragmentManager) {
            // With BEHAVIOR_SET_USER_VISIBLE_HINT, the pager reports page visibility to fragments
            // through setUserVisibleHint and does not cap offscreen pages at the STARTED state.
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        /**
         * Pages are added before the adapter is set on the ViewPager, which reads getCount at that
         * point; adding later would need notifyDataSetChanged.
         */
        void add(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
