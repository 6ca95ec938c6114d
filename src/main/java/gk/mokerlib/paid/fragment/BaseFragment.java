package gk.mokerlib.paid.fragment;

import androidx.fragment.app.Fragment;

/**
 * A page of the module's screens that its host can ask to load again.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void onRefreshFragment();
}
