/*
 * Gates PDF and MCQ downloads behind login and, for signed-in users, behind a verification step,
 * and reports the outcome through an onContinue(Boolean) callback. The public download entry
 * points go through handleDownloadV2, which either continues at once, opens the mobile login
 * screen, or shows the login popup. handlePrimeDialog builds the prime dialog, and
 * setDataInPrimeView fills it and picks email or mobile verification. Mobile verification runs in
 * two stages on one shared ProgressButton: "Get OTP" sends a code, then handleMobileNumberClick
 * swaps the view to OTP entry and handleOTPProcess rebinds the same button to verify the code. The
 * dialog field holds whichever dialog was opened last, so every network handler dismisses that
 * one.
 */
package com.login.prime

import android.app.Activity
import android.app.Dialog
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.config.R
import com.helper.callback.Response
import com.helper.util.BaseUtil
import com.login.LoginSdk
import com.login.authutil.MobileSmsUtil
import com.login.listeners.LibLoginCallback
import com.login.model.LIBLoginFeatureMetadata
import com.login.model.LibLoginModelLoginUser
import com.login.util.LibLoginUIUtil
import com.login.util.LibLoginUtil
import com.login.util.LoginNetworkManager
import com.login.util.LoginSharedPrefUtil
import com.login.util.LoginToast
import com.login.util.LoginUtil
import com.login.util.OnLoginCallback
import com.otpview.OTPTextView
import com.payment.util.ResultCallback
import otp.OtpListener
import progressbutton.ProgressButton

/**
 * The constructor casts the given Activity to AppCompatActivity, so passing any other Activity
 * type throws ClassCastException when the object is built.
 */
class LibPrimeUtil(context: Activity) {

    /**
     * Shared by the prime dialog and the login dialog and overwritten each time either opens;
     * callbacks dismiss whatever it points to when they run.
     */
    var dialog: Dialog? = null
    private var mobileSmsUtil: MobileSmsUtil? = null
    /**
     * Assigned only in handleOTPProcess; until then the safe call in smsOTPCallback drops any code
     * that arrives.
     */
    private var otpView: OTPTextView? = null
    val activity: AppCompatActivity = context as AppCompatActivity
    private val libLoginUIUtil = LibLoginUIUtil.getInstance(activity)

    /**
     * Receives codes read by MobileSmsUtil and writes them into the current OTP view; a null code
     * is ignored.
     */
    private val smsOTPCallback: LibLoginCallback<String> = object : LibLoginCallback<String> {
        override fun onComplete(success: Boolean, otp: String?) {
            otp?.let { otpView?.setOTP(it) }
        }
    }

    /**
     * Runs after the property initializers above it, so activity and smsOTPCallback are already
     * set when MobileSmsUtil is built.
     */
    init {
        mobileSmsUtil = MobileSmsUtil(activity, smsOTPCallback)
    }

    /**
     * Created in handleMobileAuth and later relabelled and rebound for OTP entry; it stays null on
     * the email path, where the safe calls make every use a no-op.
     */
    var progressButton: ProgressButton? = null

    /**
     * Users who signed in with a mobile OTP verify their email,
     * all others verify their mobile number.
     */
    private fun handleAuth(
        dailog: View,
        onContinue: (Boolean) -> Unit,
    ) {
        val login_provider = LoginSharedPrefUtil.getString("login_provider")
        // The provider is lowercased before the compare, so a stored "MOBILE_OTP" selects email
        // verification, while a null, empty or any other provider selects mobile verification.
        val isOldUser = !TextUtils.isEmpty(login_provider) && (login_provider!!.lowercase() == "mobile_otp")

        val title = if (isOldUser) "email" else "mobile number"

        if (isOldUser) {
            handleEmailAuth(dailog, onContinue)
        } else {
            handleMobileAuth(dailog, onContinue)
        }
        (dailog.findViewById<View>(R.id.lib_prime_tv_auth_title) as TextView).text =
            "Verify your $title to become"
    }


