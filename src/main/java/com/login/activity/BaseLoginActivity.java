/*
 * Runs the shared sign-in and sign-up screen and leaves the layout, texts and a few UI reactions
 * to subclasses through abstract hooks called from onCreate and setViewLogin. Email and password
 * go through FirebaseAuth with an email-verification gate; Google goes through CredentialManager
 * into firebaseAuthWithGoogle, or through FirebaseUI into signInLauncher or onActivityResult;
 * phone numbers go through MobileAuthentication, which reports back through the listener methods
 * near the end. Every successful route meets in handleFireBaseUser, which saves the user, calls
 * the backend and then opens profile selection or picks a registration branch. The click and
 * credential paths set the fields provider and emailIdpResponse before saveData reads them, and
 * progressLayout is shown and hidden around the asynchronous steps.
 */
package com.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.config.R;
import com.config.config.ConfigManager;
import com.config.util.Logger;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.helper.callback.Response;
import com.helper.util.BaseUtil;
import com.login.LoginSdk;
import com.login.model.LibLoginModelLoginUser;
import com.login.model.LoginRequestStatus;
import com.login.prime.LibPrimeBaseUtil;
import com.login.util.LibLoginUtil;
import com.login.util.LoginClassUtil;
import com.login.util.LoginNetworkManager;
import com.login.util.LoginSharedPrefUtil;
import com.login.util.LoginToast;
import com.login.util.LoginUtil;
import com.login.util.MobileAuthentication;
import com.util.MainThread;
import com.util.ParentAppCompatActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Base screen that subclasses extend with a layout and the abstract hooks, and that listens both
 * to its own view clicks and to MobileAuthentication's callbacks. Each clickable view must carry a
 * numeric tag equal to one of the constants below, because onClick dispatches on the parsed tag
 * rather than the view id.
 */
public abstract class BaseLoginActivity extends ParentAppCompatActivity implements View.OnClickListener, MobileAuthentication.MobileAuthListener {

    /**
     * Tag values that onClick compares against Integer.parseInt(v.getTag()); a view tagged "1"
     * logs in and one tagged "3" starts Google sign-in.
     */
    protected static final int SIGN_UP = 0;
    protected static final int SIGN_IN = 1;
    protected static final int GOOGLE = 3;
    protected static final int TV_LOGIN = 4;
    protected static final int TV_SIGN_UP = 5;
    protected static final int TV_SKIP = 6;
    protected static final int SEND_MAIL = 7;
    protected static final int TV_FORGOT_PASSWORD = 8;
    private static final String TAG = "BaseLoginActivity";
    /**
     * Request code used both by openDropInUiDeprecated's startActivityForResult and by
     * onActivityResult to tell the FirebaseUI result apart from results meant for mobile
     * authentication.
     */
    protected static final int RC_SIGN_IN = 123;
    /**
     * Both messages are wrapped in an Exception by updateListener and handed to LoginSdk's
     * registered login callbacks.
     */
    protected final static String MSG_SUCCESS_LOGIN = "Login is successful";
    protected final static String MSG_API_FAILURE = "Api Response : Failure";

    /**
     * Read from the intent extra "isOpenEditProfile"; when true, a successful backend login opens
     * profile data selection instead of running the registration branches.
     */
    protected boolean openEditProfile;
    /**
     * provider is used to get whether user is signup by it's email or google.
     */
    protected String provider, email, password, titlePre, emailIdpResponse;
    /**
     * Email and password inputs; isTextEmailPassword copies their text into the email and password
     * fields before any Firebase call uses them.
     */
    protected AutoCompleteTextView etEmail, etPassword;
    protected TextView tvLogin, tvForgotPassword, tvCreateAccount, btnSendMail;
    protected FirebaseAuth mAuth;
    protected MobileAuthentication mMobileAuth;
    protected Button btSignUp;
    protected EditText etMobile;
    protected EditText etMobileCode;
    protected Button btnMobileSend;
    protected Button btnMobileVerify;
    protected Button btnResendOtp;
    protected View vLogin, progressLayout;
    private View llMobileCode;
    /**
     * Loaded from shared preferences rather than from the intent, and only consulted by
     * handleViewSettings to show or hide the skip view.
     */
    protected LoginRequestStatus mProperty;

    /**
     * Created at the end of onCreate; only the Google click path uses it, and that runs after
     * onCreate has returned.
     */
    private CredentialManager credentialManager;


