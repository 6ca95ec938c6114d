/*
 * Shows a bottom sheet that asks the server for an OTP, counts down the wait before a resend,
 * reads the code from an incoming SMS through the SMS User Consent API, and toggles a profile
 * completion card. There is one instance per activity, held in mInstance and cleared when that
 * activity is destroyed. Call registerReciever first: it sets up the result launcher and then the
 * broadcast receiver that uses it. Call startSmsUserConsent to begin listening. When an SMS
 * arrives, the receiver launches the consent screen, the result handler extracts the code, and
 * smsOTPCallback, set by handleBottomSheetVerifyOtp, writes it into the sheet's OTP view.
 */
package com.login.util

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.config.R as AppResources
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.helper.callback.Response
import com.helper.util.BaseUtil
import com.login.LoginSdk
import com.login.listeners.LibLoginCallback
import com.login.listeners.LibLoginVerifyOTPCallback
import com.login.model.LIBLoginBottomSheetVerifyOtpView
import com.login.model.LoginRequestStatus
import com.otpview.OTPTextView
import com.util.registerReceiverCompat
import otp.OtpListener
import progressbutton.ProgressButton
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * The constructor is private, so instances come only from getInstance(activity). All receivers,
 * launchers and dialogs are tied to the given activity.
 */
class LibLoginUIUtil private constructor(val activity: AppCompatActivity) {
    /**
     * Written by handleBottomSheetVerifyOtp and read by the result handler in registerReciever.
     * Each new sheet replaces it, so only the latest sheet's OTP view receives SMS codes.
     */
    private var smsOTPCallback: LibLoginCallback<String>? = null
    /**
     * Set to the stored resend time in seconds times 1000, for example 30 gives 30000. It stays 0
     * until handleBottomSheetVerifyOtp has run.
     */
    private var RESEND_WAITING_TIME_IN_MILLIS: Long = 0
    /**
     * Serves both as the start value of each new CountDownTimer and as the source of the button
     * label. onTick updates it.
     */
    private var mTimeLeftInMillis: Long = 0

    /**
     * Stays null until registerReciever runs; the broadcast receiver launches the consent intent
     * through it.
     */
    private var resultLauncherSMS: ActivityResultLauncher<Intent>? = null

    /**
     * Kept so a later registration or onDestroy can unregister this receiver.
     */
    private var smsBroadcastReceiver: BroadcastReceiver? = null

    private var countDownTimer: CountDownTimer? = null