    /**
     * Same routing as handleDownloadV2, except that logged-in users outside metadata version 2 go
     * through the prime popup. The feature counter for the matching download type rises only when
     * a popup reports true.
     */
    private fun handleDownload(typeDownload: Boolean, onContinue: (Boolean) -> Unit) {
        val type_download = if (typeDownload)
            LIBLoginFeatureMetadata.TypeDownload.PDF
        else LIBLoginFeatureMetadata.TypeDownload.MCQ

        val downloadLoginUiShow = if (typeDownload)
            "lib_login_metadata_pdf_download_login"
        else "lib_login_metadata_mcq_download_login"
        val downloadPrimeUIShow = if (typeDownload)
            "lib_login_metadata_pdf_download_prime"
        else "lib_login_metadata_mcq_download_prime"

        if (LoginSdk.getInstance().isUserLoginComplete) {
            if (LoginSharedPrefUtil.isLibLoginMetadataVersion2()) {
                // Under metadata version 2: a verified mobile continues; if class-id gating is on
                // for the current class, the mobile login screen opens instead; otherwise the flow
                // continues.
                if(LoginSdk.getInstance().isMobileVerify()) {
                    onContinue.invoke(true)
                }else if(LibLoginUtil.isMobileVerifyClassIdsEnable(activity) && LibLoginUtil.isMobileVerifyClassIdsEnableForCurrentClass(
                        activity)){
                    // onContinue is not called on this branch, so the caller gets no result from
                    // it.
                    LoginSdk.openMobileLoginV2(activity)
                }else{
                    onContinue.invoke(true)
                }
            } else {
                handlePrimePopup(type_download) {
                    if (it) {
                        LoginSharedPrefUtil.increaseFeatureDownloadCount(downloadPrimeUIShow)
                    }
                    onContinue.invoke(it)
                }
            }
        } else {
            handleLoginPopup(activity, type_download) {
                if (it) {
                    LoginSharedPrefUtil.increaseFeatureDownloadCount(downloadLoginUiShow)
                }
                onContinue.invoke(it)
            }
        }
    }

    /**
     * true selects PDF and false selects MCQ, both for the feature type and for the counter key.
     * Logged-in users outside metadata version 2 continue at once, and only the login popup path
     * increments a counter.
     */
    private fun handleDownloadV2(typeDownload: Boolean, onContinue: (Boolean) -> Unit) {
        val type_download = if (typeDownload)
            LIBLoginFeatureMetadata.TypeDownload.PDF
        else LIBLoginFeatureMetadata.TypeDownload.MCQ

        val downloadLoginUiShow = if (typeDownload)
            "lib_login_metadata_pdf_download_login"
        else "lib_login_metadata_mcq_download_login"

        if (LoginSdk.getInstance().isUserLoginComplete) {
            if (LoginSharedPrefUtil.isLibLoginMetadataVersion2()) {
                if(LoginSdk.getInstance().isMobileVerify()) {
                    onContinue.invoke(true)
                }else if(LibLoginUtil.isMobileVerifyClassIdsEnable(activity) && LibLoginUtil.isMobileVerifyClassIdsEnableForCurrentClass(
                        activity)){
                    LoginSdk.openMobileLoginV2(activity)
                }else{
                    onContinue.invoke(true)
                }
            } else {
                onContinue.invoke(true)
            }
        } else {
            // This branch runs only when login is incomplete, so handleLoginPopup passes its own
            // early return and always reaches the feature check.
            handleLoginPopup(activity, type_download) {
                if (it) {
                    LoginSharedPrefUtil.increaseFeatureDownloadCount(downloadLoginUiShow)
                }
                onContinue.invoke(it)
            }
        }
    }

    /**
     * Updates the user's email through Google sign-in.
     */

