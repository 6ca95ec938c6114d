/*
 * Runs the profile screen, which holds a login-gated menu of user features, an alternate "explore"
 * menu, and a row-wrapped list of the user's saved preferences. Arguments read in
 * onGetDataFromArguments set the editable and action-bar flags, and getLayoutFile and
 * onViewCreated branch on the editable flag. onViewCreated binds the views and hands mList to the
 * adapter. onResume then refills mList in place from stored preferences, and onLoginUpdateStatus
 * dims or restores the menu and runs the explore switch once per login. A host context that
 * implements ProfileListener is told the profile is visible on every start.
 */
package gk.gkcurrentaffairs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.config.util.ConfigUtil;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.reflect.TypeToken;
import com.helper.util.BaseAnimationUtil;
import com.helper.util.BaseUtil;
import com.helper.util.ListMaintainer;
import com.login.LoginSdk;
import com.login.fragment.BaseProfileFragment;
import com.landelio.util.MCQClassUtil;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.activity.UserPreferenceActivity;
import gk.gkcurrentaffairs.activity.UserProfileActivity;
import gk.gkcurrentaffairs.adapter.UserPreferenceAdapter;
import gk.gkcurrentaffairs.bean.ClassModel;
import gk.gkcurrentaffairs.bean.UserPreferencesEntity;
import gk.gkcurrentaffairs.history.HistoryActivity;
import gk.gkcurrentaffairs.setting.SettingLanguageActivity;
import gk.gkcurrentaffairs.util.SupportUtil;
import gk.gkcurrentaffairs.util.UserPreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class MyProfileFragment extends BaseProfileFragment implements View.OnClickListener {


    private View menuLoginFunctionality;
    private ProfileListener mProfileListener;
    private TextView tvUserName;
    private Button btnProfileExplore;
    /**
     * Chooses which of the two mutually exclusive menus is shown. It is set only through
     * setExploreVisible and read when views are created, switched or updated on login.
     */
    private boolean isExploreVisible = false;
    private View cardViewExplore, menuUserProfile, menuUserExplore;
    private UserPreferenceAdapter adapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter's
     * reference always stays valid.
     */
    private final List<ClassModel> mList = new ArrayList<>();
    /**
     * Ensures switchExploreMenu runs only on the first logged-in status update after creation or
     * a logout, so later updates
     * don't replay the 200 ms fade.
     */
    private boolean isFirstHitLogin = true;
    /**
     * Taken from the "show_action_bar" argument, false when absent, and applied to
     * actionBarContainer in onViewCreated.
     */
    private boolean isShowActionBar;

    /**
     * Default factory, with the explore menu hidden.
     */
    public static MyProfileFragment getInstance() {
        return getInstance(false);
    }

    @Override
    protected int getLayoutFile() {
        // Depends on isProfileTypeEditable, so the edit layout is chosen only if that flag is
        // already true when this is called.
        return isProfileTypeEditable ? R.layout.fragment_my_profile_edit : R.layout.fragment_my_profile;
    }

    /**
     * The preference card needs both explore mode and saved preferences. For example, explore on
     * with nothing saved gives false, so the card stays GONE.
     */
    private boolean isPreferenceVisible() {
        return isExploreVisible && UserPreferenceManager.isPreferenceSaved(activity);
    }

    /**
     * Fades the two menus to opposite states over 200 ms and relabels the button. It uses views
     * bound in onViewCreated and btnProfileEdit, so it must not run before the view exists.
     */
    private void switchExploreMenu() {
        BaseAnimationUtil.alphaAnimation(menuUserExplore, isExploreVisible ? View.VISIBLE : View.GONE, 200);
        BaseAnimationUtil.alphaAnimation(cardViewExplore, isPreferenceVisible() ? View.VISIBLE : View.GONE, 200);
        BaseAnimationUtil.alphaAnimation(menuUserProfile, isExploreVisible ? View.GONE : View.VISIBLE, 200);
        btnProfileExplore.setText(isExploreVisible ? "View Profile" : "Explore");
        btnProfileEdit.setVisibility(isExploreVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ProfileListener leaves the field null, and onStart then
        // skips the callback.
        if (context instanceof MyProfileFragment.ProfileListener) {
            mProfileListener = (MyProfileFragment.ProfileListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first, and the branches below act only on this
        // fragment's menu ids.
        super.onClick(v);
        // Performance, attempts and leaderboard need a completed registration; otherwise they only
        // show a centred toast.
        if (v.getId() == R.id.menuUserPerformance) {
            if (isRegComplete) {
                MCQClassUtil.openPerformanceActivity(activity, LoginSdk.getInstance().getUserId());
            } else {
                SupportUtil.showToastCentre(activity, "Please login first.");
            }
        } else if (v.getId() == R.id.menuUserAttempts) {
            if (isRegComplete) {
                startActivity(new Intent(activity, HistoryActivity.class));
            } else {
                SupportUtil.showToastCentre(activity, "Please login first.");
            }
        } else if (v.getId() == R.id.menuUserLeaderBoard) {
            if (isRegComplete) {
                SupportUtil.openMockLeaderBoard(activity);
            } else {
                SupportUtil.showToastCentre(activity, "Please login first.");
            }
        } else if (v.getId() == R.id.menuUserPoints) {
            // Points, words, bookmarks, share and rate open without any login check.
            SupportUtil.openPointsActivity(activity);
        } else if (v.getId() == R.id.menuUserWords) {
            SupportUtil.openWordsActivity(activity);
        } else if (v.getId() == R.id.menuBookmarks) {
            AppApplication.getInstance().openMCQBookmark(activity);
        } else if (v.getId() == R.id.menuLanguage) {
            // The language screen opens only when ConfigUtil reports a connection; otherwise a
            // toast is shown.
            if (ConfigUtil.isConnected(activity)){
                SettingLanguageActivity.open(activity);
            }else {
                BaseUtil.showToastCentre(activity,"No Internet Connection");
            }
        } else if (v.getId() == R.id.menuShare) {
            SupportUtil.share("", activity);
        } else if (v.getId() == R.id.menuRate) {
            SupportUtil.rateUs(activity);
        }
    }

    @Override
    protected boolean isHideDefaultValidationAlert() {
        return false;
    }

    @Override
    protected boolean isDisableProfileEditSwitchOption() {
        // The shown profile opens the editable one (UserProfileActivity); that one edits in place.
        return !isProfileTypeEditable;
    }

    @Override
    protected boolean isFinishWhenEditCompleted() {
        return true;
    }

    @Override
    protected void onEditButtonClicked() {
        // Cleared before opening UserProfileActivity.
        isProfileTypeEditable = false;
        UserProfileActivity.open(activity, true, true);
    }

    @Override
    protected boolean onValidationNotPassed() {
        return false;
    }

    @Override
    protected void onEditModeUpdate(boolean isEditMode) {
        // Null-checked because ivEditImage may not be bound in every layout.
        if (ivEditImage != null) {
            ivEditImage.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onGetDataFromArguments(Bundle args) {
        // Both flags default to false when a key is missing. args is dereferenced directly, so it
        // must be non-null here.
        isShowActionBar = args.getBoolean("show_action_bar", false);
        isProfileTypeEditable = args.getBoolean("is_profile_editable", false);
    }

    @Override
    protected void onLoginUpdateStatus(boolean isLoginIn) {
        // Only the non-editable profile dims the menu and drives the explore switch; the editable
        // one goes straight to the name update below.
        if (isProfileTypeEditable == false) {
            if (isLoginIn) {
                // Full opacity when logged in and 0.3 when logged out. Each gated menu item still
                // checks isRegComplete itself on click.
                menuLoginFunctionality.setAlpha(1);
                if (isFirstHitLogin) {
                    isFirstHitLogin = false;
                    switchExploreMenu();
                }
            } else {
                btnProfileExplore.setText("Login or Sign up");
                tvUserName.setText("Login or Sign up to get explore");
                menuLoginFunctionality.setAlpha(0.3f);
                btnProfileEdit.setVisibility(View.GONE);
                // Re-armed so that the next login runs switchExploreMenu again.
                isFirstHitLogin = true;
            }
        }
        // Any non-empty SDK user name replaces the text in tvUserName, including the logged-out
        // prompt set above.
        if (!TextUtils.isEmpty(LoginSdk.getInstance().getUserName())) {
            if (tvUserName != null) {
                tvUserName.setText(LoginSdk.getInstance().getUserName());
            }
        }
    }

    @Override
    protected void onProfileConfigurationUpdate() {
        // Uses ic_info_dummy as the placeholder whenever the profile configuration updates.
        setPlaceHolderIcon(R.drawable.ic_info_dummy);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so preferences changed in UserPreferenceActivity show up on
        // return.
        updatePreferenceList();
    }

    private void updatePreferenceList() {
        // When no preferences are saved, mList keeps whatever it held before.
        if (UserPreferenceManager.isPreferenceSaved(activity)) {
            // Gson's TypeToken keeps the generic element type, so the stored "UserPreference" list
            // is read back as ClassModel objects.
            final List<ClassModel> preferenceList = (List<ClassModel>) ListMaintainer.getList(
                    activity,
                    "UserPreference",
                    new TypeToken<List<ClassModel>>() {
                    }
            );
            mList.clear();
            if (preferenceList != null && preferenceList.size() > 0) {
                mList.addAll(updateSelection(preferenceList));
            }

            // The adapter is null until onViewCreated, and mList is still filled so the adapter
            // picks it up when created.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps only the preferences that appear in the selection list, in selection order, and marks
     * each kept model as selected in place. For example, preference ids [1,2,3] with selection
     * [3,1] give [3,1], both flagged, while 2 is dropped. A repeated selection id adds the same
     * model twice, and a null selection list gives an empty result.
     */
    private List<ClassModel> updateSelection(List<ClassModel> preferenceList) {
        List<ClassModel> list = new ArrayList<>();
        List<UserPreferencesEntity> selectionList = UserPreferenceManager.getSelectionList(activity);
        if (selectionList != null) {
            for (UserPreferencesEntity ent : selectionList) {
                for (ClassModel model : preferenceList) {
                    if (ent.getCategoryId() == model.getId()) {
                        model.setSelected(true);
                        list.add(model);
                        // Only the first model with a matching id is taken for each selection
                        // entry.
                        break;
                    }
                }
            }
        }
        return list;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start, not only the first.
        if (mProfileListener != null) {
            mProfileListener.onProfileVisible(true);
        }
    }

    @Override
    protected void onViewCreated(View rootView) {
        tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
        menuUserProfile = rootView.findViewById(R.id.menuUserProfile);
        menuUserExplore = rootView.findViewById(R.id.menuUserExplore);
        menuLoginFunctionality = rootView.findViewById(R.id.menuLoginFunctionality);
        cardViewExplore = rootView.findViewById(R.id.cardViewExplore);
        // Sets the same visibility states switchExploreMenu produces, but without animation, for
        // the first layout.
        menuUserExplore.setVisibility(isExploreVisible ? View.VISIBLE : View.GONE);
        cardViewExplore.setVisibility(isPreferenceVisible() ? View.VISIBLE : View.GONE);
        menuUserProfile.setVisibility(isExploreVisible ? View.GONE : View.VISIBLE);
        btnProfileExplore = (Button) rootView.findViewById(R.id.btnProfileExplore);
        final View llEdit = rootView.findViewById(R.id.llEdit);
        final View actionBarContainer = rootView.findViewById(R.id.actionBarContainer);
        // add listener
        rootView.findViewById(R.id.menuUserPerformance).setOnClickListener(this);
        rootView.findViewById(R.id.menuUserAttempts).setOnClickListener(this);
        rootView.findViewById(R.id.menuUserLeaderBoard).setOnClickListener(this);
        rootView.findViewById(R.id.menuUserPoints).setOnClickListener(this);
        rootView.findViewById(R.id.menuUserWords).setOnClickListener(this);
        rootView.findViewById(R.id.menuBookmarks).setOnClickListener(this);
        rootView.findViewById(R.id.menuLanguage).setOnClickListener(this);
        rootView.findViewById(R.id.menuShare).setOnClickListener(this);
        rootView.findViewById(R.id.menuRate).setOnClickListener(this);


        // The editable layout shows the edit block and disables touch on the email field. The
        // read-only one hides both the edit block and the name field.
        if (isProfileTypeEditable) {
            llEdit.setVisibility(View.VISIBLE);
            disableViewTouch(tvEmail);
        } else {
            llEdit.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
        }
        actionBarContainer.setVisibility(isShowActionBar ? View.VISIBLE : View.GONE);

        btnProfileExplore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the SDK login page while registration is incomplete. Once it is complete,
                // or if the SDK instance is null, control falls through to the app's own login
                // page.
                if (LoginSdk.getInstance() != null && !LoginSdk.getInstance().isRegComplete()) {
                    LoginSdk.getInstance().openLoginPage(activity, false);
                    return;
                }
                AppApplication.getInstance().openLoginPage(true);
            }
        });

        rootView.findViewById(R.id.tvUserPreferenceAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreferenceActivity.open(activity);
            }
        });
        RecyclerView rvUserPreferenceList = rootView.findViewById(R.id.rvUserPreferenceList);
        // Lays the preference items out in rows, packed toward the start.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvUserPreferenceList.setLayoutManager(layoutManager);
        // The adapter gets the live mList, so updatePreferenceList only needs
        // notifyDataSetChanged.
        adapter = new UserPreferenceAdapter(activity, mList, null);
        rvUserPreferenceList.setAdapter(adapter);
    }



    /**
     * Returns this for chaining. Call it before the view is created, since onViewCreated reads the
     * flag once.
     */
    public MyProfileFragment setExploreVisible(boolean isExploreVisible) {
        this.isExploreVisible = isExploreVisible;
        return this;
    }

    /**
     * Factory that sets the explore state before the fragment is attached.
     */
    public static MyProfileFragment getInstance(boolean isExploreVisible) {
        return new MyProfileFragment().setExploreVisible(isExploreVisible);
    }

    /**
     * Implemented by the host context to learn when the profile becomes visible.
     */
    public interface ProfileListener {
        void onProfileVisible(boolean isVisible);
    }
}
