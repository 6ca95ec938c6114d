package gk.gkcurrentaffairs.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.config.statistics.BaseStatsAdsActivity;
import com.google.android.material.tabs.TabLayout;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.fragment.MCQBaseFragment;
import com.landelio.fragment.MCQMockCategoryFragment;
import com.landelio.util.MCQUtil;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.adapter.TabPagerAdapter;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.fragment.BaseFragmentGK;
import gk.gkcurrentaffairs.fragment.CategoryFragment;
import gk.gkcurrentaffairs.util.SupportUtil;

/**
 * Base of the content screens that show a category's content in tabs (one page without tabs):
 * article and PDF lists (CategoryFragment), the MCQ module's test list and the like. A page is
 * told to refresh when its tab is selected.
 */
public abstract class BaseCategoryTabsActivity extends BaseStatsAdsActivity {

    protected TabPagerAdapter adapter;
    protected ViewPager viewPager;

    /**
     * Adds the screen's pages to the adapter.
     */
    protected abstract void addPages(TabPagerAdapter adapter);

    /**
     * The screen's category (extra "cat_property"); without one the screen shows an error and
     * finishes, and null is returned.
     */
    protected CategoryProperty getCategoryPropertyOrFinish() {
        CategoryProperty property = (CategoryProperty) getIntent().getSerializableExtra("cat_property");
        if (property == null) {
            SupportUtil.showToastCentre(this, "Error, please try later.");
            finish();
        }
        return property;
    }

    protected void setupPages(int id, String title) {
        setContentView(R.layout.activity_category_tabs);
        addStatistics(getStatisticsLevel(id, title));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        addPages(adapter);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(Math.max(1, adapter.getCount() - 1));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment fragment = adapter.getItem(position);
                if (fragment instanceof BaseFragmentGK) {
                    ((BaseFragmentGK) fragment).onRefreshFragment();
                } else if (fragment instanceof MCQBaseFragment) {
                    ((MCQBaseFragment) fragment).onRefreshFragment();
                }
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        SupportUtil.initAds(findViewById(R.id.rl_ads), this);
    }

    /**
     * The articles (or PDFs) of a category, all or those of the query; the first page loads at
     * once, the others when they are shown.
     */
    protected Fragment getArticleFragment(CategoryProperty property, boolean isPdf, String query) {
        Bundle bundle = new Bundle();
        bundle.putInt("cat_id", property.getId());
        bundle.putString("Title", property.getTitle());
        bundle.putInt("image", property.getImageResId());
        bundle.putBoolean("web_view", property.isWebView());
        bundle.putBoolean("_Click_Article", isPdf);
        bundle.putString("query", query);
        bundle.putSerializable("cat_property", property);
        bundle.putBoolean("is_load", true);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The MCQ module's tests of a category.
     */
    protected Fragment getMcqFragment(CategoryProperty property) {
        MCQCategoryProperty mcqProperty = MCQUtil.getCatProperty(property, property.getId(), MCQUtil.getQuery(property.getId()));
        mcqProperty.setLoadUI(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cat_property", mcqProperty);
        Fragment fragment = new MCQMockCategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
