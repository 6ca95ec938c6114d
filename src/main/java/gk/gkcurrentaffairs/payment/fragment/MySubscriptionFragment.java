/*
 * Hosts two tabs, "Package" and "Mock Test", each holding a fresh MyPackageFragment or
 * MyMockTestFragment. The fragments go into a ViewPagerAdapter, the adapter into the ViewPager,
 * and TabLayout is then linked to the pager so its tabs follow the adapter's pages and titles.
 */
package gk.gkcurrentaffairs.payment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.payment.adapter.ViewPagerAdapter;

public class MySubscriptionFragment extends Fragment {
    private View view;
    private Activity activity;

    private void setupViewPager() {
        // The layout's no-data area is hidden because the pager supplies all the content.
        view.findViewById(R.id.ll_no_data).setVisibility(View.GONE);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Linking runs after the adapter is set, so the tabs are built from the adapter's two
        // pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the tab pages are fragments nested inside
        // this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), 2);
        adapter.addFrag(new MyPackageFragment(), "Package");
        adapter.addFrag(new MyMockTestFragment(), "Mock Test");
        viewPager.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.frag_paid_home, container, false);
        activity = getActivity();
        setupViewPager();
        return view;
    }
}
