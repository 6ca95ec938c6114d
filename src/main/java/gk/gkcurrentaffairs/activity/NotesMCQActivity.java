/*
 * Shows a category's articles and tests as two tabs, Notes and MCQ, from the "cat_property" extra.
 * onCreate returns early when getCategoryPropertyOrFinish gives null, so setupPages, which calls
 * addPages, runs only with a property.
 */
package gk.gkcurrentaffairs.activity;

import android.os.Bundle;

import gk.gkcurrentaffairs.adapter.TabPagerAdapter;
import gk.gkcurrentaffairs.bean.CategoryProperty;

/**
 * A category's notes and its tests side by side (extra "cat_property").
 */
public class NotesMCQActivity extends BaseCategoryTabsActivity {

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
        // The false flag gives the article list; the PDF tabs use the same helper with true.
        adapter.add(getArticleFragment(categoryProperty, false, null), "Notes");
        adapter.add(getMcqFragment(categoryProperty), "MCQ");
    }
}
