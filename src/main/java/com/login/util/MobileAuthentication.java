/*
 * Drives Firebase phone-number sign-in for an Activity that must implement MobileAuthListener.
 * sendVerificationCode asks Firebase to text a code to a +91 number. The shared mCallbacks store
 * the verification id and resend token once the code is sent. verifyCode, or Firebase's own
 * auto-verification, then turns the code into a credential and signs in. All UI changes are pushed
 * to the listener as visibility, enable and text calls. A 90-second countdown, restarted on each
 * send, keeps resend disabled while showing mm:ss.
 */
package com.login.util;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.helper.util.BaseUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileAuthentication {

    private final String TAG = MobileAuthentication.class.getSimpleName();
    private static final int CREDENTIAL_PICKER_REQUEST = 205;
    /**
     * Adds up to 90 000 ms (90 s), matching the 90-second timeout given to Firebase on every
     * request.
     */
    public static final long RESEND_WAITING_TIME_IN_MILLIS = 60 * 1000 + 30 * 1000;

    private final Activity activity;
    private final MobileAuthListener mListener;
    private final FirebaseAuth mAuth;

    /**
     * Stays null until onCodeSent runs, so verifyCode must only be called after a code has been
     * sent.
     */
    private String mVerificationId;
    /**
     * Decides whether resendVerificationCode makes a forced resend or falls back to a fresh send.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    /**
     * Updated on each tick and reset to RESEND_WAITING_TIME_IN_MILLIS by resetTimerAndStartTimer.
     * startTimer counts down from whatever value it holds.
     */
    private long mTimeLeftInMillis = RESEND_WAITING_TIME_IN_MILLIS;
    private CountDownTimer mCountDownTimer;

    public MobileAuthentication(Activity activity, FirebaseAuth mAuth) {
        this.activity = activity;
        // The cast fails with ClassCastException unless the activity implements
        // MobileAuthListener.
        this.mListener = (MobileAuthListener) activity;
        this.mAuth = mAuth;
    }

    public interface MobileAuthListener {
        void onMobileAuthFailure(String msg);
        void onMobileAuthSuccessful(FirebaseUser user);
        void onAutofillMobile(String mobileNumber);
        void onAutofillCode(String code);
        void onResendButtonText(String text);
        void onResendButtonVisibility(int visibility);
        void onResendButtonEnable(boolean isEnable);
        void onEdittextOtpVisibility(int visibility);
        void onSendButtonVisibility(int visibility);
        void onVerifyButtonVisibility(int visibility);
    }

    public void init(boolean autofill) {
        if (autofill) {
            requestHint();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private String getOtpFromMessage(String message) {
        Pattern pattern = Pattern.compile("(|^)\\d{6}");
        Matcher matcher = pattern.matcher(message);
        return matcher.find() ? matcher.group(0) : message;
    }

    /**
     * Removes only spaces and keeps the last 10 characters. For example "+91 12345 67890" becomes
     * "+911234567890", which keeps "1234567890". Shorter input is returned as is, and other
     * characters such as '-' are kept.
     */
    public static String getValid10DigitNumber(String phoneNumber) {
        String digits = phoneNumber.replaceAll(" ", "");
        if (digits.length() > 10)
            digits = digits.substring(digits.length() - 10);
        return digits;
    }

    public void resendVerificationCode(String phoneNo) {
        // The timer restarts at once, before Firebase replies; onCodeSent restarts it again when
        // the code arrives.
        resetTimerAndStartTimer();

        if (mResendToken != null)
            PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(mAuth)
                    .setPhoneNumber("+91" + phoneNo)
                    .setTimeout(90L, TimeUnit.SECONDS)
                    .setActivity(activity)
                    .setCallbacks(mCallbacks)
                    .setForceResendingToken(mResendToken)
                    .build());
        else
            sendVerificationCode(phoneNo);

        // Unlike sendVerificationCode, this also shows the verify button straight away.
        mListener.onSendButtonVisibility(View.GONE);
        mListener.onVerifyButtonVisibility(View.VISIBLE);
    }

    /**
     * This one callback object serves both the fresh-send and resend paths, so the state it stores
     * always reflects the latest request.
     */
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // Firebase can finish verification itself, through auto-retrieval or instant
            // verification. In that case sign-in starts without the user typing a code.
            signInWithPhoneAuthCredential(credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // Only these two exception types produce a toast. Every failure, though, restores the
            // send button and hides verify so the user can try again.
            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                /* Invalid request */
                LoginToast.failure(activity, "Phone number format is not valid");
            } else if (e instanceof FirebaseTooManyRequestsException) {
                /* The SMS quota for the project has been exceeded */
                LoginToast.failure(activity, "The SMS quota for the project has been exceeded.");
            }

            /* Update the UI */
            mListener.onSendButtonVisibility(View.VISIBLE);
            mListener.onVerifyButtonVisibility(View.GONE);
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            // Both values are kept for later: the id for verifyCode and the token for a forced
            // resend.
            mVerificationId = verificationId;
            mResendToken = token;

            mListener.onSendButtonVisibility(View.GONE);
            mListener.onVerifyButtonVisibility(View.VISIBLE);
            mListener.onEdittextOtpVisibility(View.VISIBLE);

            LoginToast.success(activity, "OTP has been sent.");
            resetTimerAndStartTimer();
        }
    };

    public void resetTimerAndStartTimer() {
        // Resend stays disabled from here until the countdown's onFinish. The first text shown is
        // "01:30".
        mTimeLeftInMillis = RESEND_WAITING_TIME_IN_MILLIS;
        updateCountDownText();
        mListener.onResendButtonEnable(false);
        startTimer();
    }

    public void sendVerificationCode(String phoneNo) {
        BaseUtil.hideKeyboard(activity);

        // phoneNo is expected as national digits only, because "+91" is always prepended.
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(mAuth)
                .setPhoneNumber("+91" + phoneNo)
                .setTimeout(90L, TimeUnit.SECONDS)
                .setActivity(activity)
                .setCallbacks(mCallbacks)
                .build());

        // Only the send button is hidden here; verify and the OTP field appear once onCodeSent
        // fires.
        mListener.onSendButtonVisibility(View.GONE);
    }

    public void verifyCode(String code) {
        BaseUtil.hideKeyboard(activity);

        // Uses the id stored by onCodeSent, together with the code the user typed.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
        signInWithPhoneAuthCredential(credential);

        // Both buttons stay hidden while sign-in runs. They come back only on failure; on success
        // the listener decides what to show.
        mListener.onSendButtonVisibility(View.GONE);
        mListener.onVerifyButtonVisibility(View.GONE);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            AuthResult authResult = task.getResult();
                            FirebaseUser user = authResult.getUser();

                            if (user != null) {
                                mListener.onMobileAuthSuccessful(user);
                            } else {
                                mListener.onMobileAuthFailure("User not found");
                            }
                        } else {

                            // Only an invalid-code error reaches onMobileAuthFailure. Other
                            // failures give no message and only reset the buttons.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                mListener.onMobileAuthFailure("The verification code entered was invalid");
                            }

                            mListener.onSendButtonVisibility(View.GONE);
                            mListener.onVerifyButtonVisibility(View.VISIBLE);
                            // After a failed sign-in, verify and resend are shown again so the
                            // user can retry or request a new code.
                            mListener.onResendButtonVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void startTimer() {
        mListener.onResendButtonVisibility(View.VISIBLE);

        // Each call cancels any running timer and starts a new one from the current
        // mTimeLeftInMillis, ticking once a second.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Ticks every 1000 ms, with the current remaining time as the total.
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {

            public void onTick(long millisUntilFinished) {
                // Storing the remaining time means a later startTimer call resumes from this value
                // unless it is reset first.
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            public void onFinish() {
                // The countdown text is replaced and resend is enabled again only when the full
                // time has run out.
                mListener.onResendButtonText("Resend OTP");
                mListener.onResendButtonEnable(true);
            }
        }.start();
    }

    private void updateCountDownText() {
        // Remaining milliseconds are cut down to whole seconds. For example 65 400 ms gives 65 s,
        // which is 1 minute and 5 seconds, shown as "01:05".
        int minutes = (int) (mTimeLeftInMillis / 1000) / 60;
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;

        // The default locale is used, so the digits follow the device locale's number formatting.
        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        mListener.onResendButtonText(timeFormatted);
    }

    private void requestHint() {
    }
}
