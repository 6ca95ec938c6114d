/*
 * Runs a multi-step login screen whose current step lives in mLoginState: 0 checks login status, 1
 * takes a mobile number, 2 an OTP, 3 a name, 5 email and state, 6 exam choice, 7 finishes, 8 takes
 * name plus exam and roll details. onCreate reads a LoginProperty from the intent, builds a
 * LoginOTPVerification around this activity, and calls onUiUpdate with the property's login type
 * to show the first step. The main button (onClicked), skip, resend and back handling all branch
 * on mLoginState, validate the visible fields and then call into mobileAuth. The activity also
 * implements the listener callbacks (onUiUpdate, onMobileAuthFailure, onMobileAuthCompleted and
 * the progress and resend callbacks). Outcomes go to LoginSdk through onUpdateListener, and three
 * result launchers return SMS consent, phone hint and account picker results.
 */
package com.login.activity;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.config.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.AccountPicker;
import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.helper.util.BaseAnimationUtil;
import com.helper.util.BaseUtil;
import com.helper.util.DayNightPreference;
import com.helper.util.Logger;
import com.helper.util.StyleUtil;
import com.login.LoginSdk;
import com.login.model.LoginProperty;
import com.login.model.LoginRequestStatus;
import com.login.model.UserPreferenceAdapter;
import com.login.model.UserPreferenceModel;
import com.login.util.FieldValidation;
import com.login.util.LoginAnimation;
import com.login.util.LoginOTPVerification;
import com.login.util.LoginSharedPrefUtil;
import com.login.util.LoginToast;
import com.otpview.OTPTextView;
import com.util.ParentAppCompatActivity;

import otp.OtpListener;
import progressbutton.ProgressButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Has four click paths: ProgressButton.Listener drives the main action through onClicked,
 * View.OnClickListener handles skip, resend and the email field, the LoginOTPVerification
 * listeners update the screen, and Response.OnClickListener receives exam item taps in
 * onItemClicked.
 */
