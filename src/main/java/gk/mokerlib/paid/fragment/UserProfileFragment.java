/*
 * Shows the signed-in user's name, picture and stored points, and sends taps on the profile menu
 * rows to other screens. onCreateView only inflates the layout. Views, click listeners and data
 * are set up the first time onRefreshFragment runs, and the isLoaded flag keeps that to once.
 * onStart applies the login-dependent view handling each time the fragment starts.
 */
package gk.mokerlib.paid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.login.LoginSdk;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.activity.HelpSupportActivity;
import gk.mokerlib.paid.activity.TransactionHistoryActivity;
import gk.mokerlib.paid.util.SharedPrefUtil;
import gk.mokerlib.paid.util.SupportUtil;

public class UserProfileFragment extends BaseFragment implements View.OnClickListener {

  private String photoUrl, userName;
  private AppCompatImageView ivProfilePic;
  private TextView tvUserName, tvPoints;
  private Activity activity;
  private int points;
  private View view;
  /**
   * Becomes true after the first onRefreshFragment, so views are looked up and listeners attached
   * only once.
   */
  private boolean isLoaded = false;

  /**
   * Skips setup while view is still null, that is before onCreateView has run.
   */
  private void init() {
    if(view != null) {
      initViews();
      loadData();
    }
  }

  private void initViews() {
    tvUserName = view.findViewById(R.id.tvUserName);
    tvPoints = view.findViewById(R.id.tvUserPoints);
    ivProfilePic = view.findViewById(R.id.ivProfilePic);

    view.findViewById(R.id.ll_exams).setOnClickListener(this);
    view.findViewById(R.id.ll_payment_history).setOnClickListener(this);
    view.findViewById(R.id.ll_edit_profile).setOnClickListener(this);
    view.findViewById(R.id.ll_app_settings).setOnClickListener(this);
    view.findViewById(R.id.ll_share_app).setOnClickListener(this);
    view.findViewById(R.id.ll_faq).setOnClickListener(this);
    view.findViewById(R.id.ll_help_support).setOnClickListener(this);
  }

  /**
   * Fills the name, picture and points only when login details are valid; otherwise the views keep
   * their layout defaults. Points come from shared preferences under the key userPoints.
   */
  private void loadData() {
    if (MockerPaidSdk.isValidLoginDetails()) {
      userName = LoginSdk.getInstance().getUserName();

      SupportUtil.loadUserImage(activity, LoginSdk.getInstance().getUserImage(), ivProfilePic);

      points = SharedPrefUtil.getInt(getContext(), "userPoints");

      tvUserName.setText(userName);
      tvPoints.setText("Available points : "+points);

    }
  }

  /**
   * Dispatches on the clicked row's id. Each menu row registered in initViews maps to one branch.
   */
  @Override
  public void onClick(View view) {
    int id = view.getId();

    if (id == R.id.ll_exams) {

      SupportUtil.openExamPage(activity);

    } else if (id == R.id.ll_payment_history) {

      activity.startActivity(new Intent(activity, TransactionHistoryActivity.class));

    }else if (id == R.id.ll_edit_profile){
      SupportUtil.openProfile(activity, true);
    }
    else if (id == R.id.ll_app_settings) {
      // app settings has no action
    } else if (id == R.id.ll_share_app) {
      SupportUtil.share("" ,activity);

    } else if (id == R.id.ll_faq) {
      activity.startActivity(new Intent(activity, HelpSupportActivity.class));
    } else if (id == R.id.ll_help_support) {
      // Opens the help page in an in-app web view titled "Help And Support".
      SupportUtil.openLinkInWebView(activity, "https://mocktest.example/help-support",
        "Help And Support");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    view = inflater.inflate(R.layout.paid_frag_profile, container, false);
    activity = getActivity();
    return view;
  }

  @Override
  public void onRefreshFragment() {
    // Later refreshes skip this block, so the name and points shown are not reloaded after the
    // first refresh.
    if(!isLoaded) {
      init();
      isLoaded = true;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    SupportUtil.handleLoginView(getContext(), view);
  }
}
