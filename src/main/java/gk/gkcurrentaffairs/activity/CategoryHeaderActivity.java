package gk.gkcurrentaffairs.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import gk.gkcurrentaffairs.adapter.TabPagerAdapter;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.fragment.CategoryHeaderDetailFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A category's articles day by day (extra "cat_property"): one page per date, today first; moving
 * on goes to the previous date. Each page shows that day's articles as a stack of cards ending in
 * the day's quiz.
 */
public class CategoryHeaderActivity extends BaseCategoryTabsActivity {

    /**
     * How many days back the pages go.
     */
    public static final int DAYS = 30;

    private CategoryProperty categoryProperty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryProperty = getCategoryPropertyOrFinish();
        if (categoryProperty == null) return;
        setupPages(categoryProperty.getId(), categoryProperty.getTitle());
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void addPages(TabPagerAdapter adapter) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMMdd", Locale.US);
        SimpleDateFormat titleFormat = new SimpleDateFormat("dd MMM", Locale.US);
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("cat_id", categoryProperty.getId());
            bundle.putString("Title", categoryProperty.getTitle());
            bundle.putString("date", dateFormat.format(calendar.getTime()));
            bundle.putInt("image", categoryProperty.getImageResId());
            bundle.putBoolean("web_view", categoryProperty.isWebView());
            bundle.putBoolean("is_load", i == 0);
            Fragment fragment = new CategoryHeaderDetailFragment();
            fragment.setArguments(bundle);
            adapter.add(fragment, titleFormat.format(calendar.getTime()));
            calendar.add(Calendar.DATE, -1);
        }
    }
}