public class LoginMobileActivity extends ParentAppCompatActivity implements ProgressButton.Listener, View.OnClickListener,
        LoginOTPVerification.MobileAuthListener, LoginOTPVerification.LoginOTPListener, Response.OnClickListener<UserPreferenceModel> {

    /**
     * Created in onCreate only after a valid LoginProperty is found, so it stays null when the
     * activity finishes early; the lifecycle and result methods check for null before using it.
     */
    private LoginOTPVerification mobileAuth;
    // VIEW
    private ImageView ivGraphic;
    private View btnResend, pbProgressResend;
    private TextView tvCountDown, tvTitle, tvSubTitle, tvSubTitleExam, btnSkip, tvExamTitle;
    private OTPTextView otpView;
    private EditText etMobile, etName, etName2, etEmail, etRollCode, etRollNo;
    private Spinner spState;
    private CheckBox cbAccept;
    private View llMobile, llNoData, llMain, layoutDetail, layoutExam, llResultSelection, llResultSelection2, llResultRollNo, llResultRollCode, layoutExamList, layoutMobile;
    private RecyclerView rvExams, rvSubExams;

    private ProgressButton btnAction;

    /**
     * The current step number; only onUiUpdate assigns it, and it starts at 0 until the first
     * onUiUpdate call.
     */
    private int mLoginState = 0;
    /**
     * Null until onLoginRequestPropertyUpdate gives the server's skip flag; step 1 uses this value
     * when set and falls back to the property's skip setting otherwise.
     */
    private Boolean isEnableSkip;
    private LoginProperty mProperty;
    /**
     * Cached expanded height of layoutExamList, 0 until updateHeight measures it after the first
     * expand animation.
     */
    int mHeight = 0;
    /**
     * Final so that every adapter built in steps 6 and 8 keeps pointing at this same list;
     * onExamSelectionListUpdate refills it in place.
     */
    private final List<UserPreferenceModel> mExamsList = new ArrayList<>();
    /**
     * Replaced each time step 6 or 8 is entered; onExamSelectionListUpdate refreshes whichever
     * adapter is current.
     */
    private UserPreferenceAdapter adapter;
    private final int CREDENTIAL_PICKER_REQUEST = 1019;

    /**
     * Shows the children of a tapped exam in rvSubExams, expanding layoutExamList when it is
     * hidden, or collapses the panel when the tapped exam has no children.
     */
    private void addingSubExams(UserPreferenceModel userExam) {

        if (userExam.getChildList() != null && userExam.getChildList().size() > 0) {
            tvExamTitle.setText(getString(R.string.login_select_your_preference, userExam.getTitle()));
            // The child adapter gets a null click listener, so taps on sub-exams never reach
            // onItemClicked.
            UserPreferenceAdapter adapter = new UserPreferenceAdapter(mLoginState, userExam.getChildList(), null);
            rvSubExams.setAdapter(adapter);

            if (layoutExamList.getVisibility() == View.GONE) {
                // getHeight passes either the cached height or its fallback of 322, and both are
                // above 0, so this callback takes the animated expand path.
                getHeight(height -> {
                    if (height == 0) {
                        layoutExamList.setVisibility(View.VISIBLE);
                    } else {
                        // Expands from 0 to the given height over 500 ms; when the animation ends,
                        // updateHeight stores the real measured height for later expands and
                        // collapses.
                        LoginAnimation.viewExpandAnimation(layoutExamList, View.VISIBLE, 500, 0, height, animator -> updateHeight());
                    }
                });
            }
        } else {
            // Collapses only when the panel is showing, so tapping several childless exams in a
            // row does not animate again.
            if (layoutExamList.getVisibility() == View.VISIBLE) {
                //animation
                getHeight(height -> LoginAnimation.viewCollapseAnimation(layoutExamList, View.GONE, 500, height, 0, null));
            }
        }

    }

    @Override
    public void onLoginOTPListener(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not used; the intent goes out through resultLauncherSMS,
        // whose callback hands the result back to mobileAuth under SMS_CONSENT_REQUEST.
        resultLauncherSMS.launch(data);
    }

    @Override
    public void onExamSelectionListUpdate(List<UserPreferenceModel> subjectList) {
        // Clears first so items from an earlier load never mix with new ones; a null or empty list
        // leaves mExamsList empty and shows the no-data view.
        mExamsList.clear();
        if (subjectList != null && subjectList.size() > 0) {
            mExamsList.addAll(subjectList);
            // Sets the button dimming to match any items that arrive already selected.
            setEnableButton(isValidSelection());
        }
        if (subjectList == null || subjectList.size() <= 0) {
            BaseUtil.showNoData(llNoData, View.VISIBLE);
        }
        if (adapter != null) {
            // The adapter holds mExamsList itself, so a full refresh is enough to show the new
            // contents.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True as soon as one item is selected; an empty list gives false.
     */
    private boolean isValidSelection() {
        if (mExamsList.size() > 0) {
            for (UserPreferenceModel s : mExamsList) {
                if (s.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setEnableButton(boolean isEnable) {
        if (btnAction != null) {
            // Only changes the background alpha between 255 and 100; the button stays clickable,
            // so onClicked checks isValidSelection again before saving.
            btnAction.getButton().getBackground().setAlpha(isEnable ? 255 : 100);
        }
    }

    private int getSelectedStateId() {
        // The spinner position is used as the state id, so position 0 counts as no selection in
        // the step 5 check.
        return spState.getSelectedItemPosition();
    }

    @Override
    public void onAutofillMobile(String mobile) {
        etMobile.setText(mobile);
    }

    @Override
    public void onAutofillCode(String code) {
        otpView.setOTP(code);
    }

    @Override
    public void onUpdateUserDetails(int userState, String userEmail) {
        // Fills the state spinner and email field from stored values.
        spState.setSelection(userState);
        etEmail.setText(userEmail);
        // Checks the field after setText, so a stored email locks the field against editing.
        if (!TextUtils.isEmpty(etEmail.getText().toString())) {
            disableEdittext(etEmail);
        }
        // When no email is stored, opens the Google account picker so the user can choose one.
        if (TextUtils.isEmpty(userEmail)) {
            startPickerEmail();
        }
    }

    @Override
    public void onClicked(View v) {

        // Read once for all steps; only steps 1 and 2 use it, and step 2 verifies the OTP against
        // the number typed in step 1.
        String mobile = etMobile.getText().toString();

        // Each branch validates the fields of its step before calling mobileAuth; steps 0 and any
        // unlisted value do nothing on click.
        if (mLoginState == 1) {

            mobileAuth.hideKeyboard(etMobile);

            if (FieldValidation.isMobileNumber(LoginMobileActivity.this, etMobile, true)) {
                // The terms checkbox is checked only after the number passes validation, so an
                // invalid number never shows the terms message.
                if (!cbAccept.isChecked()) {
                    showErrorMessage(getString(R.string.login_please_accept_the_terms_and_privacy_policy));
                } else {
                    mobileAuth.sendVerificationCode(mobile);
                }
            }

        } else if (mLoginState == 2) {

            mobileAuth.hideKeyboard(otpView);

            // An empty OTP gets a toast plus the error state; a shorter one, for example "12",
            // only gets the error state; 4 or more characters go to verification.
            if (TextUtils.isEmpty(otpView.getOtp())) {
                showErrorMessage(getString(R.string.login_please_enter_otp));
                otpView.showError();

            } else if (otpView.getOtp() != null && otpView.getOtp().length() < 4) {
                otpView.showError();

            } else {
                mobileAuth.verifyOtpCode(mobile, otpView.getOtp());
            }

        } else if (mLoginState == 3) {

            mobileAuth.hideKeyboard(etName);

            // The name goes to mobileAuth only when FieldValidation.isEmpty returns false for
            // etName, the same pattern used for the roll code and email checks below.
            if (!FieldValidation.isEmpty(LoginMobileActivity.this, etName, "Invalid Name")) {
                mobileAuth.updateFullName(etName.getText().toString());
            }

        } else if (mLoginState == 8) {

            mobileAuth.hideKeyboard(etName2);

            if (FieldValidation.isName(LoginMobileActivity.this, etName2, true)) {
                if (!isValidSelection()) {
                    showErrorMessage(getString(R.string.login_please_select_class));
                } else if (TextUtils.isEmpty(etRollNo.getText()) || !FieldValidation.isEmpty(LoginMobileActivity.this, etRollCode, "Invalid Roll Code")) {
                    mobileAuth.updateFullNameWithExamSelection(etName2.getText().toString(), etRollNo.getText().toString(), etRollCode.getText().toString(), mExamsList);
                }
            }

        } else if (mLoginState == 5) {

            if (!FieldValidation.isEmpty(LoginMobileActivity.this, etEmail, "Invalid Email")) {

                // Spinner position 0 or below is rejected, for example a user who never opens the
                // spinner gets "Please select state.".
                if (getSelectedStateId() <= 0) {
                    showErrorMessage("Please select state.");
                } else {
                    mobileAuth.hideKeyboard(etName);
                    mobileAuth.updateDetail(etEmail.getText().toString(), getSelectedStateId());
                }
            }

        } else if (mLoginState == 6) {

            mobileAuth.hideKeyboard(etName);
            if (isValidSelection()) {
                mobileAuth.saveUserExamSelection(mExamsList);
            } else {
                showErrorMessage(getString(R.string.login_please_select_exam));
            }
        } else if (mLoginState == 7) {
            // Step 7 finishes the login and reports success straight away.
            onMobileAuthCompleted(true);
        }

    }

    /**
     * Turns off clicking, focus and editing and shows the text in the hint color; used for an
     * email or name that is already known.
     */
    private void disableEdittext(EditText etEmail) {
        etEmail.setClickable(false);
        etEmail.setEnabled(false);
        etEmail.setFocusable(false);
        etEmail.setTextColor(ContextCompat.getColor(LoginMobileActivity.this, R.color.themeHintColor));
    }

    private void updateSkipVisibility(Boolean isEnable) {
        btnSkip.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    private void getArguments() {
        // Reads the LoginProperty only when the "extra_property" extra exists and has that type;
        // anything else leaves mProperty null.
        if (getIntent() != null && getIntent().getSerializableExtra("extra_property") instanceof LoginProperty) {
            mProperty = (LoginProperty) getIntent().getSerializableExtra("extra_property");
        }

        if (mProperty == null) {
            Logger.logIntegration(LoginMobileActivity.class.getSimpleName(), "Error, This is not supported. Please update");
            BaseUtil.showToast(this, "Invalid Property!");
            // Finishes and reports to LoginSdk with isSuccess true and the message "Invalid
            // Property!"; onCreate then returns before any views are set up.
            finish();
            onUpdateListener(true, "Invalid Property!");
        }

    }

    private void initViews() {
        llNoData = findViewById(R.id.ll_no_data);
        llMain = findViewById(R.id.layout_main);
        layoutMobile = findViewById(R.id.layout_mobile);
        layoutDetail = findViewById(R.id.layout_detail);
        layoutExam = findViewById(R.id.layout_exam);
        layoutExamList = findViewById(R.id.layout_exam_list);
        tvTitle = findViewById(R.id.tv_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        tvSubTitleExam = findViewById(R.id.tv_sub_title_exam);
        ivGraphic = findViewById(R.id.iv_graphic);
        llMobile = findViewById(R.id.ll_mobile);
        etMobile = findViewById(R.id.et_mobile);
        etName = findViewById(R.id.et_name);
        etName2 = findViewById(R.id.et_name2);
        etEmail = findViewById(R.id.et_email);
        spState = findViewById(R.id.sp_state);
        cbAccept = findViewById(R.id.cb_accept);
        btnSkip = findViewById(R.id.btn_skip);
        btnResend = findViewById(R.id.btn_resend);
        pbProgressResend = findViewById(R.id.pb_progress_resend);
        tvCountDown = findViewById(R.id.tv_count_down);
        otpView = findViewById(R.id.otp_view);
        tvExamTitle = findViewById(R.id.tv_exam_title);
        rvExams = findViewById(R.id.rv_exams);
        rvSubExams = findViewById(R.id.rv_exams_child);
        llResultSelection = findViewById(R.id.ll_result_selection);
        llResultSelection2 = findViewById(R.id.ll_result_selection2);
        llResultRollNo = findViewById(R.id.ll_result_roll_no);
        etRollNo = findViewById(R.id.et_roll_no);
        llResultRollCode = findViewById(R.id.ll_result_roll_code);
        etRollCode = findViewById(R.id.et_roll_code);

        // Sub-exams are laid out as centered wrapping rows.
        FlexboxLayoutManager subExamsLayoutManager = new FlexboxLayoutManager(this);
        subExamsLayoutManager.setFlexDirection(FlexDirection.ROW);
        subExamsLayoutManager.setJustifyContent(JustifyContent.CENTER);
        rvSubExams.setLayoutManager(subExamsLayoutManager);

        otpView.setOtpListener(new OtpListener() {
            @Override
            public void onInteractionListener() {
            }

            @Override
            public void onOTPComplete(String otp) {
                // Once all OTP digits are filled in, the keyboard hides so the action button can
                // be seen.
                mobileAuth.hideKeyboard(otpView);
            }
        });

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the keyboard once exactly 10 characters have been typed, so the action
                // button can be reached without closing the keyboard by hand.
                if (s.length() == 10) {
                    mobileAuth.hideKeyboard(etMobile);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnSkip.setOnClickListener(this);
        btnResend.setOnClickListener(this);
        // The email field cannot take focus and shows no cursor; a tap goes to onClick, which
        // opens the account picker, so the email is chosen instead of typed.
        etEmail.setClickable(true);
        etEmail.setCursorVisible(false);
        etEmail.setFocusable(false);
        etEmail.setOnClickListener(this);

        // Binds the main progress button to this activity; its clicks reach onClicked.
        btnAction = ProgressButton.with(this).setText(getString(R.string.get_the_code)).setListener(this);
    }

    private void updateViews() {
        // Gives mobileAuth the checkbox so it can set the terms text; this needs initViews to have
        // run first, as in onCreate.
        mobileAuth.setTermPolicyMessage(cbAccept);
        updateSkipVisibility(mProperty.isSkipEnable());
        // The property's login type picks the first step, for example 0 to check login status or 1
        // to ask for the number.
        onUiUpdate(mProperty.getLoginType());

        // The lambda ignores hasFocus, so the active background is set when focus is gained and
        // stays after focus is lost.
        etMobile.setOnFocusChangeListener((v, hasFocus) -> llMobile.setBackgroundResource(R.drawable.lib_bg_otp_box_active));
        etName.setOnFocusChangeListener((v, hasFocus) -> etName.setBackgroundResource(R.drawable.lib_bg_otp_box_active));
    }

    /**
     * Asks Google Identity for a phone number hint; on success the intent sender launches through
     * resultLauncherHintMobile, and failures are only logged.
     */
    public void startPickerMobile() {

        try {
            //Listener event for mobile
            GetPhoneNumberHintIntentRequest request = GetPhoneNumberHintIntentRequest.builder().build();
            Identity.getSignInClient(this)
                    .getPhoneNumberHintIntent(request)
                    .addOnSuccessListener(result -> resultLauncherHintMobile.launch(new IntentSenderRequest.Builder(result.getIntentSender()).build()))
                    .addOnFailureListener(e -> Logger.e(e.getMessage()));

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Registered as a field initializer, so registration happens while the activity is being
     * constructed, before it is started, as registerForActivityResult requires.
     */
    private final ActivityResultLauncher resultLauncherSMS = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                try {
                    if (mobileAuth != null) {
                        // Forwards a successful result to mobileAuth with the fixed request code
                        // SMS_CONSENT_REQUEST. Cancelled results are dropped.
                        mobileAuth.onActivityResult(LoginOTPVerification.SMS_CONSENT_REQUEST, result.getResultCode(), result.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    });

    //Listener event for mobile
    private final ActivityResultLauncher resultLauncherHintMobile = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                try {
                    // The picked number goes through mobileAuth.getValidMobileNumber before it
                    // fills etMobile; any exception, such as a missing intent, is only printed.
                    final String phoneNumber = Identity.getSignInClient(LoginMobileActivity.this).getPhoneNumberFromIntent(result.getData());
                    onAutofillMobile(mobileAuth.getValidMobileNumber(phoneNumber));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    });

    /**
     * Measures only while no height is cached, so the first value that is above 0 stays for the
     * life of the activity.
     */
    private void updateHeight() {
        if (mHeight <= 0) {
            mHeight = BaseAnimationUtil.getViewHeight(layoutExamList);
        }
    }

    /**
     * Gives the callback the cached height when there is one, otherwise the fixed fallback 322,
     * always on the calling thread.
     */
    private void getHeight(Response.Status<Integer> mStatus) {
        if (mHeight > 0) {
            mStatus.onSuccess(mHeight);
        } else {
            mStatus.onSuccess(322);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the status bar color from the day or night preference before the base onCreate
        // runs.
        StyleUtil.setStatusBarColor(this, DayNightPreference.isDayMode(), R.color.themeBackgroundCardColor);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_activity_login_mobile);
        getArguments();
        // With no valid property the activity has already called finish, so setup stops here and
        // mobileAuth stays null.
        if (mProperty == null) {
            return;
        }
        mobileAuth = new LoginOTPVerification(this, mProperty);

        initViews();
        updateViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mobileAuth != null) {
            // Forwards start and stop to mobileAuth so its work can follow the activity's visible
            // lifetime.
            mobileAuth.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mobileAuth != null) {
            mobileAuth.onStop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mobileAuth != null) {
            mobileAuth.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void startPickerEmail() {
        // Limits the chooser to accounts of type "com.google".
        Intent intent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(
                Collections.singletonList("com.google")
        ).build());
        resultLauncherHintEmail.launch(intent);
    }

    private final ActivityResultLauncher resultLauncherHintEmail = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                try {
                    if (result.getData() != null) {
                        // The chosen account's name from KEY_ACCOUNT_NAME goes into etEmail;
                        // cancelled picks or missing data change nothing.
                        final String accountName = result.getData().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                        etEmail.setText(accountName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    });


    @Override
    public void OnBackPressedCustom() {
        if (mLoginState == 2) {
            onUiUpdate(1);

        } else if (mLoginState == 7 || mLoginState == 0 || mLoginState == 5) {
            // Steps 7, 0 and 5 report success before the normal back action runs.
            onUpdateListener(true, "success");
            super.OnBackPressedCustom();

        } else if (mLoginState == 3 || mLoginState == 8) {

            // Steps 3 and 8 let the user leave only once LoginSdk has a stored user name;
            // otherwise they show a toast and stay.
            if (TextUtils.isEmpty(LoginSdk.getInstance().getUserName())) {
                BaseUtil.showToast(this, "Please update all fields.");
            } else {
                super.OnBackPressedCustom();
            }
        } else {
            // All other steps, such as 1 and 6, report a failure with "User Action : Back pressed"
            // and leave.
            onUpdateListener(false, "User Action : Back pressed");
            super.OnBackPressedCustom();
        }
    }

    @Override
    public void onClick(View v) {

        String mobile = etMobile.getText().toString();

        if (v.getId() == R.id.btn_resend) {

            // Hides resend while the request runs; the failure callback shows it again, and the
            // success callback restarts the countdown instead.
            btnResend.setVisibility(View.GONE);
            mobileAuth.resendVerificationCode(mobile, new Response.Callback<String>() {
                @Override
                public void onSuccess(String message) {
                    LoginToast.success(LoginMobileActivity.this, message);
                    mobileAuth.resetAndStartTimer();
                }

                @Override
                public void onFailure(Exception ex) {
                    btnResend.setVisibility(View.VISIBLE);
                    LoginToast.failure(LoginMobileActivity.this, ex.getMessage());
                }

                @Override
                public void onProgressUpdate(Boolean isShow) {
                    // The small spinner next to resend follows the progress reported by
                    // mobileAuth.
                    pbProgressResend.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            });

        } else if (v.getId() == R.id.btn_skip) {

            // Skip on the number step finishes and reports a failure with "User Action : Skipped".
            if (mLoginState == 1) {
                finish();
                onUpdateListener(false, "User Action : Skipped");

            } else if (mLoginState == 5) {
                // Skip on the details step goes to exam selection when no exam is stored, and
                // otherwise completes the login.
                if (TextUtils.isEmpty(mobileAuth.getUserExam())) {
                    onUiUpdate(6);
                } else {
                    onMobileAuthCompleted(true);
                }

            } else if (mLoginState == 6) {
                onMobileAuthCompleted(true);
            }

        } else if (v.getId() == R.id.et_email) {
            startPickerEmail();
        }
    }

    @Override
    public void onRetry(NetworkListener.Retry retry) {
        // Shows the no-data view with a retry action that runs the given Retry.
        BaseUtil.showNoDataRetry(llNoData, retry);
    }

    @Override
    public void onUiUpdate(int loginState) {
        // Stored before any view work so that callbacks arriving later, such as
        // onResendButtonEnable, see the new step.
        mLoginState = loginState;
        switch (loginState) {

            // mobile number
            case 1:
                llMain.setVisibility(View.VISIBLE);
                llMobile.setVisibility(View.VISIBLE);
                etName.setVisibility(View.GONE);
                otpView.setVisibility(View.GONE);
                // The server's skip flag from onLoginRequestPropertyUpdate wins over the property
                // once it has arrived.
                updateSkipVisibility(isEnableSkip != null ? isEnableSkip : mProperty.isSkipEnable());
                btnResend.setVisibility(View.GONE);
                pbProgressResend.setVisibility(View.GONE);
                tvCountDown.setVisibility(View.GONE);
                cbAccept.setVisibility(View.VISIBLE);
                tvTitle.setText(getString(R.string.let_s_verify_your_number));
                tvSubTitle.setText(getString(R.string.please_enter_your_mobile));
                btnAction.setText(getString(R.string.get_the_code));
                ivGraphic.setImageResource(R.drawable.ic_login_lets_verify_your_number);
                if (!isDebugMode()) {
                    startPickerMobileOld();
                }
                break;

            // verification code
            case 2:
                llMain.setVisibility(View.VISIBLE);
                llMobile.setVisibility(View.GONE);
                etName.setVisibility(View.GONE);
                otpView.setVisibility(View.VISIBLE);
                // Each entry into step 2 clears the old OTP, restarts the resend countdown and
                // starts SMS consent, so going back and sending again begins fresh.
                otpView.setOTP("");
                btnSkip.setVisibility(View.GONE);
                btnResend.setVisibility(View.VISIBLE);
                pbProgressResend.setVisibility(View.GONE);
                tvCountDown.setVisibility(View.GONE);
                cbAccept.setVisibility(View.GONE);
                tvTitle.setText(getString(R.string.enter_verification_code));
                tvSubTitle.setText(getString(R.string.please_enter_verification_code, etMobile.getText().toString()));
                btnAction.setText(getString(R.string.verify_the_code));
                ivGraphic.setImageResource(R.drawable.ic_login_enter_verification_code);
                mobileAuth.resetAndStartTimer();
                mobileAuth.startSmsUserConsent();
                break;

            // name
            case 3:
                llMain.setVisibility(View.VISIBLE);
                llMobile.setVisibility(View.GONE);
                etName.setVisibility(View.VISIBLE);
                // Prefills the name from the stored user profile.
                etName.setText(LoginSharedPrefUtil.getUserProfile().getUserName());
                otpView.setVisibility(View.GONE);
                btnSkip.setVisibility(View.GONE);
                btnResend.setVisibility(View.GONE);
                pbProgressResend.setVisibility(View.GONE);
                tvCountDown.setVisibility(View.GONE);
                cbAccept.setVisibility(View.GONE);
                tvTitle.setText(getString(R.string.enter_your_name));
                tvSubTitle.setText(getString(R.string.please_enter_full_name));
                btnAction.setText(mobileAuth.getActionButtonText(mLoginState));
                ivGraphic.setImageResource(R.drawable.ic_login_please_enter_your_name);
                break;

            // email and state details
            case 5:
                // Hides any progress or no-data overlay left from an earlier step.
                onProgressUpdate(false);
                llMain.setVisibility(View.VISIBLE);
                layoutDetail.setVisibility(View.VISIBLE);
                layoutMobile.setVisibility(View.GONE);
                btnResend.setVisibility(View.GONE);
                pbProgressResend.setVisibility(View.GONE);
                tvCountDown.setVisibility(View.GONE);
                cbAccept.setVisibility(View.GONE);
                updateSkipVisibility(mProperty.isSkipEnable());
                tvTitle.setText(getString(R.string.enter_your_detail));
                btnAction.setText(mobileAuth.getActionButtonText(mLoginState));
                // When the property asks for it, updateUserDetails may move straight on to exam
                // selection or completion if the details are already stored.
                if (mProperty.isOpenUpdateDetailPage()) {
                    updateUserDetails();
                }
                break;

            // exam selection
            case 6:
                // Shows progress while mobileAuth loads the exam list.
                onProgressUpdate(true);
                layoutExam.setVisibility(View.VISIBLE);
                llMain.setVisibility(View.VISIBLE);
                layoutDetail.setVisibility(View.GONE);
                layoutMobile.setVisibility(View.GONE);
                btnResend.setVisibility(View.GONE);
                pbProgressResend.setVisibility(View.GONE);
                tvCountDown.setVisibility(View.GONE);
                cbAccept.setVisibility(View.GONE);
                tvSubTitleExam.setVisibility(View.VISIBLE);
                llResultSelection.setVisibility(View.GONE);
                llResultSelection2.setVisibility(View.GONE);
                updateSkipVisibility(mProperty.isSkipEnable());
                tvTitle.setText(getString(R.string.login_welcome, LoginSharedPrefUtil.getUserProfile().getUserName()));
                btnAction.setText(mobileAuth.getActionButtonText(mLoginState));

                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
                layoutManager.setFlexDirection(FlexDirection.ROW);
                layoutManager.setJustifyContent(JustifyContent.CENTER);
                rvExams.setLayoutManager(layoutManager);
                // Wraps the shared mExamsList with this activity as listener, so taps reach
                // onItemClicked.
                adapter = new UserPreferenceAdapter(mLoginState, mExamsList, this);
                rvExams.setAdapter(adapter);
                // Starts loading the exams into mExamsList via onExamSelectionListUpdate.
                mobileAuth.getExamsList();
                break;

            // skip
            case 7:
                onMobileAuthCompleted(true);
                break;

            // name with exam selection
            case 8:
                onProgressUpdate(false);
                layoutExam.setVisibility(View.VISIBLE);
                llMain.setVisibility(View.VISIBLE);
                layoutDetail.setVisibility(View.GONE);
                layoutMobile.setVisibility(View.GONE);
                btnResend.setVisibility(View.GONE);
                pbProgressResend.setVisibility(View.GONE);
                tvCountDown.setVisibility(View.GONE);
                cbAccept.setVisibility(View.GONE);
                tvSubTitleExam.setVisibility(View.GONE);
                llResultSelection.setVisibility(View.VISIBLE);
                llResultSelection2.setVisibility(View.VISIBLE);
                etName2.setText(LoginSharedPrefUtil.getUserProfile().getUserName());
                // A stored name is locked so only the exam and roll fields can be edited.
                if (!TextUtils.isEmpty(etName2.getText().toString())) {
                    disableEdittext(etName2);
                }
                // The roll number and roll code rows are only shown here, never hidden, when the
                // property enables them.
                if (mProperty.isEnableRollNumber()) {
                    llResultRollNo.setVisibility(View.VISIBLE);
                }
                if (mProperty.isEnableRollCode()) {
                    llResultRollCode.setVisibility(View.VISIBLE);
                }

                // Skip is always hidden on this step, and OnBackPressedCustom only lets the user
                // leave once a user name is stored.
                updateSkipVisibility(false);
                tvTitle.setText(getString(R.string.one_last_step));
                btnAction.setText(mobileAuth.getActionButtonText(mLoginState));

                // Uses a two-column grid here, where step 6 uses centered flexbox rows.
                rvExams.setLayoutManager(new GridLayoutManager(this, 2));
                adapter = new UserPreferenceAdapter(mLoginState, mExamsList, this);
                rvExams.setAdapter(adapter);
                mobileAuth.getResultExamPreferenceList();
                break;

            // login request status
            case 0:
                // INVISIBLE hides the content but keeps its layout space while the login request
                // status is fetched.
                llMain.setVisibility(View.INVISIBLE);
                mobileAuth.getLoginRequestStatus();
                break;
        }
    }

    @Override
    public void onMobileAuthFailure(String message) {
        // A failure while checking status ends the login as a success when a splash screen is
        // open, and otherwise only shows the message.
        if (mLoginState == 0) {
            if (mProperty.isSplashOpen()) {
                finish();
                onUpdateListener(true, "success");
            } else {
                showErrorMessage(message);
            }

        } else if (mLoginState != 2) {
            showErrorMessage(message);

        } else {
            // On the OTP step a wrong code clears and marks the OTP view, but the exact message
            // "No Internet Connection" keeps the typed code; the toast shows in both cases.
            if (!message.equals("No Internet Connection")) {
                otpView.setOTP("");
                otpView.showError();
            }
            showErrorMessage(message);
        }
    }

    @Override
    public void onMobileAuthCompleted(Boolean isCompleted) {
        // isCompleted is ignored, so every call finishes and reports success.
        finish();
        onUpdateListener(true, "success");
    }

    private void showErrorMessage(String message) {
        LoginToast.failure(this, message);
    }

    @Override
    public void onItemClicked(View view, UserPreferenceModel object) {
        // Updates the button dimming first, then shows or hides sub-exams for the tapped item.
        setEnableButton(isValidSelection());
        addingSubExams(object);
    }

    @Override
    public void onLoginRequestPropertyUpdate(LoginRequestStatus loginRequestStatus) {
        // Only the value 1 turns skip on; any other value hides it.
        isEnableSkip = loginRequestStatus.getLoginSkip() == 1;
        // The server sets how many seconds the resend countdown lasts.
        mobileAuth.setTimeLeftInSec(loginRequestStatus.getSmsResendTime());
        updateSkipVisibility(isEnableSkip);
    }

    @Override
    public void onUpdateListener(boolean isSuccess, String message) {
        try {
            //Mapping event to listener if register
            if (LoginSdk.getInstance() != null) {
                // The message is wrapped in an Exception even when isSuccess is true.
                LoginSdk.getInstance().updateOnLoginCallbackArrayList(isSuccess, new Exception(message));
            }
        } catch (Exception e) {
            // Any failure while reporting is only logged, under BaseLoginActivity's class name as
            // tag.
            Log.e(BaseLoginActivity.class.getName(), e.toString());
        }
    }

    @Override
    public void onResendButtonEnable(boolean isEnable) {
        // Only acts on the OTP step, so countdown ticks after leaving it do not show resend on
        // other steps; it switches between the resend button and the countdown text.
        if (mLoginState == 2) {
            if (isEnable) {
                btnResend.setVisibility(View.VISIBLE);
                tvCountDown.setVisibility(View.GONE);
            } else {
                btnResend.setVisibility(View.GONE);
                tvCountDown.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResendButtonText(String timerText) {
        tvCountDown.setText(timerText);
    }

    @Override
    public void onProgressUpdate(Boolean isShow) {
        // Shows the progress state in the no-data view or hides that view completely.
        if (isShow) {
            BaseUtil.showNoDataProgress(llNoData);
        } else {
            BaseUtil.showNoData(llNoData, View.GONE);
        }
    }

    @Override
    public void onStartProgressButton(ProgressButton.AnimationEndListener state) {
        // Start and revert animate the main button and pass the end listener through, so the
        // caller can run its next step when the animation ends.
        btnAction.startProgress(state);

    }

    @Override
    public void onRevertProgressButton(ProgressButton.AnimationEndListener state) {
        btnAction.revertProgress(state);
    }


    public void startPickerMobileOld() {
    }

    private boolean isDebugMode() {
        return false;
    }

    /**
     * Reads the stored state id and email; if either is missing, the user fills them in; otherwise
     * the login goes to exam selection when no exam is stored, or completes, for example state 0
     * with a stored email leads to onUpdateUserDetails.
     */
    public void updateUserDetails() {
        int userState = LoginSharedPrefUtil.getInt("userState");
        String userEmail = LoginSharedPrefUtil.getUserProfile().getEmailId();

        if (userState <= 0 || TextUtils.isEmpty(userEmail)) {
            onUpdateUserDetails(userState, userEmail);
        } else if (TextUtils.isEmpty(mobileAuth.getUserExam())) {
            onUiUpdate(6);
        } else {
            onMobileAuthCompleted(true);
        }
    }
}
