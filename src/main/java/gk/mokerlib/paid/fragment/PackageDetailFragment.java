/*
 * Fills the fragment's single text view with a package description from its "data" argument,
 * rendered through an HTML helper. onCreateView inflates the layout and captures the host
 * activity, then calls initViews, which reads the argument; on success initObjects finds the text
 * view in the inflated layout, so inflation must come before both.
 */
package gk.mokerlib.paid.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.PackageInfo;

/**
 * Shows the description of the package passed in the "data" argument.
 */
public class PackageDetailFragment extends Fragment {
    private View view;
    /**
     * Captured before initViews runs, because the error path needs it for the toast and for
     * finishing the activity.
     */
    private Activity activity;
    private PackageInfo packageInfo;
    private TextView tvDesc;

    private void initViews() {
        // Without a PackageInfo there is nothing to show, so a toast appears and the host activity
        // is closed.
        if (getArguments() != null && getArguments().getSerializable("data") != null) {
            packageInfo = (PackageInfo) getArguments().getSerializable("data");
            initObjects();
        } else {
            Toast.makeText(activity, "Error, Please try Again", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    private void initObjects() {
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        // A null description is shown as empty text instead of being passed to fromHtml.
        tvDesc.setText(packageInfo.getDescription() == null ? "" : gk.mokerlib.paid.util.SupportUtil.fromHtml(packageInfo.getDescription()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.paid_frag_package_detail, container, false);
        activity = getActivity();
        initViews();
        return view;
    }
}
