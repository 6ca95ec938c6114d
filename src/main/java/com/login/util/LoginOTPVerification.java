/*
 * Runs a mobile-number OTP login flow for a host Activity that must implement both listener
 * interfaces declared at the end. Server calls go through LoginNetworkManager, and their results
 * come back through MobileAuthListener as progress changes, error messages, progress-button
 * animations and numeric view types that switch screens. Most user actions start inside
 * onStartProgressButton and continue inside the onRevertProgressButton callback, so screen changes
 * wait for the button animation. For SMS autofill, startSmsUserConsent registers a receiver that
 * hands the consent intent to the host; the result then returns through onActivityResult, where
 * the code is pulled from the message. The resend countdown and the receiver are paused in onStop
 * and resumed in onStart, and openRestScreensWithValidationCheck picks the next screen from stored
 * profile data.
 */
package com.login.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.config.R;
import com.config.util.ConfigHelper;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.helper.util.BaseUtil;
import com.helper.util.GsonParser;
import com.login.LoginSdk;
import com.login.model.LoginProperty;
import com.login.model.LoginRequestStatus;
import com.login.model.UserExtraFields;
import com.login.model.UserPreferenceModel;
import com.login.model.UserPreferenceSelectModel;
import com.util.UtilExtensionFunctionKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginOTPVerification {
  /**
   * Request code passed with the consent intent; onActivityResult only handles results carrying
   * this same code.
   */
  public static final int SMS_CONSENT_REQUEST = 2;
  private static final String countryCode = "";
  /**
   * 1000 * 60 * 2 = 120000 ms, the resend wait used until setTimeLeftInSec overrides it.
   */
  private static final long DEFAULT_RESEND_WAITING_TIME_IN_MILLIS = 1000 * 60 * 2;
  private static final String DefaultExamParentId = "3142";
  private final MobileAuthListener mListener;
  private final LoginOTPListener mLoginOTPListener;
  private final Activity activity;
  private final LoginProperty mProperty;
  private final ConfigHelper configHelper;
  /**
   * At most one timer runs at a time: startTimer cancels any previous one, and onFinish clears
   * this field.
   */
  private CountDownTimer countDown;
  /**
   * Set by onStop only when a countdown was running, so onStart restarts the timer only in that
   * case.
   */
  private boolean isTimerPaused = false;
  private boolean isSmsReceiverRegistered = false;
  /**
   * Records whether the receiver was registered at onStop, so onStart re-registers only a receiver
   * that was active.
   */
  private boolean isSmsReceiverPaused = false;
  /**
   * Remaining time of the current countdown, updated on every tick; a restart after onStop resumes
   * from this value rather than from the full wait.
   */
  private long mTimeLeft = 0;
  private long mTimeLeftInMillis = DEFAULT_RESEND_WAITING_TIME_IN_MILLIS;
  /**
   * Filled only when the status call returns login type 1; the terms and privacy links read their
   * URLs from it.
   */
  private LoginRequestStatus mLoginRequestStatus;
  /**
   * Becomes true after the name and exam update succeeds, which moves
   * openRestScreensWithValidationCheck from view 8 to view 7.
   */
  private boolean isResultPreferenceUpdated = false;

  /**
   * Both casts throw ClassCastException unless the activity implements MobileAuthListener and
   * LoginOTPListener.
   */
  public LoginOTPVerification(Activity activityContext, LoginProperty property) {
    this.activity = activityContext;
    this.mProperty = property;
    mListener = (MobileAuthListener) activityContext;
    mLoginOTPListener = (LoginOTPListener) activityContext;

    configHelper = new ConfigHelper()
      .setEnableNetworkSwitchSingletonCall(true)
      .setInitializationCallback(LoginSdk.getInstance().getConfigInitializationCallback());

  }

  /**
   * Closes the screen first, then reports a successful result to the listener.
   */
  private void exitLoginProcess() {
    if (activity != null) {
      activity.finish();
    }
    mListener.onUpdateListener(true, "success");

  }

  /**
   * Uses the property's exam parent id when it is non-empty, else the default constant.
   */
  private String getExamParentId() {
    if (!TextUtils.isEmpty(mProperty.getExamParentId())) {
      return mProperty.getExamParentId();
    }
    return DefaultExamParentId;
  }

  /**
   * Every network call in this class passes this alias; a null host in the property selects the
   * fixed alias.
   */
  private String getHostAlias() {
    if (mProperty.getHost() != null) {
      return mProperty.getHost();
    } else {
      return "host_login_otp";
    }
  }

  private String getOtpFromMessage(String message) {
    // Four digits after "code", "otp" or "pin" come first. Else the empty alternative makes this
    // match the first run of four digits anywhere in the text. With no four digits the whole
    // message is returned unchanged and goes into the autofill.
    Matcher keyword = Pattern.compile("(?:code|otp|pin)[:\\s]*(\\d{4})", Pattern.CASE_INSENSITIVE).matcher(message);
    if (keyword.find()) {
      return keyword.group(1);
    }
    Pattern otpPattern = Pattern.compile("(|^)\\d{4}");
    Matcher matcher = otpPattern.matcher(message);
    if (matcher.find()) {
      return matcher.group(0);
    }
    return message;
  }

  /**
   * Joins the ids of every entry, without a selection check, into a comma list; a null or empty
   * list gives an empty string.
   */
  private String getSelectedCatIds(List<UserPreferenceSelectModel> list) {
    String ids = "";
    if (list != null && list.size() > 0) {
      List<String> catIds = new ArrayList<>();
      for (UserPreferenceSelectModel categoryModel : list) {
        catIds.add(categoryModel.getId() + "");
      }
      ids = TextUtils.join(",", catIds);
    }
    return ids;
  }

  /**
   * Collects each selected top-level id, followed by its selected children, into a comma list.
   * Children of an unselected parent are skipped: parent A selected with children B selected and C
   * not, plus parent D unselected with child E selected, gives "A,B". Null or empty input gives an
   * empty string.
   */
  private String getSelectedIds(List<UserPreferenceModel> list) {
    String catIds = "";
    if (list != null && list.size() > 0) {
      List<String> ids = new ArrayList<>();
      for (UserPreferenceModel model : list) {
        if (model.isSelected()) {
          ids.add(model.getId());
          if (model.getChildList() != null) {
            for (UserPreferenceModel childModel : model.getChildList()) {
              if (childModel.isSelected()) {
                ids.add(childModel.getId());
              }
            }
          }
        }
      }
      catIds = TextUtils.join(",", ids);
    }
    return catIds;
  }

  /**
   * Prefixes countryCode to the number; the send, resend and verify calls all pass the number
   * through here.
   */
  private String getValidNumber(String number) {
    return countryCode + number;
  }

  private boolean isExistsAllBasicFields() {
    return isExistsEmailAndState() && isExistsExamSelection();
  }

  /**
   * Both a stored state greater than zero and a non-empty email are needed.
   */
  private boolean isExistsEmailAndState() {
    int state = LoginSharedPrefUtil.getInt("userState");
    String emailId = LoginSharedPrefUtil.getUserProfile().getEmailId();
    return state > 0 && !TextUtils.isEmpty(emailId);
  }

  private boolean isExistsExamSelection() {
    return !TextUtils.isEmpty(getUserExam());
  }

  private boolean isResultPreferenceEnable() {
    return mProperty.getResultPreferences() != null && mProperty.getResultPreferences().size() > 0;
  }

  /**
   * True only while no result category id is stored (value 0 or less) and the property lists
   * result preferences.
   */
  private boolean isResultPreferenceUpdate() {
    return LoginSharedPrefUtil.getResultCategoryId() <= 0 && isResultPreferenceEnable();
  }

  /**
   * A negative login type does nothing, so the current screen stays open; zero or more opens the
   * default login page and closes this one.
   */
  private void openDefaultLoginProcess(int loginScreen) {
    if (loginScreen >= 0) {
      LoginSdk.getInstance().openLoginPage(activity, mProperty.isOpenUpdateDetailPage());
      if (activity != null) {
        activity.finish();
      }
    }
  }

  private void openLink(Context context, String title, String url) {
    BaseUtil.openLinkInBrowserChrome(context, url);
  }

  /**
   * Only on API 26 and above; on older devices no receiver is registered and no consent intent
   * arrives. Unregistering first keeps repeated calls from registering the same receiver twice.
   */
  private void registerSmsReceiver() {
    // if android version is greater than API level 26 or equal
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      unregisterSmsReceiver();
      IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
      UtilExtensionFunctionKt.registerReceiverCompat(activity, smsVerificationReceiver, intentFilter);
      isSmsReceiverRegistered = true;
    }
  }

  /**
   * The flag is cleared before the call, so a failed unregister is logged and not retried.
   */
  private void unregisterSmsReceiver() {
    if (isSmsReceiverRegistered) {
      isSmsReceiverRegistered = false;
      try {
        activity.unregisterReceiver(smsVerificationReceiver);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * On a successful retrieval, passes the consent intent to the host through LoginOTPListener with
   * SMS_CONSENT_REQUEST, but only while the activity is not finishing; a timeout is ignored.
   */
  private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        if (intent != null && intent.getExtras() != null && SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
          Bundle extras = intent.getExtras();
          Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

          if (smsRetrieverStatus != null) {
            switch (smsRetrieverStatus.getStatusCode()) {
              case CommonStatusCodes.SUCCESS:
                // Get consent intent
                Intent consentIntent = (Intent) extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);

                if (consentIntent != null && (activity != null
                  && !activity.isFinishing()) && (mLoginOTPListener != null)) {
                  mLoginOTPListener.onLoginOTPListener(SMS_CONSENT_REQUEST, Activity.RESULT_OK, consentIntent);
                }

                break;
              case CommonStatusCodes.TIMEOUT:
                // Timeout occurred
                break;
            }
          }
        }
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
  };

  /**
   * Disables the resend button and counts down from mTimeLeft in one-second ticks, so mTimeLeft
   * must be set first, as resetAndStartTimer and onStop do. When it finishes, the button reads
   * "Resend OTP" and is enabled again.
   */
  private void startTimer() {
    mListener.onResendButtonEnable(false);
    if (countDown != null) {
      countDown.cancel();
      countDown = null;
    }

    countDown = new CountDownTimer(mTimeLeft, 1000) {

      @Override
      public void onTick(long millisUntilFinished) {
        mTimeLeft = millisUntilFinished;
        updateCountDownText();
      }

      @Override
      public void onFinish() {
        countDown = null;
        mListener.onResendButtonText("Resend OTP");
        mListener.onResendButtonEnable(true);
      }
    }.start();
  }

  /**
   * Formats mTimeLeft as minutes and seconds: 125000 ms is 125 s, giving 2 minutes and 5 seconds,
   * shown as "02:05".
   */
  private void updateCountDownText() {
    int minutes = (int) (mTimeLeft / 1000) / 60;
    int seconds = (int) (mTimeLeft / 1000) % 60;
    String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    mListener.onResendButtonText(timeLeftFormatted);
  }

  /**
   * States 8 and 6 always show finish. State 3 shows finish when email, state and exam are all
   * stored or the detail update is skipped. State 5 shows finish once an exam is selected. All
   * other cases show next.
   */
  public String getActionButtonText(int lastLoginState) {
    if (lastLoginState == 8) {
      return activity.getString(R.string.login_finish);
    } else if (lastLoginState == 3) {
      if (isExistsAllBasicFields() || mProperty.isSkipUpdateDetail()) {
        return activity.getString(R.string.login_finish);
      }
      return activity.getString(R.string.login_next);
    } else if (lastLoginState == 5) {
      if (isExistsExamSelection()) {
        return activity.getString(R.string.login_finish);
      }
    } else if (lastLoginState == 6) {
      return activity.getString(R.string.login_finish);
    }
    return activity.getString(R.string.login_next);
  }

  /**
   * Clears the progress indicator in both outcomes, then passes either the error message or the
   * exam tree to the listener.
   */
  public void getExamsList() {
    LoginNetworkManager.getSubCategoriesTree(activity, getExamParentId(), getHostAlias(), new Response.Callback<List<UserPreferenceModel>>() {
      @Override
      public void onFailure(Exception exception) {
        mListener.onProgressUpdate(false);
        mListener.onMobileAuthFailure(exception.getMessage());
      }

      @Override
      public void onSuccess(List<UserPreferenceModel> response) {
        mListener.onProgressUpdate(false);
        mListener.onExamSelectionListUpdate(response);
      }
    });
  }

  /**
   * Fails at once when there is no connection; otherwise the fetch runs inside
   * configHelper.validateApiCall.
   */
  public void getLoginRequestStatus() {
    mListener.onProgressUpdate(true);
    if (!BaseUtil.isConnected(activity)) {
      mListener.onProgressUpdate(false);
      mListener.onMobileAuthFailure("No Internet Connection");
      return;
    }
    configHelper
      .validateApiCall(activity, () -> {
        LoginNetworkManager.getLoginRequestStatus(activity, getHostAlias(), new Response.Callback<LoginRequestStatus>() {
          @Override
          public void onFailure(Exception exception) {
            mListener.onProgressUpdate(false);
            mListener.onMobileAuthFailure(exception.getMessage());
          }

          @Override
          public void onRetry(NetworkListener.Retry retry) {
            mListener.onRetry(retry);
          }

          @Override
          public void onSuccess(LoginRequestStatus response) {
            // When opened from the splash, any loginSplash value other than 1 ends the flow as
            // successful without showing a login screen. Otherwise login type 1 keeps this OTP
            // flow and shows view 1, and any other type goes to the default login page.
            if (mProperty.isSplashOpen() && (response.getLoginSplash() != 1)) {
              exitLoginProcess();
            } else {
              int loginStatus = response.getLoginType();
              if (loginStatus == 1) {
                mListener.onProgressUpdate(false);
                mLoginRequestStatus = response;
                mListener.onLoginRequestPropertyUpdate(response);
                mListener.onUiUpdate(1);
              } else {
                openDefaultLoginProcess(response.getLoginType());
              }
            }
          }
        });
      });

  }

  /**
   * Shows the configured result preferences when they still need saving or the detail page was
   * opened for an update; otherwise reports "No Data".
   */
  public void getResultExamPreferenceList() {
    if (isResultPreferenceUpdate() || mProperty.isOpenUpdateDetailPage()) {
      mListener.onExamSelectionListUpdate(mProperty.getResultPreferences());
    } else {
      mListener.onMobileAuthFailure("No Data");
    }
  }

  public long getTimeLeftInMillis() {
    return mTimeLeftInMillis;
  }

  public String getUserExam() {
    return LoginUtil.getUserExam(activity, mProperty);
  }

  /**
   * Removes spaces and keeps the last 10 characters: "+91 12345 67890" becomes "+911234567890" and
   * then "1234567890". Null gives an empty string, and strings of 10 characters or fewer are kept
   * whole after the spaces are removed.
   */
  public String getValidMobileNumber(String mobileNumber) {
    if (mobileNumber == null)
      return "";

    mobileNumber = mobileNumber.replaceAll(" ", "");
    if (mobileNumber.length() > 10)
      mobileNumber = mobileNumber.substring(mobileNumber.length() - 10);
    return mobileNumber;
  }

  public void hideKeyboard(View view) {
    if (view != null) {
      try {
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
  }

  /**
   * Handles the result of the consent intent sent with SMS_CONSENT_REQUEST; the message text goes
   * through getOtpFromMessage and the result is sent to the listener for autofill.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == SMS_CONSENT_REQUEST) {
      if (resultCode == Activity.RESULT_OK) {
        // Get SMS message content
        String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
        String code = getOtpFromMessage(message);
        mListener.onAutofillCode(code);
      }
    }
  }

  /**
   * Must pair with onStop: it restores only the receiver and timer that onStop paused, resuming
   * the timer from the saved mTimeLeft.
   */
  public void onStart() {
    if (isSmsReceiverPaused) {
      isSmsReceiverPaused = false;
      registerSmsReceiver();
    }
    if (isTimerPaused) {
      isTimerPaused = false;
      startTimer();
    }
    try {
      ConfigHelper.onStart(activity);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Saves the registration state before unregistering, because unregisterSmsReceiver clears the
   * flag that onStart needs.
   */
  public void onStop() {
    isSmsReceiverPaused = isSmsReceiverRegistered;
    unregisterSmsReceiver();
    if (countDown != null) {
      countDown.cancel();
      countDown = null;
      isTimerPaused = true;
    }
    try {
      ConfigHelper.onDestroy(activity);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Chooses the next view after a successful step. While result preferences still need saving, it
   * shows view 8 before the update and view 7 after it. Otherwise a missing name shows 3, and
   * enabled result preferences or a skipped detail update finish with 7. Missing state or email
   * shows 5 and passes the stored values, and a missing exam shows 6. With everything present it
   * shows 7.
   */
  public void openRestScreensWithValidationCheck(String message) {
    if (isResultPreferenceUpdate()) {
      if (!isResultPreferenceUpdated) {
        mListener.onUiUpdate(8);
      } else {
        LoginToast.success(activity, message);
        mListener.onUiUpdate(7);
      }
    } else {
      String userFullName = LoginSharedPrefUtil.getUserProfile().getUserName();
      if (TextUtils.isEmpty(userFullName)) {
        mListener.onUiUpdate(3);
      } else if (isResultPreferenceEnable()) {
        LoginToast.success(activity, message);
        mListener.onUiUpdate(7);
      } else if (mProperty.isSkipUpdateDetail()) {
        LoginToast.success(activity, message);
        mListener.onUiUpdate(7);
      } else {
        int state = LoginSharedPrefUtil.getInt("userState");
        String emailId = LoginSharedPrefUtil.getUserProfile().getEmailId();
        if (state > 0 && !TextUtils.isEmpty(emailId)) {
          String userExam = getUserExam();
          if (TextUtils.isEmpty(userExam)) {
            mListener.onUiUpdate(6);
          } else {
            LoginToast.success(activity, message);
            mListener.onUiUpdate(7);
          }
        } else {
          mListener.onUiUpdate(5);
          mListener.onUpdateUserDetails(state, emailId);
        }
      }
    }

  }

  /**
   * Progress is reported on the caller's callback, not on the listener, and is turned off before
   * each outcome is forwarded.
   */
  public void resendVerificationCode(String mobile, Response.Callback<String> callback) {
    callback.onProgressUpdate(true);
    LoginNetworkManager.resendVerificationCode(activity, getValidNumber(mobile), getHostAlias(), new Response.Callback<String>() {

      @Override
      public void onFailure(Exception exception) {
        callback.onProgressUpdate(false);
        callback.onFailure(exception);
      }


      @Override
      public void onSuccess(String response) {
        callback.onProgressUpdate(false);
        callback.onSuccess(response);
      }
    });
  }

  /**
   * Resets to the full configured wait, shows it at once before the first tick, and restarts the
   * countdown.
   */
  public void resetAndStartTimer() {
    mTimeLeft = getTimeLeftInMillis();
    updateCountDownText();
    mListener.onResendButtonEnable(false);
    startTimer();
  }

  /**
   * The success message reports a detail update when the detail page was opened for one, otherwise
   * completion.
   */
  public void saveUserExamSelection(List<UserPreferenceModel> userData) {
    mListener.onStartProgressButton(() -> {
      String catIds = getSelectedIds(userData);
      LoginNetworkManager.saveUserExamSelection(activity, catIds, getHostAlias(), new Response.Callback<Boolean>() {
        @Override
        public void onFailure(Exception exception) {
          mListener.onRevertProgressButton(null);
          mListener.onMobileAuthFailure(exception.getMessage());
        }

        @Override
        public void onSuccess(Boolean response) {
          mListener.onRevertProgressButton(() -> {
            String message = activity.getString(R.string.login_completed);
            if (mProperty.isOpenUpdateDetailPage()) {
              message = activity.getString(R.string.login_detail_updated);
            }
            openRestScreensWithValidationCheck(message);
          });
        }
      });
    });
  }

  /**
   * On failure, returns to view 1 before showing the error; on success, shows the server response
   * as a toast and moves to view 2.
   */
  public void sendVerificationCode(String mobile) {
    mListener.onStartProgressButton(() -> LoginNetworkManager.sendVerificationCode(activity, getValidNumber(mobile), getHostAlias(), new Response.Callback<String>() {

      @Override
      public void onFailure(Exception exception) {
        mListener.onRevertProgressButton(() -> {
          mListener.onUiUpdate(1);
          mListener.onMobileAuthFailure(exception.getMessage());
        });
      }


      @Override
      public void onSuccess(String response) {
        LoginToast.success(activity, response);
        mListener.onRevertProgressButton(() -> {
          mListener.onUiUpdate(2);
        });

      }
    }));
  }

  /**
   * Turns two fixed ranges of the checkbox label into links: characters 13 to 18, and 23 to the
   * end. These offsets index the string resource, so the resource text must be at least 23
   * characters long and line up with them. Each link ticks the checkbox and opens its URL. Each
   * URL is read at click time, so a status fetched after this call is still used.
   */
  public void setTermPolicyMessage(CheckBox cbAccept) {
    String fullText = activity.getString(R.string.lib_accept_term_policy);
    SpannableString wordtoSpan = new SpannableString(fullText);
    ClickableSpan foregroundColorSpanTerms = new ClickableSpan() {

      private String getUrlTerms() {
        if (mLoginRequestStatus != null && !TextUtils.isEmpty(mLoginRequestStatus.getUrlTerms())) {
          return mLoginRequestStatus.getUrlTerms();
        }
        return activity.getString(R.string.login_url_terms);
      }

      @Override
      public void onClick(View textView) {
        cbAccept.post(() -> cbAccept.setChecked(true));
        openLink(activity, "Terms", getUrlTerms());
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(activity, R.color.login_text_color));//specific color this link
        ds.setUnderlineText(true);
        ds.setFakeBoldText(true);
      }
    };

    ClickableSpan foregroundColorSpanPolicy = new ClickableSpan() {
      private String getUrlPrivacyPolicy() {
        if (mLoginRequestStatus != null && !TextUtils.isEmpty(mLoginRequestStatus.getUrlPrivacyPolicy())) {
          return mLoginRequestStatus.getUrlPrivacyPolicy();
        }
        return activity.getString(R.string.login_url_privacy_policy);
      }

      @Override
      public void onClick(View textView) {
        cbAccept.post(() -> cbAccept.setChecked(true));
        openLink(activity, "Privacy Policy", getUrlPrivacyPolicy());
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(activity, R.color.login_text_color));//specific color this link
        ds.setUnderlineText(true);
        ds.setFakeBoldText(true);
      }
    };
    wordtoSpan.setSpan(foregroundColorSpanTerms, 13, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    wordtoSpan.setSpan(foregroundColorSpanPolicy, 23, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    cbAccept.setText(wordtoSpan);
    cbAccept.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * Seconds are converted to milliseconds: 30 gives 30000. The new value takes effect at the next
   * resetAndStartTimer.
   */
  public void setTimeLeftInSec(long seconds) {
    mTimeLeftInMillis = seconds * 1000;
  }

  /**
   * A null sender means the consent request is not limited to one phone number. The receiver is
   * registered right away, without waiting for the task's result.
   */
  public void startSmsUserConsent() {
    SmsRetrieverClient client = SmsRetriever.getClient(activity);

    //We can add sender phone number or leave it blank
    // I'm adding null here

    client.startSmsUserConsent(null)
      .addOnSuccessListener(b -> Log.d(LoginOTPVerification.class.getSimpleName(), "On Success"))
      .addOnFailureListener(e -> Log.d(LoginOTPVerification.class.getSimpleName(), e.getMessage()));
    registerSmsReceiver();

  }

  /**
   * Success goes through openRestScreensWithValidationCheck, using the server response as the
   * toast text.
   */
  public void updateDetail(String email, int stateId) {
    mListener.onStartProgressButton(() -> {
      LoginNetworkManager.updatePersonalDetail(activity, email, stateId, getHostAlias(), new Response.Callback<String>() {
        @Override
        public void onFailure(Exception exception) {
          mListener.onRevertProgressButton(null);
          mListener.onMobileAuthFailure(exception.getMessage());
        }

        @Override
        public void onSuccess(String response) {
          mListener.onRevertProgressButton(() -> {
            openRestScreensWithValidationCheck(response);
          });

        }
      });
    });
  }

  public void updateFullName(String fullName) {
    mListener.onStartProgressButton(() -> {

      LoginNetworkManager.updatePersonalDetail(activity, fullName, getHostAlias(), new Response.Callback<String>() {
        @Override
        public void onFailure(Exception exception) {
          mListener.onRevertProgressButton(null);
          mListener.onMobileAuthFailure(exception.getMessage());
        }

        @Override
        public void onSuccess(String response) {
          mListener.onRevertProgressButton(() -> {
            openRestScreensWithValidationCheck(response);
          });

        }
      });
    });
  }

  /**
   * The roll number, roll code and selected ids are sent as extra-field JSON only when roll
   * numbers are enabled; otherwise null goes in their place, and the ids are always sent
   * separately.
   */
  public void updateFullNameWithExamSelection(String name, String rollNumber, String rollCode, List<UserPreferenceModel> userData) {
    mListener.onStartProgressButton(() -> {
      String catIds = getSelectedIds(userData);
      String userExtraFieldsJson = null;
      if (mProperty.isEnableRollNumber()) {
        UserExtraFields extraFields = new UserExtraFields();
        extraFields.setRollNumber(rollNumber);
        extraFields.setRollCode(rollCode);
        extraFields.setResultCategoryId(catIds);
        userExtraFieldsJson = GsonParser.toJsonAll(extraFields, UserExtraFields.class);
      }
      LoginNetworkManager.updatePersonalDetail(activity, name, userExtraFieldsJson, catIds, getHostAlias(), new Response.Callback<String>() {
        @Override
        public void onFailure(Exception exception) {
          mListener.onRevertProgressButton(null);
          mListener.onMobileAuthFailure(exception.getMessage());
        }

        @Override
        public void onSuccess(String response) {
          mListener.onRevertProgressButton(() -> {
            isResultPreferenceUpdated = true;
            openRestScreensWithValidationCheck(response);
          });
        }
      });

    });

  }

  /**
   * The stored exam JSON is parsed into a list, and its ids are sent with the code. After success,
   * the flow completes at once unless fast-result sync is on. When it is on, it completes after
   * the registration call, whether that call succeeds or fails.
   */
  public void verifyOtpCode(String mobileNumber, String verificationCode) {
    mListener.onStartProgressButton(() -> {
      List<UserPreferenceSelectModel> list = GsonParser.fromJsonAll(getUserExam(), new TypeToken<List<UserPreferenceSelectModel>>() {
      });
      LoginNetworkManager.verifyOtpCode(activity, getValidNumber(mobileNumber), verificationCode, getSelectedCatIds(list), getHostAlias(), new Response.Callback<String>() {
        @Override
        public void onFailure(Exception exception) {
          mListener.onRevertProgressButton(null);
          mListener.onMobileAuthFailure(exception.getMessage());
        }

        @Override
        public void onSuccess(String response) {
          if (!LoginSdk.isFastResultUserIdSync()) {
            completeProcess(response);
            return;
          }
          LoginNetworkManager.registerFastResultUser(activity, new Response.Callback<Boolean>() {

            @Override
            public void onFailure(Exception exception) {
              completeProcess(response);
            }

            @Override
            public void onSuccess(Boolean booleanData) {
              completeProcess(response);
            }

          });

        }

      });
    });
  }

  /**
   * Reports success, opens the user data selection screen, then closes this activity.
   */
  private void completeProcess(String response) {
    if (mListener != null)
      mListener.onUpdateListener(true, "success");

    LoginClassUtil.openUserDataSelection(activity);
    activity.finish();
  }

  public static void enableTestingFlags() {
  }

  /**
   * Implemented by the host activity; it receives the SMS consent intent together with its request
   * code.
   */
  public interface LoginOTPListener {
    void onLoginOTPListener(int requestCode, int resultCode, Intent data);
  }

  /**
   * Implemented by the host activity. View types used in this class are 1, 2, 3, 5, 6, 7 and 8.
   * The progress-button methods run the given callback after their animation, and a null callback
   * is passed where nothing follows.
   */
  public interface MobileAuthListener {
    void onAutofillCode(String value);

    void onAutofillMobile(String mobileNumber);

    void onExamSelectionListUpdate(List<UserPreferenceModel> examList);

    void onLoginRequestPropertyUpdate(LoginRequestStatus loginRequestStatus);

    void onMobileAuthCompleted(Boolean isAuthVerified);

    void onMobileAuthFailure(String msg);

    void onProgressUpdate(Boolean isProgress);

    void onResendButtonText(String text);

    void onResendButtonEnable(boolean enable);

    void onRetry(NetworkListener.Retry retry);

    void onRevertProgressButton(progressbutton.ProgressButton.AnimationEndListener animationEndListener);

    void onStartProgressButton(progressbutton.ProgressButton.AnimationEndListener animationEndListener);

    void onUiUpdate(int viewType);

    void onUpdateListener(boolean isVerified,String success);

    void onUpdateUserDetails(int state, String emailId);
  }
}