    /**
     * Registered as a field initializer so the registration happens before the activity starts,
     * which registerForActivityResult requires. openDropInUi and openDropInUi1 launch it, and its
     * result either hands the current Firebase user to handleFireBaseUser or hides progress and
     * reports failure.
     */
    private final ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(
            new FirebaseAuthUIActivityResultContract(),
            (result) ->{
                Logger.d(TAG + " signInLauncher: result callback started");
                if (result.getResultCode() == Activity.RESULT_OK){
                    Logger.d(TAG + " signInLauncher: result ok");
                    // The contract's OK result is not trusted alone: the user is read back from
                    // the FirebaseAuth singleton, and a null user only hides progress without
                    // reporting success or failure.
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    if(user != null){
                        Logger.d(TAG + " signInLauncher: user is not null, handling firebase user");
                        handleFireBaseUser(user);
                    }else{
                        Logger.d(TAG + " signInLauncher: user is null, hiding progress");
                        hideProgress();
                    }
                }else{
                    Logger.d(TAG + " signInLauncher: result not ok");
                    // The IdpResponse is read only for its error; on this path emailIdpResponse is
                    // not updated, unlike onActivityResult.
                    IdpResponse response = result.getIdpResponse();
                    hideProgress();
                    LoginToast.failure(this, "Sign in failed");
                    Logger.d(TAG + " signInLauncher: sign in failed toast shown");
                    if (response != null && response.getError() != null) {
                        String e = response.getError().toString();
                        Logger.e(TAG + " signInLauncher: sign in error: " + e);
                        Log.e(BaseLoginActivity.class.getName(), e);
                    } else {
                        Logger.d(TAG + " signInLauncher: response or error is null");
                    }
                    // pass result to mobileAuth thing
                    mMobileAuth.onActivityResult(RC_SIGN_IN, result.getResultCode(), null);
                    Logger.d(TAG + " signInLauncher: calling mobile auth onActivityResult");
                }
                Logger.d(TAG + " signInLauncher: result callback ended");
            }
    );

    @Override
    public void OnBackPressedCustom() {
        // Reports a failed login to LoginSdk callbacks before the default back handling closes the
        // screen.
        updateListener(false, "User Action : Back pressed");
        super.OnBackPressedCustom();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initView looks up views, mAuth and
        // mMobileAuth must exist before initView may call addingMobileAuthentication,
        // initDataFromArgs must fill mProperty before handleViewSettings reads it, and listeners
        // are attached only after initView assigned the views.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutFile());
        mAuth = FirebaseAuth.getInstance();
        mMobileAuth = new MobileAuthentication(this, mAuth);
        initDataFromArgs();
        initView();
        setListenerOnView();
        setViewLogin(isShowViewLogin());
        handleViewSettings();
        onViewCreated();

        credentialManager = CredentialManager.create(this);

    }

    /**
     * The returned layout must contain every id looked up in initView, handleViewSettings and
     * setListenerOnView, since findViewById results are dereferenced there without null checks.
     */
    protected abstract int getLayoutFile();



