/*
 * Shows the paid user's profile screen: photo, name and email from LoginSdk, plus a menu of rows
 * whose visibility depends on MockerPaidSdk settings and the fragment arguments. onCreateView
 * inflates the layout, reads the arguments and caches the activity. The first onResume then binds
 * the views and listeners and sets row visibility through init. Each onStart and onResume
 * refreshes the user details through loadData, which does nothing until that first init has run.
 * Every row click goes to the single onClick, which dispatches by view id to SupportUtil helpers,
 * activities, external intents or the logout dialog.
 */
package gk.mokerlib.paid.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.config.util.ConfigUtil;
import com.helper.callback.Response;
import com.login.LoginSdk;
import com.login.util.LoginSharedPrefUtil;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.activity.BookmarkListActivity;
import gk.mokerlib.paid.activity.PaidUserProfileActivity;
import gk.mokerlib.paid.dialog.MockerDialogUtil;
import gk.mokerlib.paid.setting.LanguageSettingActivity;
import gk.mokerlib.paid.util.SupportUtil;

public class PaidUserProfileFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvUserName, tvEmail;
    /**
     * Visibility for the exam-change row, taken from the "is_exam_visible" argument.
     * View.INVISIBLE doubles as the "not passed" marker, so a caller cannot ask for INVISIBLE
     * itself.
     */
    private int isExamVisible = View.INVISIBLE;
    /**
     * Same rule as the field above, for the previous-year-paper exam row and the
     * "is_exam_visible_pyp" argument.
     */
    private int isExamVisiblePYP = View.INVISIBLE;
    /**
     * False until the first onResume after onCreateView has run init. loadData checks it so no
     * text is set before the views are looked up, and onCreateView resets it so a recreated view
     * gets wired again.
     */
    private boolean isLoaded = false;
    /**
     * Cached in onCreateView and used as the context by the click actions, so they depend on
     * onCreateView having run.
     */
    private Activity activity;
    private AppCompatImageView ivProfilePic;
    /**
     * Root of the inflated layout; init and changeVisibility skip their work while it is null.
     */
    private View view;
    private String defFBMockers = "https://www.facebook.com/SamplePage-000000000000000/?modal=admin_todo_tour";

    public PaidUserProfileFragment() {

    }

    /**
     * Looks the row up on each call and ignores ids missing from the layout, so a layout without
     * some menu row does not crash.
     */
    private void changeVisibility(int id, int visibility) {
        if (view != null && view.findViewById(id) != null) {
            view.findViewById(id).setVisibility(visibility);
        }
    }

    /**
     * Opens the configured page with an ACTION_VIEW intent. A blank page does nothing, and a
     * failed launch is caught and logged.
     */
    private void facebook() {
        try {
            if (MockerPaidSdk.getInstance() != null && !TextUtils.isEmpty(MockerPaidSdk.getInstance().getFacebookPage())) {
                Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse(MockerPaidSdk.getInstance().getFacebookPage()));
                startActivity(facebook);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the view inflated by onCreateView. onResume calls this only on the first resume after
     * the view is created.
     */
    private void init() {
        if (view != null) {
            initViews();
            loadData(getContext());
        }
    }

    /**
     * Absent keys fall back to View.INVISIBLE, the "not passed" marker. With no arguments at all,
     * both fields keep that default.
     */
    private void initDataFromArgs() {
        if (getArguments() != null) {
            isExamVisible = getArguments().getInt("is_exam_visible", View.INVISIBLE);
            isExamVisiblePYP = getArguments().getInt("is_exam_visible_pyp", View.INVISIBLE);
        }
    }

    /**
     * Binds the text and image fields and makes this fragment the listener for every menu row. If
     * the SDK instance exists, it then shows or hides rows from its settings. The exam-disable
     * flag hides both exam rows outright and ignores the arguments.
     */
    private void initViews() {
        tvUserName = view.findViewById(R.id.tvUserName);

        tvEmail = view.findViewById(R.id.tv_email);
        ivProfilePic = view.findViewById(R.id.ivProfilePic);

        view.findViewById(R.id.ll_change_exam).setOnClickListener(this);
        view.findViewById(R.id.ll_change_exam_pyp).setOnClickListener(this);
        view.findViewById(R.id.ll_view_profile).setOnClickListener(this);
        view.findViewById(R.id.ll_menu_saved_que).setOnClickListener(this);
        view.findViewById(R.id.ll_menu_change_language).setOnClickListener(this);
        view.findViewById(R.id.ll_menu_leaderboard).setOnClickListener(this);
        view.findViewById(R.id.ll_menu_share_app).setOnClickListener(this);
        view.findViewById(R.id.ll_menu_more_apps).setOnClickListener(this);
        view.findViewById(R.id.ll_menu_facebook_page).setOnClickListener(this);
        view.findViewById(R.id.ll_menu_update).setOnClickListener(this);
        view.findViewById(R.id.ll_menu_logout).setOnClickListener(this);


        // Without an SDK instance every row keeps the visibility set in the layout XML.
        if (MockerPaidSdk.getInstance() != null) {
            if (MockerPaidSdk.getInstance().isProfileBookmarkViewVisible()) {
                changeVisibility(R.id.ll_menu_saved_que, View.VISIBLE);
            }

            // Rows that need an account name or a page URL are hidden when those are blank,
            // matching the checks made before launching them.
            if (TextUtils.isEmpty(MockerPaidSdk.getInstance().getAccountName())) {
                changeVisibility(R.id.ll_menu_more_apps, View.GONE);
            }

            if (TextUtils.isEmpty(MockerPaidSdk.getInstance().getFacebookPage())) {
                changeVisibility(R.id.ll_menu_facebook_page, View.GONE);
            }

            if (MockerPaidSdk.getInstance().getAdvanceMCQProperty() != null && MockerPaidSdk.getInstance().getAdvanceMCQProperty().isExamDisable()) {
                changeVisibility(R.id.ll_change_exam, View.GONE);
                changeVisibility(R.id.ll_change_exam_pyp, View.GONE);
            } else {
                // INVISIBLE means no visibility was passed in the arguments
                if (isExamVisible != View.INVISIBLE) {
                    changeVisibility(R.id.ll_change_exam, isExamVisible);
                } else {
                    // The fallback sets both exam rows, so a value passed for the other row is
                    // applied again after it.
                    updateExamSelectionVisibility();
                }
                // Example: with is_exam_visible = VISIBLE and no PYP value, the exam row is shown
                // first. This branch's fallback then sets it GONE when the parent id equals the
                // PYP id, so the passed VISIBLE is applied once more.
                if (isExamVisiblePYP != View.INVISIBLE) {
                    changeVisibility(R.id.ll_change_exam_pyp, isExamVisiblePYP);
                } else {
                    updateExamSelectionVisibility();
                    if (isExamVisible != View.INVISIBLE) {
                        changeVisibility(R.id.ll_change_exam, isExamVisible);
                    }
                }
            }
        }
    }

    /**
     * Fills photo, name and email from LoginSdk only when init has run, the login details are
     * valid and the views are bound. Otherwise the current text stays, so fields cleared on logout
     * remain blank.
     */
    private void loadData(Context context) {
        if (isLoaded && MockerPaidSdk.isValidLoginDetails() && tvUserName != null) {
            SupportUtil.loadUserImage(activity, LoginSdk.getInstance().getUserImage(), ivProfilePic);
            tvUserName.setText(LoginSdk.getInstance().getUserName());
            tvEmail.setText(LoginSdk.getInstance().getEmailId());
        }
    }

    /**
     * Builds the link by appending the account name as the id query value. A blank name does
     * nothing, and a failed launch is only logged.
     */
    private void moreApps() {
        try {
            if (MockerPaidSdk.getInstance() != null && !TextUtils.isEmpty(MockerPaidSdk.getInstance().getAccountName())) {
                Intent moreapps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/sample_channel/store/apps/developer?id=" + MockerPaidSdk.getInstance().getAccountName()));
                startActivity(moreapps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBookmarkActivity() {
        Intent intent = new Intent(activity, BookmarkListActivity.class);
        startActivity(intent);
    }

    private void openImpCatActivity(String cat, boolean isFrom) {

    }

    private void openProfile(boolean forEdit, int isFrom) {
        SupportUtil.openProfile(activity, forEdit);
    }

    /**
     * Opens this app's own market page by package name. If no app handles the market scheme, the
     * exception is caught and logged.
     */
    private void rateUs() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows exactly one of the two exam rows: the PYP row when the SDK's parent id equals the PYP
     * id, the regular row otherwise. The SDK instance is not null-checked here, so callers must
     * check it first.
     */
    private void updateExamSelectionVisibility() {
        if (MockerPaidSdk.getInstance().getParentId() == MockerPaidSdk.getPYP_ID()) {
            changeVisibility(R.id.ll_change_exam_pyp, View.VISIBLE);
            changeVisibility(R.id.ll_change_exam, View.GONE);
        } else {
            changeVisibility(R.id.ll_change_exam_pyp, View.GONE);
            changeVisibility(R.id.ll_change_exam, View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The offline toast only informs; the click is still dispatched below, so each target
        // handles being offline on its own.
        if (!ConfigUtil.isConnected(activity)) {
            SupportUtil.showToastInternet(activity);
        }
        if ((id == R.id.ll_view_profile)) {
            PaidUserProfileActivity.open(activity, false, true);


        } else if ((id == R.id.ll_menu_saved_que)) {
            openBookmarkActivity();

        } else if ((id == R.id.ll_menu_change_language)) {
            startActivity(new Intent(getActivity(), LanguageSettingActivity.class));

        } else if ((id == R.id.ll_menu_leaderboard)) {
            SupportUtil.openMockLeaderBoard(activity);

        } else if ((id == R.id.ll_menu_share_app)) {
            SupportUtil.share("", activity);


        } else if ((id == R.id.ll_menu_more_apps)) {
            moreApps();

        } else if ((id == R.id.ll_menu_facebook_page)) {
            // Does nothing when the activity is gone or no page is configured.
            if (activity != null && MockerPaidSdk.getInstance() != null && !TextUtils.isEmpty(MockerPaidSdk.getInstance().getFacebookPage())) {
                SupportUtil.openFacebookIntent(activity, MockerPaidSdk.getInstance().getFacebookPage());
            }

        } else if ((id == R.id.ll_menu_update)) {
            rateUs();
        } else if ((id == R.id.ll_change_exam)) {
            // Both exam rows open the same selection page and differ only in the category id
            // passed: MOCK_ID here, PYP_ID for the next row.
            SupportUtil.openExamPage(activity, MockerPaidSdk.getMOCK_ID(), "Exam's Selection");
        } else if ((id == R.id.ll_change_exam_pyp)) {
            SupportUtil.openExamPage(activity, MockerPaidSdk.getPYP_ID(), "Exam's Selection");

        } else if ((id == R.id.ll_menu_logout)) {
            // Logout happens only in the dialog's success callback. The fields are then cleared,
            // and the login layout is redrawn on the fragment's current view.
            MockerDialogUtil.openDialogLogout(activity, new Response.Status<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // the login is cleared as the account deletion clears it, the Firebase user
                    // signed out rather than deleted
                    LoginSharedPrefUtil.deleteAllLoginSharedPreferences();
                    LoginSdk.getInstance().getFirebaseAuth().signOut();
                    LoginSdk.getInstance().reInitFirebaseUser();
                    tvUserName.setText("");
                    tvEmail.setText("");
                    SupportUtil.handleLoginView(activity, getView());
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.paid_frag_user_profile, container, false);
        // Reset so the next onResume binds listeners to this newly inflated view.
        isLoaded = false;
        initDataFromArgs();
        activity = getActivity();
        return view;
    }

    @Override
    public void onRefreshFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs on the first resume after the view is created. Later resumes just refresh the
        // user details.
        if (!isLoaded) {
            init();
            // init's own loadData call is a no-op because isLoaded is still false at that point.
            // Setting it here lets the loadData call below fill the fields on the first resume.
            isLoaded = true;
        }
        loadData(getContext());
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so on the first show loadData here returns early and only
        // the login layout is updated. Later starts refresh both.
        SupportUtil.handleLoginView(getContext(), view);
        loadData(getContext());
    }


}