    private fun handleEmailAuth(
        dailog: View,
        onContinue: (Boolean) -> Unit,
    ) {
        // Hides the mobile number section so only the account button is offered for email
        // verification.
        dailog.findViewById<View>(R.id.lib_prime_ll_mobile_auth_container).visibility =
            View.GONE
        dailog.findViewById<View>(R.id.bSignUpGPlus).visibility = View.VISIBLE

        // On success the email is stored before syncEmailToServer runs, so the profile update
        // sends the new address. Failure does nothing, and the dialog stays open.
        val resultCallBack: ResultCallback<String> = object : ResultCallback<String> {
            override fun onSuccessCallback(result: String) {
                LoginSharedPrefUtil.setString("userEmail", result)
                syncEmailToServer(true, onContinue)
            }

            override fun onFailureCallback(e: Exception) {
            }
        }
        dailog.findViewById<View>(R.id.bSignUpGPlus)
            .setOnClickListener {
                // If getLoginAuthUtil returns null, the click does nothing.
                mobileSmsUtil?.getLoginAuthUtil()?.openDropInUiGoogle(resultCallBack)
            }
    }


    /**
     * Verifies the user's mobile number with an OTP.
     */

    private fun handleMobileAuth(
        dailog: View,
        onContinue: (Boolean) -> Unit,
    ) {
        // Both views are read as nullable, so the visibility swaps below are skipped if the layout
        // lacks them.
        val btp_btn_disable: Button? = dailog.findViewById(R.id.btp_btn_action_disable)
        val ll_btn_action: LinearLayout? = dailog.findViewById(R.id.ll_btn_action)

        val mobileUpdate = object : ResultCallback<String> {
            // The picked number fills the field and is stored under userPhoneVerified. The "Get
            // OTP" click reads LoginSharedPrefUtil.getUserPhoneNumber, not this text field.
            override fun onSuccessCallback(result: String) {
                dailog.findViewById<EditText>(R.id.login_et_mobile_number).setText(result)
                LoginSharedPrefUtil.setString("userPhoneVerified", result)
                ll_btn_action?.visibility = View.VISIBLE
                btp_btn_disable?.visibility = View.GONE
            }

            override fun onFailureCallback(e: Exception) {
            }
        }
        dailog.findViewById<View>(R.id.login_v_select_mobile_number)
            .setOnClickListener {
                mobileSmsUtil?.getLoginAuthUtil()?.openDropInUIPhoneNumber(mobileUpdate)
            }

        // Success moves the dialog to the OTP stage. Failure shows the error and reports true, but
        // it leaves the dialog open and the button in progress.
        val callback = object : Response.Callback<String> {
            override fun onSuccess(result: String) {
                progressButton?.revertProgress(null)
                handleMobileNumberClick(dailog, onContinue)
            }

            override fun onFailure(e: Exception?) {
                e?.printStackTrace()
                e?.message?.let { LibLoginUtil.showErrorMessage(it, activity) }
                onContinue.invoke(true)
            }
        }

        val clickLister = object : ProgressButton.Listener {
            override fun onClicked(v: View?) {
                // With no stored number, no request is sent. The button is reset and the user is
                // asked to update the number.
                if(TextUtils.isEmpty(LoginSharedPrefUtil.getUserPhoneNumber(activity))) {
                    progressButton?.revertProgress(null)
                    BaseUtil.showToastCentre(activity, "Please update the mobile number")
                } else {
                    progressButton?.startProgress()
                    LoginNetworkManager.sendVerificationCode(activity,
                        LoginSharedPrefUtil.getUserPhoneNumber(activity),
                        "host_login_otp",
                        callback)
                }
            }
        }


        // Wraps the lib_prime_ll_mobile_number view and is kept in the field, so the OTP stage can
        // relabel the same button and replace its listener.
        progressButton =
            ProgressButton.create(activity,
                dailog.findViewById<View>(R.id.lib_prime_ll_mobile_number))
                .setText("Get OTP")
                .setListener(clickLister)

        // When a number is already stored, the field is prefilled and the enabled action row
        // replaces the disabled button, just as after picking a number.
        if(!TextUtils.isEmpty(LoginSharedPrefUtil.getUserPhoneNumber(activity))){
            dailog.findViewById<EditText>(R.id.login_et_mobile_number).setText(LoginSharedPrefUtil.getUserPhoneNumber(activity))
            ll_btn_action?.visibility = View.VISIBLE
            btp_btn_disable?.visibility = View.GONE
        }

    }

