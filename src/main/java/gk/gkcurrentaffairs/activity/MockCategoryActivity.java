/*
 * Shows one category screen: a toolbar titled from the main category name array and a tab strip
 * over a ViewPager of fragments. onCreate reads the position and category id from the launching
 * Intent, looks up the title and image by position, then builds the toolbar, the pager and the
 * collapsing toolbar, and finally loads ads. Every fragment in the pager receives the same
 * argument Bundle, so any key written to it before the fragments are created is visible to all of
 * them.
 */
package gk.gkcurrentaffairs.activity;

import android.os.Bundle;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.adssdk.AdsAppCompactActivity;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.fragment.MockCategoryFragment;
import gk.gkcurrentaffairs.fragment.MockCategoryListFragment;
import gk.gkcurrentaffairs.fragment.ResultListFragment;
import gk.gkcurrentaffairs.util.AppConstant;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;
import java.util.List;

public class MockCategoryActivity extends AdsAppCompactActivity {

    /**
     * Index into both the main_cat_name string array and AppConstant.IMAGE_RES, so it must be a
     * valid index into each.
     */
    private int position;
    private String title;
    private int catID;
    private int image;

    /**
     * False only for positions 16, 17 and 18, which get no "Latest" tab; for example, position 17
     * gives false and the pager shows only Briefs and Result.
     */
    private boolean isLatest() {
        return position != 16 && position != 17 && position != 18;
    }


    private void setupCollapsingToolbar() {
        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        // Turning off the collapsing layout's own title leaves only the toolbar title set in
        // setupToolbar.
        collapsingToolbar.setTitleEnabled(false);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so the title and
        // up button must be set after that call.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupViewPager() {

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is attached before the TabLayout is linked, so the tabs are created from the
        // adapter's page titles.
        setupViewPager(viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        MockCategoryActivity.ViewPagerAdapter adapter = new MockCategoryActivity.ViewPagerAdapter(getSupportFragmentManager());

        MockCategoryListFragment mockCategoryListFragment = new MockCategoryListFragment();
        Fragment resultListFragment = new ResultListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("cat_id", catID);
        bundle.putInt("image", image);
        // Row filter passed to the fragments, built as the category-id column constant followed by
        // "=" and the id; for catID 226 it ends in "=226".
        bundle.putString("query",DbHelper.COLUMN_CAT_ID +"="+catID);

        mockCategoryListFragment.setArguments(bundle);
        resultListFragment.setArguments(bundle);

        // The "type" flag is true when there is no Latest tab or when catID is 226; for example,
        // position 5 with catID 226 gets a Latest tab and type true, and position 16 gets type
        // true with any id.
        boolean latest = isLatest();
        if (latest) {
            MockCategoryFragment mockCategoryFragment = new MockCategoryFragment();
            mockCategoryFragment.setArguments(bundle);
            adapter.addFrag(mockCategoryFragment, "Latest");
        }
        // The bundle is shared, so this flag reaches every fragment above
        bundle.putBoolean("type", !latest || catID==226);
        // Tabs are added in order Latest (optional), Briefs, Result, so Briefs is page 1 with a
        // Latest tab and page 0 without one.
        adapter.addFrag(mockCategoryListFragment, "Briefs");
        adapter.addFrag(resultListFragment, "Result");


        viewPager.setAdapter(adapter);
        // A limit of 3 covers every other page from any tab, so none of the at most three
        // fragments is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Falls back to position 6 when the Intent has no "position" extra, and to category id 0
        // when it has no "cat_id".
        position = getIntent().getIntExtra("position", 6);
        catID = getIntent().getIntExtra("cat_id", 0);
        title = getResources().getStringArray(R.array.main_cat_name)[position];
        image = AppConstant.IMAGE_RES[position];

        // Runs after title, catID and image are set, because the toolbar and the fragment
        // arguments read them.
        setupToolbar();
        setupViewPager();
        setupCollapsingToolbar();

        SupportUtil.initAds(((RelativeLayout) findViewById(R.id.ll_ad)), this, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; the item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps fragments and tab titles in two parallel lists, where index i of one matches index i
     * of the other; all pages must be added before setAdapter.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>(3);
        private final List<String> mFragmentTitleList = new ArrayList<>(3);

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupViewPager; FragmentPagerAdapter asks for it only
            // when the fragment manager has no fragment for that page yet.
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
