package gk.gkcurrentaffairs.activity;

import android.os.Bundle;

import gk.gkcurrentaffairs.adapter.TabPagerAdapter;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.fragment.CategoryListAdvanceFragment;

/**
 * The sub categories of a category (extra "cat_property"), each of them notes and tests, listed
 * by CategoryListAdvanceFragment; a sub category opens by its type.
 */
public class NotesMcqOnlyActivity extends BaseCategoryTabsActivity {

    private CategoryProperty categoryProperty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryProperty = getCategoryPropertyOrFinish();
        if (categoryProperty == null) return;
        setupPages(categoryProperty.getId(), categoryProperty.getTitle());
    }

    @Override
    protected void addPages(TabPagerAdapter adapter) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cat_property", categoryProperty);
        CategoryListAdvanceFragment fragment = new CategoryListAdvanceFragment();
        fragment.setArguments(bundle);
        adapter.add(fragment, categoryProperty.getTitle());
    }
}