    /**
     * Stores the OTP view in the shared field before SMS consent starts, so a code read from SMS
     * is written into this view.
     */
    private fun handleOTPProcess(dailog: View?, onContinue: (Boolean) -> Unit) {
        otpView = dailog?.findViewById(R.id.otp_view)
        mobileSmsUtil?.startSmsUserConsent()

        otpView?.setOtpListener(object : OtpListener {
            override fun onInteractionListener() {
            }

            // Completing the code only hides the keyboard; verification waits for the button
            // press.
            override fun onOTPComplete(otp: String) {
                libLoginUIUtil.hideKeyboard(otpView)
            }
        })

        // Both outcomes report true and dismiss the dialog, and failure also shows the error. A
        // failed verification therefore does not block the caller.
        val callback = object : Response.Callback<String> {
            override fun onSuccess(result: String) {
                LoginToast.success(activity,
                    "Congratulations! Your mobile number is now verified.")
                onContinue.invoke(true)
                dialog?.dismiss()
            }

            override fun onFailure(e: Exception?) {
                e?.message?.let { LibLoginUtil.showErrorMessage(it, activity) }
                onContinue.invoke(true)
                dialog?.dismiss()
            }
        }
        val clickLister = object : ProgressButton.Listener {
            override fun onClicked(v: View?) {
                otpView?.let { otpTextView ->
                    /*Check View Valid*/
                    if (TextUtils.isEmpty(otpTextView.otp) || otpTextView.otp!!.length < 4) {
                        otpTextView.showError()
                        return
                    }
                    progressButton?.startProgress()
                    LoginNetworkManager.verifyOtpCodeOnly(activity,
                        LoginSharedPrefUtil.getUserPhoneNumber(activity),
                        otpTextView.otp,
                        "host_login_otp",
                        callback)
                }
            }
        }
        // Replaces the "Get OTP" listener on the same button, so the next press verifies the code
        // instead of sending a new one.
        progressButton?.setListener(clickLister)
    }


    /***
     * logic data policy
     */

    private fun setDataUIPolicy(view: TextView, activity: Activity) {
        // Html.FROM_HTML_MODE_LEGACY needs API 24 or later. A tap anywhere on the text opens the
        // policy string resource through LibLoginUtil.openLink.
        view.text = Html.fromHtml("By continueing, you agree to our " +
                "<b><font color='#2D81F7'>terms</font> and <font color='#2D81F7'>privacy policy</font></b>.",
            Html.FROM_HTML_MODE_LEGACY)
        view.setOnClickListener {
            val policy = activity.getString(R.string.lib_login_accept_term_policy_data_gather)
            LibLoginUtil.openLink(activity, "Privacy policy", policy)
        }
    }


    private fun setDataUIPrimeUserRow(users_image: TextView, prime_img1: ImageView) {
        // Fixed intro text; the image below is requested twice into the same ImageView, first
        // through LoginUtil with a placeholder and then through the SDK's Picasso instance.
        users_image.text = Html.fromHtml("<font color='#7A8B94'>Benefit yourself with </font>" +
                "<b><font color='#2D81F7'>Prime</font></b> <b><i><font color='#374957'>like Alex Morgan " +
                "&amp; 136 more students did.</font></i></b>",
            Html.FROM_HTML_MODE_LEGACY)

        LoginUtil.loadUserImage(
            "https://cdn.example/viewncert/design-april-2022/images/prime-members.png",
            prime_img1,
            R.drawable.ic_pmt_user_place_holder_image,
            false)
        LoginSdk.getInstance().picasso.load("https://cdn.example/viewncert/design-april-2022/images/prime-members.png")
            .into(prime_img1)
    }

    private fun setHTMLMobileOtp(tv_otp_text: TextView) {
        // The stored number is read when this runs and inserted as bold HTML.
        tv_otp_text.text =
            Html.fromHtml("Please enter OTP sent to <b>" + LoginSharedPrefUtil.getUserPhoneNumber(
                activity) + "</b>",
                Html.FROM_HTML_MODE_LEGACY)
    }


    /**
     * Update SYNC email with showProgress state
     */

