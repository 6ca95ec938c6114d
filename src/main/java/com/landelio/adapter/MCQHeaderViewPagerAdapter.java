/*
 * Supplies fragments and custom tab views for a tabbed pager. Each call to addFragment appends one
 * entry to five parallel lists, and index i in every list belongs to page i. getItem, getCount and
 * getPageTitle read from those lists. The two public tab-view methods inflate a new tab on every
 * call and style it as selected or not. The icon comes from a resource id, from an image URL, or
 * falls back to the placeholder.
 */
package com.landelio.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.landelio.R;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the tabbed category screen, each with a title and an icon (a resource or an image
 * URL) for its custom tab view.
 */
public class MCQHeaderViewPagerAdapter extends FragmentPagerAdapter {

    private final Activity activity;
    /**
     * These five lists must grow together, one entry each, which only addFragment does; getTabView
     * reads all of them at the same index.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Integer> icons = new ArrayList<>();
    private final List<String> imageUrls = new ArrayList<>();
    private final List<Boolean> useImageResIds = new ArrayList<>();

    public MCQHeaderViewPagerAdapter(FragmentManager fragmentManager, Activity activity) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older paging lifecycle, in which fragments
        // receive setUserVisibleHint calls instead of being held at STARTED when off screen.
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.activity = activity;
    }

    public void addFragment(Fragment fragment, String title, int iconRes, String imageUrl, boolean useImageResId) {
        fragments.add(fragment);
        titles.add(title);
        icons.add(iconRes);
        imageUrls.add(imageUrl);
        useImageResIds.add(useImageResId);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public View getTabView(int position) {
        return getTabView(position, false);
    }

    public View getSelectedTabView(int position) {
        return getTabView(position, true);
    }

    private View getTabView(int position, boolean isSelected) {
        // Inflated with no parent, so each call returns a new view, and the root layout params of
        // mcq_item_tab are not applied until the caller attaches it.
        View view = LayoutInflater.from(activity).inflate(R.layout.mcq_item_tab, null);
        TextView tvTitle = view.findViewById(R.id.tv_tab_title);
        ImageView ivIcon = view.findViewById(R.id.iv_tab_icon);
        tvTitle.setText(titles.get(position));
        tvTitle.setTextColor(ContextCompat.getColor(activity, isSelected ? R.color.colorPrimary : R.color.themeHintColor));
        tvTitle.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        int icon = icons.get(position);
        String imageUrl = imageUrls.get(position);
        // A resource id wins when useImageResId is set or the URL is empty, but only if the id is
        // non-zero. With useImageResId true, icon 0 and a URL, the URL is loaded; with icon 0 and
        // no URL, the placeholder shows.
        if ((useImageResIds.get(position) || MCQUtil.isEmptyOrNull(imageUrl)) && icon != 0) {
            ivIcon.setImageResource(icon);
        } else if (!MCQUtil.isEmptyOrNull(imageUrl)) {
            MCQUtil.loadUserImage(imageUrl, MCQUtil.getMockImageUrl(), ivIcon, R.drawable.ic_mcq_placeholder);
        } else {
            ivIcon.setImageResource(R.drawable.ic_mcq_placeholder);
        }
        return view;
    }
}
