/*
 * Shows a single tab of one category's articles, built from intent extras, and always returns
 * RESULT_OK to its caller. onCreate stores the id and title before setupPages, which calls
 * addPages to build the CategoryFragment from them.
 */
package gk.gkcurrentaffairs.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import gk.gkcurrentaffairs.adapter.TabPagerAdapter;
import gk.gkcurrentaffairs.fragment.CategoryFragment;

/**
 * The important updates (extras "cat_id", "Title", "type"). Reading them lowers the unread count
 * the home screen shows, so the screen always returns RESULT_OK.
 */
public class ImpCategoryActivity extends BaseCategoryTabsActivity {

    private int catId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "cat_id" gives 0 and a missing title gives null. Both are passed on as they
        // are.
        catId = getIntent().getIntExtra("cat_id", 0);
        title = getIntent().getStringExtra("Title");
        // The result is set before the pages are built, so it holds however the screen is left.
        setResult(RESULT_OK);
        setupPages(catId, title);
    }

    @Override
    protected void addPages(TabPagerAdapter adapter) {
        Bundle bundle = new Bundle();
        bundle.putInt("cat_id", catId);
        bundle.putString("Title", title);
        // Missing boolean extras become false. "is_load" is always true here, since this is the
        // only page.
        bundle.putBoolean("type", getIntent().getBooleanExtra("type", false));
        bundle.putBoolean("web_view", getIntent().getBooleanExtra("web_view", false));
        bundle.putBoolean("is_load", true);
        Fragment fragment = new CategoryFragment();
        fragment.setArguments(bundle);
        adapter.add(fragment, title);
    }
}
