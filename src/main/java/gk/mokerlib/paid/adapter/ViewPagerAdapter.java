/*
 * Supplies a FragmentPagerAdapter with pages built by the caller. addFrag appends a fragment and
 * its tab title to two parallel lists, and getCount, getItem and getPageTitle read them by the
 * same index. Add all pages before the adapter is set on a ViewPager, since later additions change
 * getCount without a notifyDataSetChanged call.
 */
package gk.mokerlib.paid.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The page count is the number of addFrag calls.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList;
    private final List<String> mFragmentTitleList;
    private int count;
    public ViewPagerAdapter(FragmentManager manager, int count) {
        super(manager);
        mFragmentList = new ArrayList<>(this.count);
        mFragmentTitleList = new ArrayList<>(this.count);
        this.count = count;
    }

    /**
     * Adds the fragment and title together, keeping both lists index-aligned for getItem and
     * getPageTitle.
     */
    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the added pages throws IndexOutOfBoundsException.
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
