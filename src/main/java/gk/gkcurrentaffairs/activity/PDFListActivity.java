/*
 * Lists a category's PDFs in a single tab from the "cat_property" extra. onCreate returns early
 * when the property is missing, so setupPages runs only with one.
 */
package gk.gkcurrentaffairs.activity;

import android.os.Bundle;

import gk.gkcurrentaffairs.adapter.TabPagerAdapter;
import gk.gkcurrentaffairs.bean.CategoryProperty;

/**
 * The PDFs of a category (extra "cat_property"); a row opens the PDF viewer.
 */
public class PDFListActivity extends BaseCategoryTabsActivity {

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
        // The true flag turns the article list into the PDF list; with false the same helper gives
        // a Notes tab.
        adapter.add(getArticleFragment(categoryProperty, true, null), "PDF");
    }
}
