package gk.gkcurrentaffairs.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import gk.gkcurrentaffairs.adapter.TabPagerAdapter;
import gk.gkcurrentaffairs.fragment.CategoryFragment;

/**
 * The articles of one sub category ("data") of a category ("cat_id"), titled "Title"; the list
 * takes the rest of its settings from the same extras ("image", "web_view", "_Click_Article",
 * "cat_property").
 */
public class SubCatActivity extends BaseCategoryTabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPages(getIntent().getIntExtra("data", 0), getIntent().getStringExtra("Title"));
    }

    @Override
    protected void addPages(TabPagerAdapter adapter) {
        Bundle bundle = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        bundle.putBoolean("is_load", true);
        Fragment fragment = new CategoryFragment();
        fragment.setArguments(bundle);
        adapter.add(fragment, getIntent().getStringExtra("Title"));
    }
}
