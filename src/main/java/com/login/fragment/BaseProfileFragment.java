/*
 * State moves through the fragment lifecycle. onCreate hands the arguments to the subclass, and
 * onCreateView binds the optional views and starts outside edit mode. Each onResume then reads the
 * login state from LoginSdk into isRegComplete and the views. Edit taps are routed on that flag: a
 * logged-out user is sent to the login page, and otherwise the name either opens for editing or is
 * saved. Saving writes the new name to the stored user before the server call and puts the old
 * name back if the call fails.
 */
package com.login.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.config.R;
import com.helper.callback.Response;
import com.login.LoginSdk;
import com.login.model.LibLoginModelLoginUser;
import com.login.util.LoginNetworkManager;
import com.login.util.LoginToast;
import com.login.util.LoginUtil;

/**
 * Base of a host's profile screen: it shows the logged-in user's photo (ivProfilePic), name (tvName)
 * and email (tvEmail) from LoginSdk, and tells the subclass the login state each time it is shown.
 * The edit button (btnProfileEdit, or ivEditImage) either hands over to the subclass
 * (isDisableProfileEditSwitchOption) or switches the name field into edit mode and, on the second
 * tap, saves the name on the server.
 */
public abstract class BaseProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Taken once in onCreate and used for the login page, toasts, the update request and finish.
     */
    protected Activity activity;
    /**
     * Set by updateProfile on each resume and read by onClick and loadUserImage.
     */
    protected boolean isRegComplete;
    protected boolean isProfileTypeEditable;
    protected ImageView ivProfilePic, ivEditImage;
    protected TextView tvName, tvEmail;
    protected View btnProfileEdit;
    /**
     * Whether the next edit tap saves; only setEditMode changes it.
     */
    private boolean isEditMode;
    /**
     * Default placeholder, replaced through setPlaceHolderIcon.
     */
    private int placeHolderRes = R.drawable.ic_login_profile_place_holder;

    protected abstract int getLayoutFile();

    protected abstract void onViewCreated(View rootView);

    /**
     * True when the subclass shows its own message for an invalid name.
     */
    protected abstract boolean isHideDefaultValidationAlert();

    /**
     * True when the edit button only calls onEditButtonClicked.
     */
    protected abstract boolean isDisableProfileEditSwitchOption();

    protected abstract boolean isFinishWhenEditCompleted();

    protected abstract void onEditButtonClicked();

    /**
     * Called when the typed name is not valid; true when the subclass handled it.
     */
    protected abstract boolean onValidationNotPassed();

    protected abstract void onEditModeUpdate(boolean isEditMode);

    protected abstract void onGetDataFromArguments(Bundle args);

    protected abstract void onLoginUpdateStatus(boolean isLoginIn);

    protected abstract void onProfileConfigurationUpdate();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Subclasses always get a bundle, empty when none was set, so they need no null check.
        onGetDataFromArguments(getArguments() != null ? getArguments() : new Bundle());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutFile(), container, false);
        // Any of these ids may be absent from the subclass layout; findViewById then gives null,
        // which is why each later use checks for null.
        ivProfilePic = rootView.findViewById(R.id.ivProfilePic);
        ivEditImage = rootView.findViewById(R.id.ivEditImage);
        tvName = rootView.findViewById(R.id.tvName);
        tvEmail = rootView.findViewById(R.id.tvEmail);
        btnProfileEdit = rootView.findViewById(R.id.btnProfileEdit);
        if (btnProfileEdit != null) {
            btnProfileEdit.setOnClickListener(this);
        }
        if (ivEditImage != null) {
            ivEditImage.setOnClickListener(this);
        }
        // Runs after the shared views and listeners are set and before the first
        // setEditMode(false), so onEditModeUpdate(false) reaches a subclass that has already set
        // itself up.
        onViewCreated(rootView);
        onProfileConfigurationUpdate();
        setEditMode(false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up a login or name change made elsewhere, such as on the
        // login page opened from onClick.
        updateProfile();
    }

    /**
     * The placeholder shown while the user has no photo.
     */
    protected void setPlaceHolderIcon(int placeHolderRes) {
        this.placeHolderRes = placeHolderRes;
        // Reloads at once, so the new placeholder shows without waiting for the next resume.
        loadUserImage();
    }

    /**
     * Keeps the view from taking touches or focus.
     */
    protected void disableViewTouch(View view) {
        if (view != null) {
            view.setFocusable(false);
            view.setClickable(false);
            // A listener that returns true consumes every touch event, so the view stays
            // unresponsive even if it is made clickable later.
            view.setOnTouchListener((v, event) -> true);
        }
    }

    @Override
    public void onClick(View v) {
        // Both edit views share this listener; clicks from any other view routed here are ignored.
        if (v != btnProfileEdit && v != ivEditImage) {
            return;
        }
        // Order matters: a logged-out user goes to login even when the subclass disables the
        // switch. With the switch enabled, the first tap opens edit mode and the second saves.
        if (!isRegComplete) {
            LoginSdk.getInstance().openLoginPage(activity, false);
        } else if (isDisableProfileEditSwitchOption()) {
            onEditButtonClicked();
        } else if (!isEditMode) {
            setEditMode(true);
        } else {
            saveName();
        }
    }

    private void updateProfile() {
        LoginSdk sdk = LoginSdk.getInstance();
        // A missing LoginSdk instance counts as logged out. When logged out, the name and email
        // views keep whatever text they had.
        isRegComplete = sdk != null && sdk.isRegComplete();
        if (isRegComplete) {
            if (tvName != null) tvName.setText(sdk.getUserName());
            if (tvEmail != null) tvEmail.setText(sdk.getEmailId());
        }
        loadUserImage();
        onLoginUpdateStatus(isRegComplete);
    }

    private void loadUserImage() {
        if (ivProfilePic != null) {
            // When logged out, null is passed instead of the stored image.
            String image = isRegComplete ? LoginSdk.getInstance().getUserImage() : null;
            LoginUtil.loadUserImage(image, ivProfilePic, placeHolderRes);
        }
    }

    private void setEditMode(boolean editMode) {
        isEditMode = editMode;
        // Only an EditText name field is enabled or disabled; a plain TextView is left alone, and
        // the subclass reacts through onEditModeUpdate.
        if (tvName instanceof EditText) {
            tvName.setEnabled(editMode);
        }
        onEditModeUpdate(editMode);
    }

    private void saveName() {
        // A missing name view counts as an empty name. For example, "  " trims to "" and is
        // rejected, and edit mode stays on.
        String name = tvName != null ? tvName.getText().toString().trim() : "";
        if (TextUtils.isEmpty(name)) {
            // onValidationNotPassed is always called first. The default toast shows only when it
            // returns false and the subclass does not hide the alert.
            if (!onValidationNotPassed() && !isHideDefaultValidationAlert()) {
                LoginToast.failure(activity, "Please enter your name");
            }
            return;
        }
        LibLoginModelLoginUser user = LoginUtil.getUserDetail();
        final String oldName = user.getName();
        // The stored user gets the new name before the request, and the same object is what the
        // request sends.
        user.setName(name);
        LoginUtil.setUserDetail(user);
        LoginNetworkManager.requestUpdateProfile(activity, user, null, true, new Response.Callback<LibLoginModelLoginUser>() {
            @Override
            public void onSuccess(LibLoginModelLoginUser response) {
                // On success, edit mode closes and the profile views are read again from LoginSdk.
                setEditMode(false);
                updateProfile();
                if (isFinishWhenEditCompleted() && activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure, the previous name goes back into the stored user. Edit mode stays on
                // and the field keeps the typed text, so the user can try again.
                user.setName(oldName);
                LoginUtil.setUserDetail(user);
                LoginToast.failure(activity, e.getMessage());
            }
        });
    }
}
