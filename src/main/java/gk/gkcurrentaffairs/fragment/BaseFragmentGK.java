package gk.gkcurrentaffairs.fragment;

import androidx.fragment.app.Fragment;

/**
 * A page of the app's tab and pager screens; the host asks it to refresh when it comes into view.
 */
public abstract class BaseFragmentGK extends Fragment {

    public abstract void onRefreshFragment();
}