    /**
     * Hides the email section and the Google button when LoginSdk disables them; this runs after
     * initView, so it can override the email section visibility chosen there by the mobile tab
     * setup.
     */
    private void handleViewSettings() {
        if (LoginSdk.getInstance() != null) {
            if (!LoginSdk.getInstance().isEmailLogin()) {
                findViewById(R.id.ll_email).setVisibility(View.GONE);
            }
            if (!LoginSdk.getInstance().isGoogleLogin()) {
                findViewById(R.id.bSignUpGPlus).setVisibility(View.GONE);
            }
        }

        if (mProperty != null) {
            // Skip stays at its layout default when no LoginRequestStatus was stored.
            findViewById(R.id.tv_skip).setVisibility(mProperty.isSkipEnable() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * openEditProfile and the subclass bundle are read only when an intent is present; otherwise
     * openEditProfile keeps false and mProperty stays null.
     */
    private void initDataFromArgs() {
        if (getIntent() != null) {
            openEditProfile = getIntent().getBooleanExtra("isOpenEditProfile", false);
            mProperty = LoginSharedPrefUtil.getLoginRequestStatusJsonModel(this);
            onGetDataFromArguments(getIntent().getExtras());
        }
    }

    private void initView() {
        progressLayout = findViewById(R.id.progress_layout);
        etEmail = findViewById(R.id.email);
        etPassword = findViewById(R.id.password);
        tvLogin = findViewById(R.id.tv_login);
        tvForgotPassword = findViewById(R.id.tv_forgot_password);

        tvCreateAccount = findViewById(R.id.tvCreateNewAccount);
        // Html markup is rendered by LoginUtil.fromHtml so that only the word Login is coloured.
        tvLogin.setText(LoginUtil.fromHtml("Have an account? <font color=#3b5998>Login</font>"));

        vLogin = findViewById(R.id.v_login);
        btnSendMail = findViewById(R.id.b_send_mail);
        btSignUp = findViewById(R.id.bt_sign_up);
        etMobile = findViewById(R.id.et_mobile);
        llMobileCode = findViewById(R.id.ll_mobile_code);
        etMobileCode = findViewById(R.id.et_mobile_code);

        btnMobileSend = findViewById(R.id.btn_mobile_otp_send);
        btnMobileVerify = findViewById(R.id.btn_mobile_otp_verify);
        btnResendOtp = findViewById(R.id.btn_resend_otp);

        View llMobile = findViewById(R.id.ll_mobile);
        View llEmail = findViewById(R.id.ll_email);
        TabLayout tabLayout = findViewById(R.id.tab_layout);

        // Inserts the app name into the sign-up prompt string resource.
        tvCreateAccount.setText(getString(R.string.new_to_app_sign_up, getString(R.string.app_name)));

        // The Mobile tab is added first, and the listener shows llMobile when the tab position is 0. Keep
        // the order of tab additions in line with that check. Mobile is the section shown
        // initially.
        if (LoginSdk.getInstance().isEnableMobileAuthentication()) {
            tabLayout.addTab(tabLayout.newTab().setText("Mobile"));
            tabLayout.addTab(tabLayout.newTab().setText("Email"));
            tabLayout.setVisibility(View.VISIBLE);
            llMobile.setVisibility(View.VISIBLE);
            llEmail.setVisibility(View.GONE);

            // Maps tab position to section: position 0 shows the mobile section, any other
            // position shows the email section.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getPosition() == 0) {
                        llMobile.setVisibility(View.VISIBLE);
                        llEmail.setVisibility(View.GONE);
                    } else {
                        llMobile.setVisibility(View.GONE);
                        llEmail.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Mobile buttons get listeners only in this branch, so with mobile authentication
            // disabled the mobile views have no click handling.
            addingMobileAuthentication();
        } else {
            // Without mobile authentication, the tabs and mobile section are hidden and the email
            // section is shown directly.
            tabLayout.setVisibility(View.GONE);
            llMobile.setVisibility(View.GONE);
            llEmail.setVisibility(View.VISIBLE);
        }
        // Subclass hook runs last so it can rely on every view field assigned above.
        onInitView();
    }

    /**
     * this method just call firebase auth.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        // Builds a Firebase credential from the Google ID token alone; the second argument is the
        // access token, passed as null.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInWithCredential:success");
                        handleFireBaseUser(mAuth.getCurrentUser());
                    } else {
                        // If sign in fails, display a message to the user.
                        hideProgress();
                        // On failure only progress is hidden and a warning logged; no toast or
                        // LoginSdk callback is fired here.
                        Log.w(TAG, "signInWithCredential:failure", task.getException());
                    }
                });
    }

    /**
     * hide progress dialog.
     */
    protected void hideProgress() {
        // Routed through MainThread.run because callers include credential callbacks running on a
        // background executor; the null check covers layouts without progress_layout.
        MainThread.run(() -> {
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Subclasses may override this to do more before closing; openProfile and finishActivity both
     * close through it.
     */
    protected void finishWithHideProgress() {
        finish();
    }

    /**
     * this method provide the empty field representation.
     */
    protected void handleEmptyView(String start, AutoCompleteTextView tv) {
        // Marks the field with an error such as "Invalid Email" instead of showing a toast.
        tv.setError("Invalid " + start);
    }

    /**
     * this method set onClick Listener for views.
     */
    private void setListenerOnView() {
        // Each listener routes to onClick, which uses the view tag, so these views need numeric
        // tags.
        tvLogin.setOnClickListener(this);
        tvCreateAccount.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        btSignUp.setOnClickListener(this);
        findViewById(R.id.bLogin).setOnClickListener(this);
        btnSendMail.setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);
        findViewById(R.id.bSignUpGPlus).setOnClickListener(this);
    }

    protected void addingMobileAuthentication() {
        // Mobile auth is initialised before the buttons below can trigger it; the flag decides
        // whether suggestions are enabled.
        mMobileAuth.init(LoginSdk.getInstance().isEnableMobileAuthSuggestions());
        btnMobileSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw text of the mobile field is passed as typed; any formatting or
                // validation is left to MobileAuthentication.
                mMobileAuth.sendVerificationCode(etMobile.getText().toString());
            }
        });

        btnMobileVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMobileAuth.verifyCode(etMobileCode.getText().toString());
            }
        });

        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMobileAuth.resendVerificationCode(etMobile.getText().toString());
            }
        });
    }

    /**
     * this method return boolean whether login or signup to handle some scenario..
     */
    protected abstract boolean isShowViewLogin();

    /**
     * this method update login/sing up selection ui.
     */
    protected abstract void onUpdateLoginSelectionUI(boolean isShowViewLogin);

    /**
     * this method update tab layout according to login/signup selection.
     */
    protected abstract void onUpdateLoginSelectionTabLayout(boolean isShowViewLogin);

    /**
     * this method initialise other views if required.
     */
    protected abstract void onInitView();

    /**
     * this method is called at the end of onCreate.
     */
    protected abstract void onViewCreated();

    /**
     * this method call on initialisation if data is required from intent data.
     */
    protected abstract void onGetDataFromArguments(Bundle bundle);

    /**
     * this method open Dialog on Email Verification.
     */
    protected abstract void onOpenDialogEmailVerification(final Activity activity, final String emailId);

    /**
     * this method return boolean if want to open custom alert for email verification.
     */
    protected abstract boolean isNotShowDefaultAlertEmailVerify();

    /**
     * this method handle visibility and functionality of views. when Login, Sign Up is selected.
     */
    protected void setViewLogin(boolean isShowViewLogin) {
        // Default form updates both the tab layout and the rest of the UI through the subclass
        // hooks.
        setViewLogin(isShowViewLogin, true);
    }

    /**
     * this method reads and validates Email & Password.
     */
    protected boolean isTextEmailPassword() {
        // Side effect: stores the typed values in the email and password fields, which later
        // callbacks read. Email is checked first, so with both empty only the email field gets an
        // error.
        email = etEmail.getText().toString();
        password = etPassword.getText().toString();
        if (LoginUtil.isEmptyOrNull(email)) {
            handleEmptyView("Email", etEmail);
            return false;
        } else if (LoginUtil.isEmptyOrNull(password)) {
            handleEmptyView("Password", etPassword);
            return false;
        }
        return true;
    }

    /**
     * isShowViewLogin true shows login controls (create-account prompt, login view,
     * forgot-password) and hides the sign-up button and the login link; false does the reverse.
     * Passing isToUpdateView false skips only the tab hook, which callers use to avoid updating
     * tabs twice.
     */
    protected void setViewLogin(boolean isShowViewLogin, boolean isToUpdateView) {
        tvCreateAccount.setVisibility(isShowViewLogin ? View.VISIBLE : View.GONE);
        vLogin.setVisibility(isShowViewLogin ? View.VISIBLE : View.GONE);
        tvLogin.setVisibility(isShowViewLogin ? View.GONE : View.VISIBLE);
        tvForgotPassword.setVisibility(isShowViewLogin ? View.VISIBLE : View.GONE);
        btSignUp.setVisibility(isShowViewLogin ? View.GONE : View.VISIBLE);
        // Kept for createUserWithEmailPassword, whose progress message becomes "Sign Up...." or
        // "Login....".
        titlePre = isShowViewLogin ? "Login" : "Sign Up";
        if (isToUpdateView)
            onUpdateLoginSelectionTabLayout(isShowViewLogin);
        onUpdateLoginSelectionUI(isShowViewLogin);
    }


    /**
     * this method opens user data selection and then finishes this activity.
     */

    protected void openProfile() {
        // The next screen is started first and this one finished 10 ms later through a posted
        // Handler runnable, so finishing happens after the current call stack returns.
        LoginClassUtil.openUserDataSelection(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithHideProgress();
            }
        }, 10);
    }

    /**
     * show progress dialog.
     *
     * @param msg string need to show.
     */
    protected void showProgress(String msg) {
        // Shown asynchronously via MainThread.run, while the message is only logged and never
        // displayed.
        MainThread.run(() -> {
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        });
        Logger.d(msg);
    }

    /**
     * this method send verification mail to register email address.
     */
    protected void sendVerificationEmail() {
        // Two paths: with a current Firebase user the verification mail is sent to that user;
        // without one the typed email and password are used to sign in first.
        email = etEmail.getText().toString();
        if (LoginUtil.isEmptyOrNull(email)) {
            handleEmptyView("Email", etEmail);
        } else {
            showProgress("Sending Verification Mail....");
            // The mail goes to the current Firebase user's address, which can differ from the text
            // typed in etEmail; the toast shows the user's address.
            FirebaseUser user = mAuth.getCurrentUser();
            if (user != null) {
                user.sendEmailVerification()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                hideProgress();
                                if (task.isSuccessful()) {
                                    // Switches the form to login after sending, so the user can
                                    // sign in once verified.
                                    setViewLogin(true);
                                    onOpenDialogEmailVerification(BaseLoginActivity.this, email);
                                    LoginToast.success(BaseLoginActivity.this, "Verification email sent to " + user.getEmail());
                                } else {
                                    LoginToast.failure(BaseLoginActivity.this, "Failed to send verification email.");
                                }
                            }
                        });
            } else {
                // Passes false so an unverified sign-in opens the verification dialog instead of
                // calling back into this method again.
                if (isTextEmailPassword())
                    signInWithEmailPassword(email, password, false);
            }
        }
    }

    /**
     * this method handle overall procedure for login and sign up.
     */
    protected void handleEmailPassword(boolean isSignUp) {
        // Fields are validated first; with an empty email or password nothing is sent to Firebase.
        if (isTextEmailPassword()) {
            if (isSignUp) {
                createUserWithEmailPassword(email, password);
            } else {
                signInWithEmailPassword(email, password, false);
            }
        }
    }

    /**
     * this method update Login Success, Failure, Skip listener on some callback from base sdk library.
     *
     * @param loginSuccessful status updated when login is successful done or not.
     *                        or partial login done or not or user clicks on skip.
     */

    protected void updateListener(boolean loginSuccessful, String msg) {
        // Success or failure is forwarded with the message wrapped in an Exception; any exception
        // from LoginSdk is logged and swallowed so a callback error cannot break the login screen.
        try {
            if (LoginSdk.getInstance() != null) {
                LoginSdk.getInstance().updateOnLoginCallbackArrayList(loginSuccessful, new Exception(msg));
            }
        } catch (NullPointerException e) {
            Log.e(BaseLoginActivity.class.getName(), e.toString());
        } catch (Exception e) {
            Log.e(BaseLoginActivity.class.getName(), e.toString());
        }
    }

    /***
     * perform sign in action with Email and Password and handi scenario on success, failure of task.
     */
    protected void signInWithEmailPassword(String email, String pass, boolean isToSendVerificationEmail) {
        // A successful task leads to the full flow only when the user is non-null and the email is
        // true. Every other successful outcome takes the email-verification path. The failure
        // listener also hides progress, so hideProgress can run twice; that is harmless, because
        // it only sets GONE.
        String msg = "Wrong Email or Password.";
        // Progress is shown before the Firebase call and hidden at the start of the completion
        // callback, before any branch runs.
        showProgress("Processing, Please wait....");
        mAuth.signInWithEmailAndPassword(email, pass)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        hideProgress();
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            // An unverified user counts as signed in to Firebase but is not passed
                            // on to the backend; example: correct password but unverified email
                            // leads to the dialog and, unless a subclass suppresses it, the
                            // default alert.
                            if (user != null && user.isEmailVerified()) {
                                handleFireBaseUser(user);
                            } else {
                                if (isToSendVerificationEmail) {
                                    sendVerificationEmail();
                                } else {
                                    onOpenDialogEmailVerification(BaseLoginActivity.this, email);
                                    if (!isNotShowDefaultAlertEmailVerify()) {
                                        LoginUtil.showAlertEmailVerify(BaseLoginActivity.this);
                                    }
                                }
                            }
                        } else {
                            LoginToast.failure(BaseLoginActivity.this, msg);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                });
    }

    /**
     * this method create user with Email and Password and handle success, Failure of task.
     */
    protected void createUserWithEmailPassword(String email, String pass) {
        // titlePre comes from the last setViewLogin call, so the progress message reflects the
        // current form mode.
        showProgress(titlePre + "....");
        mAuth.createUserWithEmailAndPassword(email, pass)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // An account counts as created only when the task succeeded and both
                        // getResult() and its user are non-null.
                        if (task.isSuccessful() && task.getResult() != null && task.getResult().getUser() != null) {
                            LoginToast.success(BaseLoginActivity.this, "Account is successfully created. Please verify Email to Login Successfully.");
                            // After creation the new account is the current Firebase user, so
                            // sendVerificationEmail takes its user path; progress stays visible
                            // until that method's callback hides it.
                            sendVerificationEmail();
                        } else {
                            // A failure without an exception hides progress without any toast.
                            hideProgress();
                            if (task.getException() != null)
                                LoginToast.failure(BaseLoginActivity.this, task.getException().getMessage());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * this method send mail for reset password.
     */
    protected void sendResetPasswordMail() {
        // The error message is fixed and does not include the Firebase exception text.
        String msg = "Error in sending.";
        email = etEmail.getText().toString();
        if (LoginUtil.isEmptyOrNull(email)) {
            handleEmptyView("Email", etEmail);
        } else {
            showProgress("Sending Reset Password Mail....");
            mAuth.sendPasswordResetEmail(email)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            hideProgress();
                            // The success toast quotes the email field as typed before the
                            // request.
                            if (task.isSuccessful())
                                LoginToast.success(BaseLoginActivity.this, "Email is send to your Email : " + email);
                            else
                                LoginToast.failure(BaseLoginActivity.this, msg);
                        }
                    });
        }
    }


    /**
     * start in drop in google sign in UI.
     */
    protected void openDropInUi() {
        // Google is the only provider, requesting email and profile scopes; FirebaseUI's own
        // credential manager is turned off and anonymous users are upgraded automatically. The
        // result arrives in signInLauncher.
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.GoogleBuilder()
                        .setScopes(Arrays.asList(
                                "email",
                                "profile")).build()
        );


        Intent signInIntent =
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setTheme(R.style.FirebaseUI)
                        .setCredentialManagerEnabled(false)
                        .enableAnonymousUsersAutoUpgrade()
                        .build();

        signInLauncher.launch(signInIntent);
    }

    /**
     * Unlike openDropInUi, this goes through startActivityForResult with RC_SIGN_IN, so its result
     * is handled in onActivityResult, which also captures the IdP email.
     */
    protected void openDropInUiDeprecated() {
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.GoogleBuilder().build()
        );

        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setTheme(R.style.FirebaseUI)
                        .build(),
                RC_SIGN_IN);
    }


    /**
     * Same single Google provider as openDropInUi but with default scopes and settings; the result
     * arrives in signInLauncher.
     */
    protected void openDropInUi1() {
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.GoogleBuilder().build()
        );

        Intent signInIntent =
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setTheme(R.style.FirebaseUI)
                        .build();

        signInLauncher.launch(signInIntent);
    }


    /**
     * save user data according to sign up by Email or Google.
     */
    protected void saveData(FirebaseUser firebaseUser) {
        // provider is "password" or "google.com" as set by onClick; emailIdpResponse holds the
        // Google account email or stays null for email sign-in unless an earlier Google attempt
        // set it.
        LoginUtil.saveData(firebaseUser, emailIdpResponse, provider);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before dispatch. A view without a tag throws
        // NullPointerException, and a non-numeric tag throws NumberFormatException from
        // Integer.parseInt.
        BaseUtil.hideKeyboard(this);
        int id = Integer.parseInt(v.getTag().toString());
        switch (id) {
            case SIGN_UP:
                // provider is set before the Firebase call because saveData reads it later in
                // handleFireBaseUser.
                provider = "password";
                handleEmailPassword(true);
                break;

            case SIGN_IN:
                provider = "password";
                handleEmailPassword(false);
                break;

            case TV_LOGIN:
                setViewLogin(true);
                break;

            case TV_SIGN_UP:
                setViewLogin(false);
                break;

            case TV_SKIP:
                // The activity finishes first and the skip is reported afterwards.
                finish();
                updateListener(false, "User Action : Skipped");
                break;

            case SEND_MAIL:
                provider = "password";
                sendVerificationEmail();
                break;

            case TV_FORGOT_PASSWORD:
                sendResetPasswordMail();
                break;

            case GOOGLE:
                // Progress is shown before the credential picker opens; it is hidden in the
                // credential error callback or after Firebase sign-in.
                showProgress("");
                provider = "google.com";
                openGoogleSignIn();
                break;

            default:
                break;
        }
    }

    /**
     * Asks CredentialManager for the Sign in with Google option using the web client id resource,
     * then sends a Google ID token credential through handleSignIn.
     */
    private void launchCredentialManager() {
        GetSignInWithGoogleOption googleIdOption = new GetSignInWithGoogleOption.Builder(getString(R.string.default_web_client_id)).build();
        GetCredentialRequest request = new GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build();
        // Callbacks run on a newly created single-thread executor, not the main thread, so UI work
        // inside them must go through hideProgress or Firebase's activity-scoped listeners.
        credentialManager.getCredentialAsync(this, request, new CancellationSignal(),
                Executors.newSingleThreadExecutor(),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        try {
                            if (result.getCredential() instanceof CustomCredential) {
                                CustomCredential customCredential = (CustomCredential) result.getCredential();
                                if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(customCredential.getType())) {
                                    GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(customCredential.getData());
                                    String idToken = googleIdTokenCredential.getIdToken();
                                    String email = googleIdTokenCredential.getId();
                                    // emailIdpResponse is filled here, so handleSignIn's own
                                    // fallback for an empty email does not overwrite it.
                                    emailIdpResponse = email;
                                    handleSignIn(result.getCredential());
                                } else {
                                    // For an unexpected credential type, and in the two branches
                                    // below, only a log entry is written and progress stays as it
                                    // was.
                                    Log.e(TAG, "Unexpected credential type: " + customCredential.getType());
                                }
                            } else {
                                Log.e(TAG, "Credential is not CustomCredential");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error parsing credential", e);
                        }
                    }

                    @Override
                    public void onError(GetCredentialException e) {
                        Log.e(TAG, "Google button flow error: "+e.getLocalizedMessage(),e);
                        // A cancelled or failed picker only hides progress; no LoginSdk callback
                        // or toast is fired.
                        hideProgress();
                    }
                }
        );
    }

    /**
     * Entry point for the Google tag; subclasses may override it to use another Google flow.
     */
    protected void openGoogleSignIn() {
        launchCredentialManager();
    }

    /**
     * Sets RESULT_OK so the caller sees a completed login before the screen closes.
     */
    private void finishActivity() {
        setResult(Activity.RESULT_OK);
        finishWithHideProgress();
    }


    @Override
    public void onMobileAuthSuccessful(FirebaseUser firebaseUser) {
        // The resend button is hidden after handing the user on, since no more codes are needed.
        handleFireBaseUser(firebaseUser);
        if (btnResendOtp != null)
            btnResendOtp.setVisibility(View.GONE);
    }

    /**
     * This method handle with firebase user after getting.
     */
    protected void handleFireBaseUser(final FirebaseUser firebaseUser) {
        if (LoginSdk.getInstance() != null) {
            // LoginSdk refreshes its Firebase user before the data is saved and sent to the
            // backend.
            LoginSdk.getInstance().reInitFirebaseUser();
        }
        showProgress("Completing Registration Process...");
        // Saved locally before the backend request, so the network call reads the new user data.
        saveData(firebaseUser);
        // On failure progress is hidden and failure reported; on success progress is left visible
        // because every success branch closes or leaves the screen.
        LoginNetworkManager.requestLoginSignup(this, false, new Response.Callback<LibLoginModelLoginUser>() {
            @Override
            public void onFailure(Exception e) {
                hideProgress();
                updateListener(false, MSG_API_FAILURE);
                if (e != null && e.getMessage() != null)
                    LoginToast.failure(BaseLoginActivity.this, e.getMessage());
            }

            @Override
            public void onSuccess(LibLoginModelLoginUser data) {
                // openEditProfile skips the class and mobile-verification branches entirely.
                if (openEditProfile) {
                    LoginToast.success(BaseLoginActivity.this, "Account Creation Successful.");
                    updateListener(true, MSG_SUCCESS_LOGIN);
                    openProfile();
                } else {
                    handleRegistrationCompleteTask();
                }
            }
        });
    }

    private void handleRegistrationCompleteTask() {
        // Stored metadata version picks the registration flow; version 2 may require mobile
        // verification, the legacy flow only an optional class popup.
        if (LoginSharedPrefUtil.isLibLoginMetadataVersion2()) {
            handleV2RegistrationFlow();
        } else {
            handleLegacyRegistrationFlow();
        }
    }

    private void handleV2RegistrationFlow() {
        // Already mobile-verified users finish at once; others either choose a class first when
        // class-based verification is enabled, or are sent to the mobile login screen.
        if (LoginSdk.getInstance().isMobileVerify()) {
            handleSuccessfulRegistration();
        } else {
            // With class-based mobile verification enabled, the decision waits until a class is
            // chosen.
            if (LibLoginUtil.Companion.isMobileVerifyClassIdsEnable(this)) {
                handleClassSelectionForV2();
            } else if (!LoginSdk.getInstance().isMobileVerify()) {
                LoginSdk.openMobileLoginV2(this);
                finishActivity();
            } else {
                handleSuccessfulRegistration();
            }
        }
    }

    private void handleLegacyRegistrationFlow() {
        if (shouldShowClassPopupAfterLogin()) {
            handleClassSelectionForLegacy();
        } else {
            handleSuccessfulRegistration();
        }
    }

    private boolean shouldShowClassPopupAfterLogin() {
        // The string resource must equal "true" exactly; any other value, including "True", skips
        // the class popup.
        return "true".equals(getString(R.string.is_class_popup_after_login));
    }

    private void handleClassSelectionForV2() {
        // Class confirmation is turned off before the popup is shown.
        ConfigManager.getInstance().setClassConfirmationPopup(false);
        LibPrimeBaseUtil.getInstance().manageClassSelectionPopup(this, data -> {
            // After the class is chosen, mobile verification is required only if the selected
            // class is in the configured list; otherwise registration completes.
            if (LibLoginUtil.Companion.isMobileVerifyClassIdsEnableForCurrentClass(BaseLoginActivity.this)) {
                LoginSdk.openMobileLoginV2(BaseLoginActivity.this);
                finishActivity();
            } else {
                handleSuccessfulRegistration();
            }
        });
    }

    private void handleClassSelectionForLegacy() {
        // In the legacy flow the chosen class data is ignored and registration completes once the
        // popup returns.
        LibPrimeBaseUtil.getInstance().manageClassSelectionPopup(this, data -> {
            handleSuccessfulRegistration();
        });
    }

    private void handleSuccessfulRegistration() {
        // Toast, success callback and RESULT_OK finish run in this order for every completed
        // registration.
        LoginToast.success(BaseLoginActivity.this, "Account Creation Successful.");
        updateListener(true, MSG_SUCCESS_LOGIN);
        finishActivity();
    }

    @Override
    public void onMobileAuthFailure(String message) {
        // Mobile auth failures only show the message; progress and LoginSdk callbacks are not
        // touched.
        LoginToast.failure(this, message);
    }

    @Override
    public void onResendButtonVisibility(int visibility) {
        // This and the following listener methods let MobileAuthentication drive the phone UI;
        // each skips the update if the view is null.
        if (btnResendOtp != null)
            btnResendOtp.setVisibility(visibility);
    }

    @Override
    public void onResendButtonText(String text) {
        if (btnResendOtp != null)
            btnResendOtp.setText(text);
    }

    @Override
    public void onResendButtonEnable(boolean isEnable) {
        if (btnResendOtp != null)
            btnResendOtp.setEnabled(isEnable);
    }

    @Override
    public void onEdittextOtpVisibility(int visibility) {
        // The code row and its field share one visibility value; focus moves to the field and the
        // keyboard is hidden.
        if (etMobileCode != null) {
            etMobileCode.setVisibility(visibility);
            if (llMobileCode != null)
                llMobileCode.setVisibility(visibility);
            etMobileCode.requestFocus();
            BaseUtil.hideKeyboard(this);
        }
    }

    @Override
    public void onVerifyButtonVisibility(int visibility) {
        if (btnMobileVerify != null) {
            btnMobileVerify.setVisibility(visibility);
        }
    }

    @Override
    public void onSendButtonVisibility(int visibility) {
        if (btnMobileSend != null) {
            btnMobileSend.setVisibility(visibility);
        }
    }

    @Override
    public void onAutofillCode(String code) {
        // Text filled in automatically is placed in the field but not verified here; verifyCode
        // still runs only from the verify button.
        if (etMobileCode != null) {
            etMobileCode.setText(code);
        }
        BaseUtil.hideKeyboard(this);
    }

    @Override
    public void onAutofillMobile(String mobile) {
        if (etMobile != null) {
            etMobile.setText(mobile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call comes first so fragments and other registered handlers also see the
        // result.
        super.onActivityResult(requestCode, resultCode, data);
        // Handle the received data
        if (requestCode == RC_SIGN_IN && data != null) {
            showProgress("");
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (response != null) {
                // The IdP email is captured before the user check so saveData can store it.
                emailIdpResponse = response.getEmail();
            }
            // An OK result with a null current user only hides progress, without a toast or
            // callback.
            if (resultCode == RESULT_OK && mAuth != null) {
                // Successfully signed in
                FirebaseUser user = mAuth.getCurrentUser();
                if (user != null){
                    handleFireBaseUser(user);
                }else {
                    hideProgress();
                }
            } else {
                hideProgress();
                LoginToast.failure(this, "Sign in failed");
                // Sign in failed
                if (response != null && response.getError() != null) {
                    String e = response.getError().toString();
                    Log.e(BaseLoginActivity.class.getName(), e);
                }
            }
        } else {
            mMobileAuth.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * filterByAuthorizedAccounts true limits the picker to accounts already used with the app;
     * allowRepeatCallOnError allows one retry.
     */
    private void launchCredentialManagerDeprecated(boolean filterByAuthorizedAccounts, boolean allowRepeatCallOnError) {
        // Instantiate a Google sign-in request
        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(filterByAuthorizedAccounts)
                .setServerClientId(getString(R.string.default_web_client_id))
                .build();

        // Create the Credential Manager request
        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();


        credentialManager.getCredentialAsync(
                this,
                request,
                new CancellationSignal(),
                Executors.newSingleThreadExecutor(),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        try {
                            // The cast throws ClassCastException when the credential is a
                            // CustomCredential; the exception is printed and handleSignIn still
                            // runs, filling the email from the token instead.
                            emailIdpResponse = ((GoogleIdTokenCredential) result.getCredential()).getId();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Handle the result
                        handleSignIn(result.getCredential());
                    }

                    @Override
                    public void onError(GetCredentialException e) {

                        Log.e("BaseLoginActivity", "Couldn't retrieve user's credentials: " + e.getLocalizedMessage());

                        if (allowRepeatCallOnError) {
                            // retry once without filtering by authorized accounts
                            launchCredentialManagerDeprecated(false, false);
                        } else {
                            hideProgress();
                        }
                    }
                });
    }

    // Handle the successful credential
    private void handleSignIn(Credential credential) {
        // Check if credential is of type Google ID
        if (credential instanceof CustomCredential && credential.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
            // Create Google ID Token
            CustomCredential customCredential = (CustomCredential) credential;

            // Sign in

            GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(customCredential.getData());
            // The credential data is parsed again here, so the FirebaseUI-free paths above only
            // need to supply the raw credential.
            String idToken = googleIdTokenCredential.getIdToken();
            // An email set earlier by a caller is kept; only an empty one takes the token's
            // account id.
            if(TextUtils.isEmpty( emailIdpResponse)){
                String email = googleIdTokenCredential.getId();
                emailIdpResponse=email;
            }
            // Firebase sign-in with the token finishes in handleFireBaseUser or, on failure, only
            // hides progress.
            firebaseAuthWithGoogle(idToken);

        } else {
            // Catch errors
            Log.w(TAG, "Credential is not of type Google ID!");
        }
    }


}
