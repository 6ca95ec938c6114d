package gk.gkcurrentaffairs.activity;

import android.os.Bundle;

import gk.gkcurrentaffairs.adapter.TabPagerAdapter;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.bean.ServerCatListBean;
import gk.gkcurrentaffairs.fragment.CategoryListAdvanceFragment;
import gk.gkcurrentaffairs.util.Constants;

/**
 * A category's notes, tests and PDFs in tabs. The category comes as "cat_server_data" (a server
 * category, whose sub categories are the tabs, each shown by its type) or, without it, as
 * "cat_property" (then its notes, tests and PDFs are the tabs).
 */
public class NotesMcqPdfActivity extends BaseCategoryTabsActivity {

    private CategoryProperty categoryProperty;
    private ServerCatListBean serverBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryProperty = getCategoryPropertyOrFinish();
        serverBean = (ServerCatListBean) getIntent().getSerializableExtra("cat_server_data");
        if (categoryProperty == null) return;
        if (serverBean != null) {
            setupPages(serverBean.getId(), serverBean.getTitle());
        } else {
            setupPages(categoryProperty.getId(), categoryProperty.getTitle());
        }
    }

    @Override
    protected void addPages(TabPagerAdapter adapter) {
        if (serverBean != null && serverBean.getCatBeans() != null && serverBean.getCatBeans().size() > 0) {
            for (ServerCatListBean child : serverBean.getCatBeans()) {
                addPage(adapter, getProperty(child.getId(), child.getTitle(), child.getCategoryType()), child.getCategoryType());
            }
        } else {
            CategoryProperty property = serverBean != null ? getProperty(serverBean.getId(), serverBean.getTitle(), Constants.CATEGORY_TYPE_MOCK_ARTICLE_PDF) : categoryProperty;
            adapter.add(getArticleFragment(property, false, null), "Notes");
            adapter.add(getMcqFragment(property), "MCQ");
            adapter.add(getArticleFragment(property, true, null), "PDF");
        }
    }

    /**
     * One sub category's page by its type: tests, PDFs, a list of further categories, else its
     * articles.
     */
    private void addPage(TabPagerAdapter adapter, CategoryProperty property, int type) {
        switch (type) {
            case Constants.CATEGORY_TYPE_MOCK:
                adapter.add(getMcqFragment(property), property.getTitle());
                break;
            case Constants.CATEGORY_TYPE_PDF:
                adapter.add(getArticleFragment(property, true, null), property.getTitle());
                break;
            case Constants.CATEGORY_TYPE_CATEGORY_GRID:
            case Constants.CATEGORY_TYPE_CATEGORY_LIST:
                Bundle bundle = new Bundle();
                bundle.putSerializable("cat_property", property);
                CategoryListAdvanceFragment fragment = new CategoryListAdvanceFragment();
                fragment.setArguments(bundle);
                adapter.add(fragment, property.getTitle());
                break;
            default:
                adapter.add(getArticleFragment(property, false, null), property.getTitle());
                break;
        }
    }

    /**
     * A sub category as its own property, on the parent's host and flags.
     */
    private CategoryProperty getProperty(int id, String title, int type) {
        CategoryProperty property = categoryProperty.getClone();
        property.setId(id);
        property.setTitle(title);
        property.setType(type);
        return property;
    }
}