    private fun syncEmailToServer(showProgress: Boolean, onContinue: (Boolean) -> Unit) {
        // Sends the current user detail, which now holds the email stored just before. With
        // showProgress true, each outcome shows a toast and dismisses the dialog; both outcomes
        // report true.
        val userDetail = LoginUtil.getUserDetail()
        val callback = object : Response.Callback<LibLoginModelLoginUser> {
            override fun onSuccess(modelLogInSign: LibLoginModelLoginUser) {
                if (showProgress) {
                    LoginToast.success(activity, "Success")
                    dialog?.dismiss()
                }
                onContinue.invoke(true)
            }

            override fun onFailure(e: Exception?) {
                if (showProgress) {
                    e?.let { LoginToast.failure(activity, e.message) }
                    dialog?.dismiss()
                }
                onContinue.invoke(true)
            }
        }
        // activity is non-null, so this block always runs; the request gets the application
        // context.
        activity?.let {
            LoginNetworkManager.requestUpdateProfile(it.applicationContext,
                userDetail,
                null,
                showProgress,
                callback)
        }
    }


    /**
     * Login Mandatory Popup on based isFeatureEnable
     */

    fun handleLoginPopup(
        activity: Activity,
        type_download: LIBLoginFeatureMetadata.TypeDownload,
        onContinue: (Boolean) -> Unit,
    ) {
        // An already logged-in user returns here with no onContinue call, so callers must handle
        // that case before calling.
        if (LoginSdk.getInstance().isUserLoginComplete) {
            return
        }
        // The feature check for this download type decides whether the login popup is shown or the
        // flow continues at once.
        val isLoginMandatoryEnable =
            LibPrimeBaseUtil.getInstance().isFeatureEnable(activity, type_download, false)
        if (isLoginMandatoryEnable) {
            showLoginPopup(activity, onContinue)
        } else {
            onContinue.invoke(true)
        }
    }

    /**
     * Prime Create Active Popup on based isPrimeUIValid
     */
    fun handlePrimePopup(
        type_download: LIBLoginFeatureMetadata.TypeDownload,
        onContinue: (Boolean) -> Unit,
    ) {
        // When isPrimeUIValid is false for this type, no dialog is shown and the flow continues.
        val isReturnV2State = LibPrimeBaseUtil.getInstance().isPrimeUIValid(activity, type_download)
        if (isReturnV2State) {
            handlePrimeDialog(onContinue)
        } else {
            onContinue.invoke(true)
        }
    }

    /**
     * Called after the code is sent. It hides the number header and row, relabels the shared
     * button, shows the OTP views, and then wires OTP verification.
     */
    fun handleMobileNumberClick(view: View, onContinue: (Boolean) -> Unit) {
        view.findViewById<View>(R.id.lib_prime_ll_mobile_header).visibility = View.GONE
        view.findViewById<View>(R.id.lib_prime_rl_mobile_number).visibility = View.GONE

        progressButton?.setText("Verify OTP")
        view.findViewById<View>(R.id.lib_prime_ll_otp_header).visibility = View.VISIBLE
        view.findViewById<View>(R.id.otp_view_holder).visibility = View.VISIBLE

        val tv_otp_text = view.findViewById<View>(R.id.lib_prime_tv_otp_text) as TextView
        setHTMLMobileOtp(tv_otp_text)
        handleOTPProcess(view, onContinue)
    }


    /**
     * Binds the policy text, the close button, and the prime user row, then sets up email or
     * mobile verification. Close uses cancel, so onContinue is not called when the user closes.
     */
    fun setDataInPrimeView(view: View, onContinue: (Boolean) -> Unit) {

        setDataUIPolicy((view.findViewById<View>(R.id.lib_prime_tv_result_policy) as TextView),
            activity)

        val iv_close = view.findViewById<View>(R.id.iv_dialog_close)
        iv_close.setOnClickListener {
            dialog?.cancel()
        }
        // Users Image Load on based initial TextView
        val tv_users_image =
            view.findViewById<View>(R.id.lib_prime_tv_users_intro) as TextView
        val prime_img1 = view.findViewById<View>(R.id.lib_prime_iv_user_image_1) as ImageView
        setDataUIPrimeUserRow(tv_users_image, prime_img1)

        handleAuth(view, onContinue)
    }

