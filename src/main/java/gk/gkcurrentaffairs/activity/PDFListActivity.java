package gk.gkcurrentaffairs.activity;

import android.os.Bundle;

import gk.gkcurrentaffairs.adapter.TabPagerAdapter;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.util.SupportUtil;

/**
 * The PDFs of a category (extra "cat_property"); a row opens the PDF viewer.
 */
public class PDFListActivity extends BaseCategoryTabsActivity {

    private CategoryProperty categoryProperty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryProperty = (CategoryProperty) getIntent().getSerializableExtra("cat_property");
        if (categoryProperty == null) {
            SupportUtil.showToastCentre(this, "Error, please try later.");
            finish();
            return;
        }
        setupPages(categoryProperty.getId(), categoryProperty.getTitle());
    }

    @Override
    protected void addPages(TabPagerAdapter adapter) {
        adapter.add(getArticleFragment(categoryProperty, true, null), "PDF");
    }
}
