package gk.gkcurrentaffairs.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import gk.gkcurrentaffairs.adapter.TabPagerAdapter;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.fragment.CategoryFragment;
import gk.gkcurrentaffairs.util.DbHelper;

/**
 * The articles of a category (extra "cat_property"): the latest first, older ones on scrolling,
 * and the reader's favourites of the category in a second tab.
 */
public class CategoryActivity extends BaseCategoryTabsActivity {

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
        adapter.add(getArticleFragment(categoryProperty, false, null), "Articles");
        adapter.add(getArticleFragment(categoryProperty, false, DbHelper.COLUMN_CAT_ID + "=" + categoryProperty.getId()
                + " AND " + DbHelper.COLUMN_FAV + "=1"), "Favourites");
    }

    /**
     * After a refresh replaced the stored articles (maxContentId is the ceiling it asked for),
     * each list looks up again which of its articles are still only known by id.
     */
    public void fetchLatestIds(long maxContentId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment fragment = adapter.getItem(i);
            if (fragment instanceof CategoryFragment && fragment.isAdded()) {
                ((CategoryFragment) fragment).callIdFunc();
            }
        }
    }
}