    init {
        // On destroy, the receiver is unregistered and the timer is cancelled so its ticks stop
        // writing to the dead sheet's button. mInstance is cleared only if it still points here,
        // so a newer activity's instance is kept.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                unregisterSmsReceiver()
                countDownTimer?.cancel()
                if (mInstance === this@LibLoginUIUtil) mInstance = null
            }
        })
    }

    private fun unregisterSmsReceiver() {
        smsBroadcastReceiver?.let {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. That is caught so the field is still cleared below.
                activity.unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            smsBroadcastReceiver = null
        }
    }

    private fun getOtpFromMessage(message: String): String {
        // Takes the 4 digits after "code", "otp" or "pin", else the first 4 digit number of the
        // message, or the whole message if there is none
        val keyword = Pattern.compile("(?:code|otp|pin)[:\\s]*(\\d{4})", Pattern.CASE_INSENSITIVE).matcher(message)
        // A keyword match wins, so "Your OTP: 4821, ref 1234" gives "4821".
        if (keyword.find()) return keyword.group(1)!!
        // The empty alternative lets this match any four consecutive digits anywhere, so "ref
        // 123456" gives "1234".
        val pattern: Pattern = Pattern.compile("(|^)\\d{4}")
        val matcher: Matcher = pattern.matcher(message)
        return if (matcher.find()) {
            matcher.group(0)!!
        } else message
    }

    fun handleBottomSheetVerifyOtp(callback: LibLoginVerifyOTPCallback?, host: String? = null) {
        // Any exception during setup, including one from parsing the stored status, lands in the
        // catch at the end and is only printed. In that case no sheet is shown and the callback is
        // not called.
        try {
            val url = host ?: "host_login_otp"
            val phoneNumber = LoginSharedPrefUtil.getUserPhoneNumber(activity)
            // Without a phone number, or when offline, this shows a toast and returns before
            // building the sheet. The callback is not called.
            if (TextUtils.isEmpty(phoneNumber)) {
                LoginUtil.showToastCentre(activity, "Please update Phone Number")
                return
            } else if (!BaseUtil.isConnected(activity)) {
                BaseUtil.showToastCentre(activity, "No Internet Connection")
                return
            }
            val response = LoginSharedPrefUtil.getLoginRequestStatusJson(activity)
            val loginRequestStatus: LoginRequestStatus = LoginSdk.getGson()
                .fromJson(response, LoginRequestStatus::class.java)
            RESEND_WAITING_TIME_IN_MILLIS = loginRequestStatus.getSmsResendTime() * 1000L

            // Declared before the listeners that capture it and assigned further down. Because it
            // is a var, the closures see the created button.
            var progressButton: ProgressButton? = null
            val bottomSheetDialog = BottomSheetDialog(
                activity,
                AppResources.style.BottomSheetDialog
            )
            val bottomSheetLayout: View =
                LayoutInflater.from(activity).inflate(
                    AppResources.layout.lib_login_layout_verify_otp_bottom_sheet, null
                )

            val resend_otp_id = AppResources.id.btn_resend_otp
            val btnResendOtp = bottomSheetLayout.findViewById<Button>(resend_otp_id)

            val otpViewRef = bottomSheetLayout.findViewById<OTPTextView>(
                AppResources.id.otp_view
            )
            val bottomSheetVerifyOtpView = LIBLoginBottomSheetVerifyOtpView(btnResendOtp)

            otpViewRef.setOtpListener(object : OtpListener {
                override fun onInteractionListener() {}
                // Completing all digits only hides the keyboard. Verification starts when the
                // progress button is clicked.
                override fun onOTPComplete(otp: String) {
                    hideKeyboard(otpViewRef)
                }
            })

            val verifyOtpCallback = object : Response.Callback<String> {
                override fun onSuccess(response: String?) = onComplete(true)
                override fun onFailure(e: Exception?) = onComplete(false)
                // On success the sheet is dismissed. On failure the button leaves its progress
                // state so the user can try again. The caller is told in both cases.
                fun onComplete(status: Boolean) {
                    if (status) {
                        bottomSheetDialog.dismiss()
                    } else {
                        progressButton?.revertProgress(null)
                    }
                    callback?.onVerifyOtp(status)
                }
            }
            val verifyOtpListener: ProgressButton.Listener = object : ProgressButton.Listener {
                override fun onClicked(view: View?) {
                    // An empty or partly typed code of 0 to 3 characters is rejected here.
                    // Anything else goes on to verification.
                    if (TextUtils.isEmpty(otpViewRef!!.getOtp()) || otpViewRef.getOtp()!!.length < 4) {
                        otpViewRef.showError()
                        return
                    }
                    progressButton?.startProgress()

                    // phoneNumber is non-empty here because of the check at the top.
                    LoginNetworkManager
                        .verifyOtpCodeOnly(
                            activity,
                            phoneNumber,
                            otpViewRef.getOtp(),
                            url,
                            verifyOtpCallback
                        )
                }
            }

            progressButton = ProgressButton.create(activity, bottomSheetLayout).setText(
                activity.getString(AppResources.string.verify_the_code)
            ).setListener(verifyOtpListener)

            val llMainContent = bottomSheetLayout
                .findViewById<LinearLayout>(AppResources.id.lib_login_ll_main_content)!!
            // The sheet opens with its content hidden and the progress layout shown until the
            // first code request answers.
            llMainContent.visibility = View.GONE

            val progressLayout = bottomSheetLayout
                .findViewById<LinearLayout>(AppResources.id.progress_layout)!!
            progressLayout.visibility = View.VISIBLE

            val generateOtpCallback = object : Response.Callback<String> {
                override fun onSuccess(response: String?) = onComplete(true)
                override fun onFailure(e: Exception?) = onComplete(false)
                // Both outcomes reveal the content again. Only a success resets the countdown, so
                // after a failure the resend button keeps whatever state it had.
                fun onComplete(status: Boolean) {
                    progressLayout.visibility = View.GONE
                    llMainContent.visibility = View.VISIBLE
                    if (status) {
                        resetTimerAndStartTimer(bottomSheetVerifyOtpView)
                    }
                }
            }

            // The first code request goes out before the sheet is shown.
            LoginNetworkManager.sendVerificationCode(
                activity,
                phoneNumber!!,
                url,
                generateOtpCallback
            )

            // Resend reuses generateOtpCallback, so each successful resend restarts the countdown
            // from the full wait. Progress stays shown until the answer arrives.
            bottomSheetVerifyOtpView.btnResendOtp.setOnClickListener(View.OnClickListener { v: View? ->
                LoginNetworkManager.sendVerificationCode(activity, phoneNumber, url, generateOtpCallback)
                progressLayout.visibility = View.VISIBLE
                llMainContent.visibility = View.GONE
            })

            // A failed or null SMS result leaves the OTP view untouched. A code that is read
            // successfully overwrites whatever the user typed.
            smsOTPCallback = object : LibLoginCallback<String> {
                override fun onComplete(status: Boolean, result: String?) {
                    if (status && result != null) {
                        otpViewRef.setOTP(result)
                    }
                }
            }

            bottomSheetDialog.setContentView(bottomSheetLayout)
            bottomSheetDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Hides the soft keyboard shown for the given view
     */
    fun hideKeyboard(view: View?) {
        try {
            if (view != null) {
                val imm = view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * These methods are used to update the state of the Resend Button
     */
    fun onResendButtonVisibility(visibility: Int, bottomSheetVerifyOtpView: LIBLoginBottomSheetVerifyOtpView) {
        bottomSheetVerifyOtpView.btnResendOtp.visibility = visibility
    }

    private fun onResendButtonEnable(enable: Boolean, bottomSheetVerifyOtpView: LIBLoginBottomSheetVerifyOtpView) {
        bottomSheetVerifyOtpView.btnResendOtp.isEnabled = enable
    }

    private fun onResendButtonText(text: String, bottomSheetVerifyOtpView: LIBLoginBottomSheetVerifyOtpView) {
        bottomSheetVerifyOtpView.btnResendOtp.text = text
    }

    fun registerReciever() {
        // registerForActivityResult must be called before the activity reaches STARTED, so
        // registerReciever has to run early, for example in onCreate. Results other than
        // RESULT_OK, such as the user refusing consent, are ignored and the callback is not
        // called.
        resultLauncherSMS = activity.registerForActivityResult<Intent, ActivityResult>(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                try {

                    //This line we can handle read SMS
                    val message = result.data
                        ?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                    // A missing SMS body gives null, which reports failure to the callback below.
                    val msg = if (message != null) getOtpFromMessage(message) else null

                    // Copied into a local so the null check and the call use the same value.
                    val smsOTPCallback = this@LibLoginUIUtil.smsOTPCallback
                    if (!TextUtils.isEmpty(msg) && smsOTPCallback != null) {
                        smsOTPCallback.onComplete(true, msg)
                    } else if (smsOTPCallback != null) {
                        smsOTPCallback.onComplete(false, null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The receiver is registered after the launcher exists, so any consent intent it receives
        // can be launched.
        registerSmsReceiver()
    }

    private fun registerSmsReceiver() {
        // Below API 26 no receiver is registered, and SMS codes are never filled in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intentFilter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
            activity.let {
                val smsBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        try {
                            if (intent.extras != null && SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                                val extras = intent.extras
                                val status: Status?
                                status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    intent.getParcelableExtra(
                                        SmsRetriever.EXTRA_STATUS,
                                        Status::class.java
                                    )
                                } else {
                                    intent.getParcelableExtra(SmsRetriever.EXTRA_STATUS)
                                }
                                // Only a SUCCESS status goes on to the consent intent. Timeouts
                                // and other codes are dropped.
                                if (status != null && status.statusCode == CommonStatusCodes.SUCCESS) {
                                    var consentIntent: Intent? = null
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        if (extras != null) {
                                            consentIntent = extras.getParcelable(
                                                SmsRetriever.EXTRA_CONSENT_INTENT,
                                                Intent::class.java
                                            )
                                        }
                                    } else {
                                        if (extras != null) {
                                            consentIntent =
                                                extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT)
                                        }
                                    }
                                    if (consentIntent != null) {
                                        // A finishing activity gets no consent screen launched
                                        // over it.
                                        if (activity == null || activity.isFinishing()) {
                                            return
                                        }
                                        resultLauncherSMS?.launch(consentIntent)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Any earlier receiver is removed before the new one is stored, so repeated calls
                // do not stack receivers.
                unregisterSmsReceiver()
                this.smsBroadcastReceiver = smsBroadcastReceiver
                // The receiver is exported because the broadcast comes from Play services.
                // SEND_PERMISSION limits delivery to senders holding that permission.
                ContextCompat.registerReceiver(
                    it,
                    smsBroadcastReceiver,
                    intentFilter,
                    SmsRetriever.SEND_PERMISSION,
                    null,
                    ContextCompat.RECEIVER_EXPORTED
                )
            }

        }
    }

    /**
     * Cancelling the previous timer leaves one countdown writing the label. Ticks run every 1000
     * ms from mTimeLeftInMillis.
     */
    private fun startTimer(bottomSheetVerifyOtpView: LIBLoginBottomSheetVerifyOtpView) {
        onResendButtonVisibility(View.VISIBLE, bottomSheetVerifyOtpView)
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(mTimeLeftInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimeLeftInMillis = millisUntilFinished
                updateCountDownText(bottomSheetVerifyOtpView)
            }

            // When time runs out, the button reads "Resend OTP" and is enabled. With a wait of 0
            // this happens almost at once.
            override fun onFinish() {
                onResendButtonText("Resend OTP", bottomSheetVerifyOtpView)
                onResendButtonEnable(true, bottomSheetVerifyOtpView)
            }
        }.start()
    }

    private fun updateCountDownText(bottomSheetVerifyOtpView: LIBLoginBottomSheetVerifyOtpView) {
        // For example, 95000 ms is 95 s, which gives minutes 1 and seconds 35, shown as "01:35".
        val minutes = (mTimeLeftInMillis / 1000).toInt() / 60
        val seconds = (mTimeLeftInMillis / 1000).toInt() % 60
        val timeLeftFormatted: String = java.lang.String.format(
            Locale.getDefault(),
            "%02d:%02d", minutes, seconds
        )
        onResendButtonText(timeLeftFormatted, bottomSheetVerifyOtpView)
    }

    /**
     * Shows or hides the sticky profile completion card on the home page
     */
    fun bindCardStickyHomePageStatus() {
        val window = activity.window
        // If the window or its decor view is missing, nothing changes. The lookup below needs the
        // card to be in the activity's layout.
        val rootView = window?.decorView?.rootView
        if (rootView != null) {
            val cardProfileStatus: RelativeLayout = rootView.findViewById(
                AppResources.id.lib_login_card_profile_status_container
            )

            val profileProgress = LibLoginUtil.getProfileProgress(activity)
            // A progress of 100 or more always hides the card. Otherwise it shows only when the
            // stored metadata asks for the sticky card.
            if (profileProgress >= 100.0) {
                cardProfileStatus.visibility = View.GONE
            } else {
                val profileMetadata = LoginSharedPrefUtil.getLibLoginProfileMetadata(activity)
                if (profileMetadata != null && profileMetadata.is_sticky_home_page_profile_status) {
                    cardProfileStatus.visibility = View.VISIBLE
                    val txtProgress: TextView = cardProfileStatus.findViewById(
                        AppResources.id.lib_login_card_tv_profile_complete_status
                    )
                    // toInt truncates, so 87.9 shows as "87%".
                    txtProgress.text =
                        "Profile Completed : " + profileProgress
                            .toInt() + "%"
                    cardProfileStatus.setOnClickListener(View.OnClickListener { v: View? ->
                        val instance: LoginSdk = LoginSdk.getInstance()
                        // Users who have completed registration go to profile editing; everyone
                        // else is sent to login.
                        if (instance.isRegComplete) {
                            LoginClassUtil.openUserProfileEdit(activity)
                        } else {
                            instance.openLogin(activity)
                        }
                    })
                } else {
                    cardProfileStatus.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The order matters: the full time is set, the label is written and the button disabled before
     * ticking starts. So with a 30 s wait the button reads "00:30" and is disabled right away.
     */
    fun resetTimerAndStartTimer(bottomSheetVerifyOtpView: LIBLoginBottomSheetVerifyOtpView) {
        mTimeLeftInMillis = RESEND_WAITING_TIME_IN_MILLIS
        updateCountDownText(bottomSheetVerifyOtpView)
        onResendButtonEnable(false, bottomSheetVerifyOtpView)
        startTimer(bottomSheetVerifyOtpView)
    }

    fun startSmsUserConsent() {
        activity.let {
            val client: SmsRetrieverClient = SmsRetriever.getClient(it)
            // A null sender accepts a consent SMS from any number. Success is only logged, and
            // failure is only printed.
            val task = client.startSmsUserConsent(null)
            task.addOnSuccessListener { aVoid: Void? ->
                Log.e(
                    "startSmsUserConsent",
                    "OnSuccessListener"
                )
            }
                .addOnFailureListener { e: Exception -> e.printStackTrace() }
        }
    }

    companion object {
        /**
         * Volatile so the unsynchronized first read in getInstance(activity) sees the latest
         * write.
         */
        @Volatile
        private var mInstance: LibLoginUIUtil? = null

        @JvmStatic
        fun getInstance(): LibLoginUIUtil? {
            return mInstance
        }

        @JvmStatic
        fun getInstance(activity: AppCompatActivity): LibLoginUIUtil {
            // Returns the held instance if it is the given activity's; otherwise builds one for
            // the given activity.
            return mInstance?.takeIf { it.activity === activity } ?: synchronized(this) {
                // The check is repeated inside the lock so two threads cannot both build an
                // instance. A different activity replaces the held instance, and the old one's
                // observer will then leave mInstance alone.
                mInstance?.takeIf { it.activity === activity } ?: LibLoginUIUtil(activity).also { mInstance = it }
            }
        }
    }
}