    /**
     * Shows the prime dialog
     */
    fun handlePrimeDialog(onContinue: (Boolean) -> Unit) {
        // Any exception while building the dialog, including the NullPointerException from a
        // missing container, is printed and swallowed, and onContinue is never called.
        try {
            dialog = Dialog(activity, R.style.DialogThemeFullScreen)
            dialog?.setContentView(R.layout.layout_lib_prime_active_dialog)

            val dailog = dialog?.findViewById<View>(R.id.lib_prime_ll_dialog_container)
            setDataInPrimeView(dailog!!, onContinue)

            dialog?.show()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * Login Create
     */
    fun showLoginPopup(activity: Activity, onContinue: (Boolean) -> Unit) {
        // Login failure reports true and leaves the popup open. Success reports true and dismisses
        // it. A skip reports false, which callers treat as "do not continue".
        val loginCallback = object : OnLoginCallback {
            override fun onLoginFailure(exception: Exception?) {
                onContinue.invoke(true)
            }

            override fun onLoginSuccess() {
                onContinue.invoke(true)
                dialog?.dismiss()
            }

            override fun onLoginSkipped() {
                super.onLoginSkipped()
                onContinue.invoke(false)
            }
        }

        try {
            val loginDialog = Dialog(activity, R.style.DialogThemeFullScreen)
            // Stored in the shared field so onLoginSuccess dismisses this popup.
            dialog = loginDialog
            loginDialog.setContentView(R.layout.layout_lib_login_active_dialog)
            loginDialog.findViewById<TextView>(R.id.lib_prime_tv_sign_up)
                .setText(Html.fromHtml("New ? <b><font color='#2D81F7'>Sign Up</font></b>",
                    Html.FROM_HTML_MODE_LEGACY))

            val tv_policy = loginDialog.findViewById<View>(R.id.lib_prime_tv_result_policy) as TextView
            setDataUIPolicy(tv_policy, activity)

            val iv_close = loginDialog.findViewById<View>(R.id.iv_dialog_close)
            iv_close.setOnClickListener {
                loginDialog.dismiss()
            }

            val tv_login = loginDialog.findViewById<View>(R.id.lib_prime_tv_login)
            tv_login.setOnClickListener {
                // The login and sign-up texts open the same login flow with identical arguments
                // and callback.
                LoginSdk.getInstance().setLoginCallback(loginCallback).openLogin(activity,
                    false,
                    false)
            }

            val tv_sign_up = loginDialog.findViewById<View>(R.id.lib_prime_tv_sign_up)
            tv_sign_up.setOnClickListener {
                LoginSdk.getInstance().setLoginCallback(loginCallback).openLogin(activity,
                    false,
                    false)
            }

            loginDialog.show()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    fun handlePrimeEmbedLayout(view: View) {
        // Uses a null download type for the first check; after the prime dialog reports, the
        // single-argument overload decides whether the embedded block stays visible.
        val iSPrimeActiveVersion2 =
            LibPrimeBaseUtil.getInstance().isPrimeUIValid(activity, null)
        if (iSPrimeActiveVersion2) {
            val ll_prime_view = view.findViewById<View>(R.id.lib_prime_ll_view_container)

            ll_prime_view?.let { primeView ->
                primeView.visibility = View.VISIBLE
                val tv_prime_active = view.findViewById<View>(R.id.lib_prime_tv_prime_active)
                tv_prime_active.setOnClickListener {
                    handlePrimeDialog {
                        primeView.visibility =
                            if (LibPrimeBaseUtil.getInstance().isPrimeUIValid(activity)) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    /**
     * Both public download entry points go through handleDownloadV2, with true for PDF and false
     * for MCQ.
     */
    fun handlePDFDownload(onContinue: (Boolean) -> Unit) {
        handleDownloadV2(true, onContinue)
    }

    fun handleMCQDownload(onContinue: (Boolean) -> Unit) {
        handleDownloadV2(false, onContinue)
    }
}
