/*
 * Drives a two-step phone verification screen: it loads the login status and profile metadata, may
 * resolve the user's state and city from an IP lookup, then asks for a 10-digit number and
 * verifies the OTP sent to it. Startup is a chain of callbacks: fetchMetaDataServer, then
 * fetchBasicProfileData, then initLocationByIP and initMainView. The form and the number prefill
 * appear only at the end of that chain, and a failed status request closes the screen. The
 * isVerifyOtp flag decides whether the single action button sends or verifies, and the number is
 * saved in shared preferences under userPhoneVerified before sending, so later steps read it back
 * from there. A countdown limits resends, an SMS retriever can fill the OTP view, and a verified
 * user may see a class selection popup before LoginSdk listeners are told of success and the
 * screen finishes with RESULT_OK.
 */
package com.login.activity

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView

import click.ClickHelper
import com.config.R as AppResources
import com.config.config.ConfigManager
import com.config.util.ConfigNetworkApiKt
import com.helper.callback.Response
import com.helper.util.BaseUtil
import com.login.LoginSdk
import com.login.authutil.MobileSMSOtpUtil
import com.login.authutil.MobileSmsUtil
import com.login.listeners.LibLoginCallback
import com.login.model.LIBLoginProfileMetadata
import com.login.model.LoginRequestStatus
import com.login.model.LoginUserDataSelectModel
import com.login.model.LoginUserDataSelectModelServer
import com.login.prime.LibPrimeBaseUtil
import com.login.util.LibLoginUIUtil
import com.login.util.LibLoginUtil
import com.login.util.LoginAuthUtil
import com.login.util.LoginNetworkCallback
import com.login.util.LoginNetworkHelper
import com.login.util.LoginNetworkManager
import com.login.util.LoginSharedPrefUtil
import com.login.util.LoginToast
import com.otpview.OTPTextView
import com.payment.util.ResultCallback
import com.payment.util.UserDataSelectListener
import otp.OtpListener

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements View.OnClickListener so the action button, the change-number link and the resend link
 * all go to onClick, which dispatches by view id.
 */
class LibLoginMobileVerifyActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var activity: Activity
    private lateinit var loginAuthUtil: LoginAuthUtil
    private lateinit var btnAction: Button
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var ivMainIcon: ImageView
    private lateinit var etMobile: AutoCompleteTextView
    private lateinit var tvChangeMobileNumber: TextView
    private lateinit var llMobileEditable: LinearLayout
    private lateinit var llMobileOTP: LinearLayout
    private lateinit var nsvMainContainer: NestedScrollView
    private lateinit var llLoading: LinearLayout
    private lateinit var tvNumberPre: TextView
    private lateinit var llMobileProgress: LinearLayout
    private lateinit var tvProgressUpdate: TextView
    private lateinit var pbProgressUpdate: ProgressBar
    private lateinit var otpView: OTPTextView
    private lateinit var cbAccept: CheckBox
    private lateinit var llResendOtp: LinearLayout
    private lateinit var btnResendOtp: TextView
    private lateinit var tvResendOtp: TextView
    /**
     * False means the action button sends an OTP and true means it verifies one. It becomes true
     * only after a send succeeds and goes back to false when the user taps change number.
     */
    private var isVerifyOtp: Boolean = false
    /**
     * Captured from the layout in initViews so that change number can restore the original label
     * after the button has been relabelled "Verify".
     */
    private var sendOtpLabel: CharSequence = ""

    /**
     * The selected state and city are set only by initLocationByIP. A non-null selectedCity makes
     * later calls to that method return at once.
     */
    private var selectedState: LoginUserDataSelectModel? = null
    private var selectedCity: LoginUserDataSelectModel? = null
    /**
     * Assigned in fetchBasicProfileData just before initLocationByIP reads its states and cities.
     * Reading it any earlier would throw an uninitialized-property exception.
     */
    private lateinit var userDataSelectModelServer: LoginUserDataSelectModelServer
    /**
     * Passed as the host argument to every LoginNetworkManager call made from this screen.
     */
    private val host = "host_login_otp"
    private val TAG = "LibLoginMobileVerifyActivity"
    /**
     * Created in initSetups. Its retriever is started only after a send succeeds, so an auto-read
     * OTP arrives while the OTP view is visible.
     */
    private var mobileSMSOtpUtil: MobileSMSOtpUtil? = null
    /**
     * This success text is wrapped in an Exception and handed to the LoginSdk listeners together
     * with status true.
     */
    private val TAG_SUCCESS = "OTP Process Successful"
    private var libLoginProfileMetadata: LIBLoginProfileMetadata? = null
    private var smsOTPCallback: LibLoginCallback<String>? = null
    private var mobileSmsUtil: MobileSmsUtil? = null

    /**
     * 180000 ms is 180 s, so every countdown starts at "03:00".
     */
    private val RESEND_WAITING_TIME_IN_MILLIS = 180000L
    /**
     * Rewritten on each tick and reset to the full wait by resetTimerAndStartTimer, so each new
     * timer starts from this value.
     */
    private var mTimeLeftInMillis: Long = RESEND_WAITING_TIME_IN_MILLIS
    private var countDownTimer: CountDownTimer? = null
    /**
     * Remaining resend budget, decremented each time a countdown finishes. Resends stay possible
     * while it is >= 0: the timers end with counts 1, 0 and -1, so two resends are allowed and the
     * row hides after the third countdown.
     */
    private var RESEND_OTP_COUNT = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.layout.activity_lib_login_mobile_verify)
        activity = this

        // Initialize views
        initViews()

        // Runs after initViews because the SMS callback created here writes into otpView.
        initSetups()

        // fetch data and update ui
        fetchMetaDataServer()
    }

    private fun initSetups() {
        // Login Manager
        loginAuthUtil = LoginAuthUtil(this)
        loginAuthUtil.register()

        initializeSmsRetriever()

        // Replaces the default back behaviour: back never simply pops this screen and always asks
        // for confirmation first.
        onBackPressedDispatcher.addCallback(
            this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    showExitConfirmationDialog()
                }
            })
    }

    private fun initSetupsUI() {

        // Runs once the main content is shown, either filling the stored number or opening the
        // phone number picker.
        getUserNumber()

        llMobileOTP.visibility = View.GONE
    }

    private fun initViews() {
        cbAccept = findViewById(AppResources.id.lib_login_cb_accept)
        LibLoginUtil.setTermPolicyMessage(cbAccept, activity)

        llMobileProgress = findViewById(AppResources.id.lib_login_ll_fetch_number_progress)
        llMobileEditable = findViewById(AppResources.id.lib_login_ll_mobile_number_container)
        llMobileOTP = findViewById(AppResources.id.lib_login_ll_otp_container)
        tvNumberPre = findViewById(AppResources.id.lib_login_tv_number_pre)
        tvTitle = findViewById(AppResources.id.tv_mobile_verification_title)
        tvSubTitle = findViewById(AppResources.id.tv_mobile_verification_subtitle)
        tvProgressUpdate = findViewById(AppResources.id.tv_fetch_number_status)
        pbProgressUpdate = findViewById(AppResources.id.pb_fetch_number)
        ivMainIcon = findViewById(AppResources.id.iv_mobile_verification_icon)
        btnAction = findViewById(AppResources.id.lib_login_btn_action)
        sendOtpLabel = btnAction.text
        btnAction.setOnClickListener(this)
        tvChangeMobileNumber = findViewById(AppResources.id.tv_change_mobile_number)
        tvChangeMobileNumber.setOnClickListener(this)
        etMobile = findViewById(AppResources.id.lib_login_et_mobile)
        otpView = findViewById(AppResources.id.otp_view)
        llResendOtp = findViewById(AppResources.id.lib_login_ll_resend_otp)
        btnResendOtp = findViewById(AppResources.id.lib_login_tv_resend_otp)
        tvResendOtp = findViewById(AppResources.id.lib_login_tv_resend_otp_label)
        btnResendOtp.setOnClickListener(this)

        object : ClickHelper.OnClickedListener {
            override fun onClicked(view: View) {
                if (isVerifyOtp) handleVerifyOtp() else handleSendOtp()
            }
        }

        nsvMainContainer = findViewById(AppResources.id.lib_login_nsv_content)
        // The content stays hidden and the loader visible until initMainView swaps them at the end
        // of startup.
        nsvMainContainer.visibility = View.GONE
        llLoading = findViewById(AppResources.id.progress_layout)
        llLoading.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        this.mobileSmsUtil?.unregisterSmsReceiver()
        // Cancelling stops further ticks from updating the resend views after the screen is
        // destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Restores the number-entry state. The resend row and change link are hidden, but the field
     * keeps the number it held.
     */
    private fun initViewMobileNumber() {
        llMobileProgress.visibility = View.GONE
        tvProgressUpdate.visibility = View.GONE
        ivMainIcon.setImageResource(AppResources.drawable.ic_login_verify_number_1)
        llMobileEditable.visibility = View.VISIBLE
        llMobileOTP.visibility = View.GONE
        tvTitle.text = "Mobile Verification!"
        tvSubTitle.text = "Confirm your mobile number for an enhanced your experience"
        tvChangeMobileNumber.visibility = View.GONE
        llResendOtp.visibility = View.GONE
    }

    private fun fetchMetaDataServer() {
        LoginNetworkManager.getLoginRequestStatus(
            activity,
            host, object : Response.Callback<LoginRequestStatus> {
                // On success the stored profile metadata is loaded first, because isLocationByIP
                // and fetchLocationByIP both read it.
                override fun onSuccess(reqStatus: LoginRequestStatus) {
                    libLoginProfileMetadata =
                        LoginSharedPrefUtil.getLibLoginProfileMetadata(activity)
                    // The IP lookup runs only when needed. Either way, fetchBasicProfileData runs
                    // afterwards, because the lookup passes it as the completion action.
                    if (isLocationByIP()) {
                        fetchLocationByIP {
                            fetchBasicProfileData()
                        }
                    } else {
                        fetchBasicProfileData()
                    }
                }

                override fun onFailure(e: Exception?) {
                    // Without the login status the screen cannot continue, so it shows a toast and
                    // closes.
                    BaseUtil.showToastCentre(activity, "Error, Please try again")
                    activity.finish()
                }
            })
    }

    private fun fetchBasicProfileData() {
        LoginNetworkHelper.getInstance()
            .fetchUserSelectionData(object : LoginNetworkCallback<LoginUserDataSelectModelServer> {
                // Only the success path is handled here. The order matters: the model must be
                // stored before initLocationByIP reads it and before the main view is shown.
                override fun onSuccess(response: LoginUserDataSelectModelServer) {
                    userDataSelectModelServer = response
                    initLocationByIP()
                    initMainView()
                }
            })
    }

    private fun initMainView() {
        nsvMainContainer.visibility = View.VISIBLE
        llLoading.visibility = View.GONE
        initSetupsUI()
    }

    /**
     * True only when the metadata has a non-null, non-empty IP lookup URL and no IP location data
     * is stored yet, so an earlier lookup result stops it from being repeated.
     */
    private fun isLocationByIP(): Boolean {
        if (libLoginProfileMetadata != null) {
            val locationByIPUrl = libLoginProfileMetadata!!.url_location_ip_base
            val isLocationIpNull = locationByIPUrl == null
            val isLocationIpEmpty = TextUtils.isEmpty(locationByIPUrl)
            val profileMobileLocationIPData = LoginSharedPrefUtil.getDataProfileMetadataIP()
            val isProfileMobileIPBaseEmpty = profileMobileLocationIPData == null
            if (!isLocationIpNull && !isLocationIpEmpty && isProfileMobileIPBaseEmpty) return true
        }
        return false
    }

    /**
     * A null URL skips the network call but still runs onComplete, so the startup chain continues.
     */
    private fun fetchLocationByIP(onComplete: (() -> Unit)? = null) {
        val callback = LocationByIpCallback(onComplete)
        val url = libLoginProfileMetadata?.url_location_ip_base
        if (url == null) {
            onComplete?.invoke()
            return
        }
        // The lookup is launched on the IO dispatcher. Success and error both reach
        // LocationByIpCallback, which runs onComplete.
        GlobalScope.launch(Dispatchers.IO) {
            ConfigNetworkApiKt.getInstance().callIPLocationAPI(activity, url, callback)
        }
    }

    /**
     * Fills state and city from stored IP data at most once. It returns at once if the flag is
     * set, a city is chosen or no IP data exists.
     */
    private fun initLocationByIP() {
        val isLocationApplied = LoginSharedPrefUtil.isLocationByIP()
        if (isLocationApplied || selectedCity != null) {
            return
        }
        val profileMobIPBase = LoginSharedPrefUtil.getDataProfileMetadataIP() ?: return
        var regionName = profileMobIPBase.regionName
        // Maps the IP service's region name onto the state title it must match. For example,
        // "National Capital Territory of Delhi" becomes "Delhi", so a state titled "Delhi"
        // matches, ignoring case.
        if (regionName.equals("National Capital Territory of Delhi", ignoreCase = true)) {
            regionName = "Delhi"
        }
        val name = regionName

        // Set State
        if (selectedState == null) {
            // The first state whose title equals the region name, ignoring case, is chosen and
            // saved. If none matches, selectedState stays null and the city step is skipped.
            val state = userDataSelectModelServer.states.firstOrNull { it.title.equals(regionName, ignoreCase = true) }
            if (state != null) {
                selectedState = state
                LoginSharedPrefUtil.setLoginUserDataSelectModel(
                    "lib_login_metadata_data_state",
                    selectedState!!
                )
            }
        }

        // Set City
        val cityName = profileMobIPBase.city
        if (selectedState != null) {
            // If a selected state does not match the IP region, the method returns without
            // updating the profile or setting the flag, so it will be tried again on the next
            // call.
            if (!selectedState!!.title.equals(name, ignoreCase = true)) return
            val idState = selectedState!!.id
            // Cities are limited to those whose parent_id is the state's id, then matched to the
            // IP city name ignoring case, so a city with the same name in another state cannot be
            // chosen.
            val list = userDataSelectModelServer.cities.filter { it.parent_id == idState }
            val city = list.firstOrNull { it.title.equals(cityName, ignoreCase = true) }
            if (city != null) {
                selectedCity = city
                LoginSharedPrefUtil.setLoginUserDataSelectModel(
                    "lib_login_metadata_data_city",
                    selectedCity!!
                )
            }
        }

        // The profile update and the flag are reached whenever no state matched, or the selected
        // state matched the region. The flag makes every later call return at the first check.
        LibPrimeBaseUtil.getInstance().updateUserProfileServer(activity)
        LoginSharedPrefUtil.setLocationByIP(true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            AppResources.id.lib_login_btn_action -> if (isVerifyOtp) handleVerifyOtp() else handleSendOtp()
            AppResources.id.tv_change_mobile_number -> {
                isVerifyOtp = false
                btnAction.text = sendOtpLabel
                initViewMobileNumber()
            }

            AppResources.id.lib_login_tv_resend_otp -> {
                tvResendOtp.visibility = View.VISIBLE
                // Resending reuses the send path, so the number in the field and the terms
                // checkbox are validated again before a new code is requested.
                handleSendOtp()
            }
        }
    }

    /**
     * Disabling stops repeated submits while a request is in progress. Each success and failure
     * callback in the send and verify paths calls enableButton again.
     */
    private fun disableButton() {
        btnAction.isEnabled = false
        btnAction.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#CACACA"))
    }

    private fun enableButton() {
        btnAction.isEnabled = true
        btnAction.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#4862ED"))
    }

    /**
     * Called after a prefill, a picked number or a picker failure, so the field ends up editable
     * in each of those cases.
     */
    private fun enableManualPhoneNumber() {
        etMobile.isEnabled = true
        tvNumberPre.setTextColor(Color.parseColor("#7E7F7F"))
        etMobile.setBackgroundResource(AppResources.drawable.lib_login_rounded_corner_primary_white_sharp_active)
    }

    private fun handleSendOtp() {
        // Trim the mobile number
        val mobileNumber = etMobile.text.toString().trim()
        if (!isMobileNumberValid(mobileNumber, true)) {
            return
        }
        // Runs after the number check, so a bad number is reported before a missing terms
        // acceptance.
        if (!isTermsAndConditionChecked(true)) {
            return
        }

        saveNumberAndSendOtp(mobileNumber)
    }

    private fun saveNumberAndSendOtp(mobileNumber: String) {
        // The number is saved before the request and whatever its result, so getMobileNumber
        // returns the last number sent, even one whose send failed.
        LoginSharedPrefUtil.setString("userPhoneVerified", mobileNumber)
        val callback = object : Response.Callback<String> {
            override fun onSuccess(response: String?) {
                // Switching to verify mode first makes the next action tap verify the OTP instead
                // of sending another.
                isVerifyOtp = true
                // The retriever is started after the send succeeds. Its result comes back through
                // handleSmsResult.
                mobileSMSOtpUtil?.startSmsRetriever()
                enableButton()
                showProgressAndUpdateViewForOTPVerify()
            }

            override fun onFailure(e: Exception?) {
                llMobileProgress.visibility = View.GONE
                enableButton()
                // The error is shown only when both the exception and its message are non-null.
                // Otherwise the failure just hides the progress indicator.
                if (null != e) {
                    e.printStackTrace()
                    if (null != e.message) {
                        LibLoginUtil.showErrorMessage(e.message ?: "", activity)
                    }
                }
            }
        }
        llMobileProgress.visibility = View.VISIBLE
        tvProgressUpdate.visibility = View.GONE
        disableButton()
        // Call phone number verification api
        LoginNetworkManager.sendVerificationCode(activity, mobileNumber, host, callback)
    }

    private fun showProgressAndUpdateViewForOTPVerify() {
        llMobileProgress.visibility = View.GONE
        ivMainIcon.setImageResource(AppResources.drawable.ic_login_verify_number_2)
        llMobileEditable.visibility = View.GONE
        llMobileOTP.visibility = View.VISIBLE
        tvTitle.text = "OTP Verification!"
        // The subtitle prefixes +91 to the stored number and does not read the input field.
        tvSubTitle.text = "Confirm the OTP sent to +91 ${getMobileNumber()} "
        tvChangeMobileNumber.visibility = View.VISIBLE
        llResendOtp.visibility = View.VISIBLE
        btnAction.text = "Verify"
        // Each successful send, including a resend, restarts the countdown unless the resend
        // budget is spent.
        resetTimerAndStartTimer()
    }

    private fun handleVerifyOtp() {
        val mobileNumber = getMobileNumber()

        // Replaces the OTP listener on each verify tap. Its only effect is to hide the keyboard
        // once the OTP is complete.
        otpView.setOtpListener(object : OtpListener {
            override fun onInteractionListener() {}
            override fun onOTPComplete(otp: String) {
                LibLoginUIUtil.getInstance()?.hideKeyboard(otpView)
            }
        })

        // Call phone number verification api
        val callback = object : Response.Callback<String> {
            override fun onSuccess(result: String?) {
                enableButton()
                proceedAfterOTPVerify()
            }

            override fun onFailure(e: Exception?) {
                llMobileProgress.visibility = View.GONE
                enableButton()
                if (null != e && null != e.message) {
                    LibLoginUtil.showErrorMessage(e.message ?: "", activity)
                }
            }
        }
        val otpValue = otpView.otp
        // An empty OTP or one under 4 characters is rejected locally with an error on the OTP view.
        if (TextUtils.isEmpty(otpValue) || otpValue!!.length < 4) {
            otpView.showError()
            return
        }
        disableButton()
        llMobileProgress.visibility = View.VISIBLE
        tvProgressUpdate.visibility = View.GONE
        // The number comes from preferences, so it is the one the code was sent to, even if the
        // hidden field was edited after sending.
        LoginNetworkManager.verifyOtpCodeOnly(
            activity, mobileNumber, otpView.otp, host, callback
        )
    }

    private fun proceedAfterOTPVerify() {
        val profileMetadata = LoginSharedPrefUtil.getLibLoginProfileMetadata(activity)
        if (null != profileMetadata) {
            // is_class is checked before is_stream, so when both are positive only the class
            // branch runs. Both branches open the same popup and report success only after a
            // selection callback.
            if (profileMetadata.is_class > 0) {
                // Class
                ConfigManager.getInstance().setClass12ConfirmationPopup(true)
                LibPrimeBaseUtil.getInstance()
                    .manageClassSelectionPopup(this@LibLoginMobileVerifyActivity,
                        object : UserDataSelectListener {
                            override fun onUserDataSelect(userDataSelectModel: LoginUserDataSelectModel?) {
                                updateListener(true, TAG_SUCCESS)
                                setResult(Activity.RESULT_OK)
                                finishWithHideProgress()
                            }
                        })
            } else if (profileMetadata.is_stream > 0) {
                // Stream
                ConfigManager.getInstance().setClass12ConfirmationPopup(true)
                LibPrimeBaseUtil.getInstance()
                    .manageClassSelectionPopup(this@LibLoginMobileVerifyActivity,
                        object : UserDataSelectListener {
                            override fun onUserDataSelect(userDataSelectModel: LoginUserDataSelectModel?) {
                                updateListener(true, TAG_SUCCESS)
                                setResult(Activity.RESULT_OK)
                                finishWithHideProgress()
                            }
                        })
            } else {
                updateListener(true, TAG_SUCCESS)
                setResult(Activity.RESULT_OK)
                finishWithHideProgress()
            }
        } else {
            updateListener(true, TAG_SUCCESS)
            setResult(Activity.RESULT_OK)
            finishWithHideProgress()
        }
    }

    /**
     * Shows a success toast before finishing, so it appears as the screen closes.
     */
    private fun finishWithHideProgress() {
        LoginToast.success(activity, "Account Creation Successful.")
        finish()
    }

    private fun getUserNumber() {
        // While in verify mode, the number is not refilled and the picker is not reopened.
        if (isVerifyOtp) return

        // Get Mobile
        val mobileNumber = getMobileNumber()
        // A stored number from an earlier send is placed in the field and no picker is shown.
        if (!TextUtils.isEmpty(mobileNumber)) {
            etMobile.setText(mobileNumber)
            enableManualPhoneNumber()
            llMobileProgress.visibility = View.GONE
            return
        }

        // Open UI
        loginAuthUtil.openDropInUIPhoneNumber(object : ResultCallback<String> {
            override fun onFailureCallback(e: Exception) {
                llMobileProgress.visibility = View.GONE
                enableManualPhoneNumber()
            }

            override fun onSuccessCallback(phoneNumber: String) {
                llMobileProgress.visibility = View.GONE
                etMobile.setText(phoneNumber)
                enableManualPhoneNumber()
            }
        })
    }

    /**
     * Blocks only when the box is unchecked and showToast is true. The only caller passes true.
     */
    private fun isTermsAndConditionChecked(showToast: Boolean): Boolean {
        if (!cbAccept.isChecked && showToast) {
            BaseUtil.showToastCentre(activity, "Please accept the terms and conditions")
            return false
        }
        return true
    }

    private fun isMobileNumberValid(mobileNumber: String, showToast: Boolean): Boolean {
        if (mobileNumber.isEmpty()) {
            if (showToast) {
                etMobile.error = "Please enter your mobile number"
                etMobile.requestFocus()
            }
            return false
        } else {
            // Regular expression to match a valid mobile number
            val regex = "\\d+".toRegex() // \d+ matches one or more digits

            // Regex.matches must cover the whole string, so "9876543210" passes, while
            // "98765-43210" fails on the dash and "09876543210" fails on its length of 11.
            if (!regex.matches(mobileNumber) || mobileNumber.length != 10) {
                // The mobile number is not exactly 10 digits
                if (showToast) {
                    etMobile.error = "Please enter a valid mobile number"
                    etMobile.requestFocus()
                }
                return false
            }
        }
        return true
    }

    /**
     * Reads the value written by saveNumberAndSendOtp under the same key. It returns null before
     * the first send.
     */
    private fun getMobileNumber(): String? {
        return LoginSharedPrefUtil.getString("userPhoneVerified")
    }

    private fun showExitConfirmationDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Exit App")
        builder.setMessage("Are you sure you want to exit?")

        builder.setPositiveButton("Exit") { dialog, which ->
            finishAffinity()
        }

        builder.setNegativeButton("Cancel") { dialog, which ->
            dialog.dismiss()
        }

        builder.setCancelable(true)
        builder.show()
    }

    /**
     * Reports a status and a message to the LoginSdk callbacks, with the message wrapped in an
     * Exception. Exceptions are logged rather than rethrown, so the finishing steps that follow
     * still run.
     */
    private fun updateListener(status: Boolean, msg: String) {
        try {
            if (null != LoginSdk.getInstance()) {
                LoginSdk.getInstance().updateOnLoginCallbackArrayList(status, Exception(msg))
            }
        } catch (e: NullPointerException) {
            Log.e(TAG, e.toString())
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }
    }

    /*** OTP AUTO FILL - Start **/

    private fun initializeSmsRetriever() {

        mobileSMSOtpUtil = MobileSMSOtpUtil(this, object : LibLoginCallback<String> {
            override fun onComplete(success: Boolean, otp: String?) {
                // runOnUiThread keeps the OTP view update on the main thread, whatever thread
                // delivers the callback.
                runOnUiThread { handleSmsResult(success, otp) }
            }
        })

    }

    private fun handleSmsResult(success: Boolean, otp: String?) {
        if (success && otp != null) {
            Log.d(TAG, "✅ OTP received: $otp")
            // An auto-read OTP only fills the view. The user still taps Verify to submit it.
            otpView.setOTP(otp)
        } else {
            Log.e(TAG, "❌ Failed to get OTP: $otp")
        }
    }

    /*** OTP AUTO FILL - End **/

    /***** Resend OTP Codes - Start */



    private fun startTimer() {
        this.onResendButtonVisibility(View.VISIBLE)
        // Any running timer is cancelled before a new one is made, so a resend never leaves two
        // countdowns writing the same label.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(mTimeLeftInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimeLeftInMillis = millisUntilFinished
                updateCountDownText()
            }

            override fun onFinish() {
                // The budget is spent when a countdown ends, not when resend is tapped. A count
                // still >= 0 re-enables the link and a negative count hides the whole resend row.
                RESEND_OTP_COUNT--
                if (isResendOtpValid()) {
                    tvResendOtp.visibility = View.GONE
                    onResendButtonText("Resend OTP")
                    onResendButtonEnable(true)
                } else {
                    llResendOtp.visibility =View.GONE
                }
            }
        }.start()
    }

    /**
     * Hides the resend row once the budget is spent. Otherwise it resets to the full wait, shows
     * it and disables the link until the countdown finishes.
     */
    fun resetTimerAndStartTimer() {
        if (!isResendOtpValid()){
            llResendOtp.visibility = View.GONE
            return
        }
        mTimeLeftInMillis = RESEND_WAITING_TIME_IN_MILLIS
        updateCountDownText()
        this.onResendButtonEnable(false)
        startTimer()
    }

    private fun updateCountDownText() {
        // Whole seconds are split into minutes and seconds, so 180000 ms gives "03:00" and 65000
        // ms gives "01:05".
        val minutes = (mTimeLeftInMillis / 1000).toInt() / 60
        val seconds = (mTimeLeftInMillis / 1000).toInt() % 60

        val timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        this.onResendButtonText(timeFormatted)
    }


    private fun isResendOtpValid(): Boolean {
        return RESEND_OTP_COUNT >= 0
    }


    fun onResendButtonVisibility(value:Int) {
        btnResendOtp.visibility = value
    }
    private fun onResendButtonText(value:String) {
        btnResendOtp.text = value
    }
    private fun onResendButtonEnable(value:Boolean) {
        btnResendOtp.isEnabled = value
    }

    /***** Resend OTP Codes - End */

}
