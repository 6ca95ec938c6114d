/*
 * Collects a signed-in user's class, stream and phone number on one screen, then reports an
 * outcome code to LoginSdk and closes. onCreate starts a two-step network load: the login request
 * status supplies profile metadata, then the selection list is fetched and sorted. Only after both
 * steps succeed are the views bound and the saved choices restored from LoginSharedPrefUtil. Each
 * tap goes through onClick to a handler that changes the selected class, stream or phone state,
 * and updateUIData redraws the screen from those fields. Leaving by save, close or back calls
 * sendDataToServer, which queues a background upload only if a watched preference changed.
 */
package com.login.activity

import android.app.Activity
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.config.R
import com.config.util.BaseExtension.Companion.toIntList
import com.helper.callback.Response
import com.login.LoginSdk
import com.login.listeners.LibLoginVerifyOTPCallback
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
import com.payment.util.ResultCallback
import com.payment.util.UserDataSelectListener

/**
 * Also listens to preference changes so it knows whether anything it stored needs uploading.
 */
class LibLoginResultStateLoginUserDetails : AppCompatActivity(), View.OnClickListener,
    android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Passed to every network and OTP call so that they all use the same host setting.
     */
    private val apiHost = "host_login_state"
    private lateinit var activity: Activity
    private lateinit var nsvMainContainer: NestedScrollView
    private lateinit var llSelectStream: View
    private lateinit var llMobileNumber: View
    private lateinit var etStream: android.widget.EditText
    private lateinit var etMobileNo: android.widget.EditText
    private lateinit var tvClass10: TextView
    private lateinit var tvClass12: TextView
    private lateinit var tvSave: TextView
    /**
     * Set only in the success path of initMetadata; reading it before that request succeeds
     * throws, because it is lateinit.
     */
    private lateinit var loginMetadata: LoginRequestStatus
    private var libLoginProfileMetadata: LIBLoginProfileMetadata? = null
    private lateinit var userDataSelectModelServer: LoginUserDataSelectModelServer
    private var llProgress: View? = null
    /**
     * Ids of the class_exams entries the two class buttons select; stream entries are matched to a
     * class through their parent_id.
     */
    private val class12Id = 14
    private val class10Id = 12
    val colorGrayBG = "#ECEFF3"
    val colorGrayText = "#969A9E"
    lateinit var loginAuthUtil: LoginAuthUtil
        private set
    private var selectedStream: LoginUserDataSelectModel? = null
    private var selectedClass: LoginUserDataSelectModel? = null
    /**
     * Starts false, but is overwritten from LoginSdk at the end of onCreate and set true after a
     * successful OTP check.
     */
    private var isMobileNumberVerified: Boolean = false
    private var mobileNumber: String? = null
    /**
     * Raised by any preference change and cleared once an upload is queued, so repeated exits
     * don't queue duplicate uploads.
     */
    private var isSharedPreferenceChanged = false
    private var IS_USER_PROFILE_SYNC_COMPLETE = false
    /**
     * Its visibility is read by isSaveButtonEnable, so hiding or showing it changes whether saving
     * is allowed.
     */
    private lateinit var cvVerifyPhoneNumber: androidx.cardview.widget.CardView
    lateinit var libLoginUIUtil: LibLoginUIUtil
        private set

    /**
     * Status 1 is sent after a successful save and 3 on cancel or load failure; both paths pass an
     * Exception, an empty one when nothing failed.
     */
    private fun finishPage(
        status: Int,
        e: Exception
    ) {
        LoginSdk.getInstance().notifyResultLoginCallback(status, e)
        finish()
    }

    /**
     * Used by the close button and the back gesture: it syncs whatever was entered, then reports
     * status 3.
     */
    private fun handleCancel() {
        sendDataToServer()
        finishPage(3, Exception())
    }

    private fun handleClassSelect10() {
        // Skips the work when a non-12 class is already selected, so a repeat tap does not clear
        // anything.
        if (isClassSelect() && !isClassSelect12()) return
        selectedClass = userDataSelectModelServer.class_exams.find { it.id == class10Id }
        selectedStream = null
        // A stream belongs only to class 12, so both the field and its stored copy are cleared
        // when switching to class 10.
        LoginSharedPrefUtil.setString("lib_login_metadata_data_stream", null)
        saveClassData()
    }

    private fun handleClassSelect12() {
        // Unlike the class 10 path, the current stream is kept here.
        if (isClassSelect() && isClassSelect12()) return
        selectedClass = userDataSelectModelServer.class_exams.find { it.id == class12Id }
        saveClassData()
    }

    private fun handleMobileOptionClick() {
        val listener: ResultCallback<String> = object : ResultCallback<String> {
            override fun onSuccessCallback(result: String) {
                mobileNumber = result
                // Stored so that initData can restore the number when the screen is recreated; a
                // failed or cancelled pick changes nothing.
                LoginSharedPrefUtil.setString("userPhoneVerified", result)
                updateUIData()
            }

            override fun onFailureCallback(e: Exception) {}
        }
        loginAuthUtil.openDropInUIPhoneNumber(listener)
    }

    /**
     * Does nothing while the save button is drawn grey, matching the rule in isSaveButtonEnable.
     */
    private fun handleSaveButtonClick() {
        if (!isSaveButtonEnable()) return
        sendDataToServer()
        finishPage(1, Exception())
    }

    private fun handleSelectionStream() {
        val listener = object : UserDataSelectListener {

            override fun onUserDataSelect(item: LoginUserDataSelectModel?) {
                // A dismissed popup delivers null; the previous stream is kept.
                if (item == null) return
                selectedStream = item
                updateUIData()
            }

        }
        // With no class selected there is no parent to filter by, so no popup is opened.
        val classId = selectedClass?.id ?: return
        // Streams are the class_exams entries whose parent_id is the selected class id, for
        // example those with parent_id 14 when class 12 is chosen.
        val streamList =
            userDataSelectModelServer.class_exams.filter {
                it.parent_id == classId
            }
        val selectedClassId = libLoginProfileMetadata?.pre_select_metadata?.selection_class_ids
        if (!TextUtils.isEmpty(selectedClassId)) {
            val classListToDisplay = selectedClassId?.toIntList() ?: emptyList()
            val filterListWRTClass = streamList.filter {
                classListToDisplay.contains(it.id)
            }

        }
        // The popup is given the preference key for the stream, so the chosen item is passed along
        // with that key.
        openSelectionPopup(streamList.toMutableList(), "lib_login_metadata_data_stream", listener)

    }

    private fun handleVerifyPhoneNumber() {

        val callback = object : LibLoginVerifyOTPCallback {
            // Only a successful check changes state; on failure the verify card stays visible and
            // save remains blocked for class 12 with a stream.
            override fun onComplete(isSuuceess: Boolean) {
                if (isSuuceess) {
                    isMobileNumberVerified = true
                    cvVerifyPhoneNumber.visibility = View.GONE
                    updateUIData()
                    sendDataToServer()
                }
            }
        }
        libLoginUIUtil.handleBottomSheetVerifyOtp(
            callback,
            apiHost
        )
    }

    /**
     * Restores the last class, stream and phone number from preferences, then draws them; it must
     * run after initViews because updateUIData touches the bound views.
     */
    private fun initData() {
        selectedClass =
            LoginSharedPrefUtil.getLoginUserDataSelectModel(activity, "lib_login_metadata_data_class")
        selectedStream =
            LoginSharedPrefUtil.getLoginUserDataSelectModel(activity, "lib_login_metadata_data_stream")
        mobileNumber = LoginSharedPrefUtil.getString("userPhoneVerified")
        updateUIData()

    }

    /**
     * Loads in order: request status, then selection data, then views and saved state; a failure
     * in the first step closes the screen with status 3.
     */
    private fun initMetadata() {
        IS_USER_PROFILE_SYNC_COMPLETE = LoginSharedPrefUtil.getBoolean("lib_login_metadata_user_profile_sync_complete")

        val callbackUserSelection = object : LoginNetworkCallback<LoginUserDataSelectModelServer> {
            override fun onSuccess(model: LoginUserDataSelectModelServer) {
                userDataSelectModelServer = model
                // Sorting orders the class_exams entries by ranking, so the lists built from them
                // later come out in that order.
                if (model.class_exams.size > 1) {
                    model.class_exams.sortBy { it.ranking }
                }
                // Views are bound only here, so until this point the click listeners are not
                // attached and the lateinit views are unset.
                initViews()
                initData()
            }

        }

        val listener: Response.Callback<LoginRequestStatus> = object : Response.Callback<LoginRequestStatus> {
            override fun onFailure(e: Exception) {
                finishPage(
                    3,
                    e
                )

            }

            override fun onSuccess(success: LoginRequestStatus?) {
                // A null body is treated like a network failure.
                if (success == null) {
                    finishPage(
                        3,
                        Exception()
                    )
                    return
                }
                loginMetadata = success
                libLoginProfileMetadata = loginMetadata.libLoginProfileMetadata
                // The second request starts only once profile metadata is stored, because the
                // verify-button logic reads it later.
                LoginNetworkHelper.getInstance().fetchUserSelectionData(callbackUserSelection, apiHost)
            }

        }
        LoginNetworkManager.getLoginRequestStatus(activity, apiHost, listener)
    }


    private fun initPrivacyPolicy() {
        val tvPrivacyPolicy = findViewById<TextView>(R.id.lib_login_tv_login_result_policy)
        var message = getString(R.string.lib_accept_term_policy_result_login)
        // The word in the shared string resource is swapped so the notice matches this screen's
        // button.
        message = message.replace("Save","Submit")
        val policy = getString(R.string.lib_login_result_state_privacy_policy)
        LibLoginUtil.setTermPolicyMessageResult(
            tvPrivacyPolicy,
            this@LibLoginResultStateLoginUserDetails,
            message,
            policy,
            R.color.pmt_bg_blue,
            false
        )
    }

    /**
     * Binds every view and routes all clickable ones to onClick; called once, from the
     * selection-data callback.
     */
    private fun initViews() {
        setupToolBar()
        initPrivacyPolicy()
        llProgress = findViewById<View>(R.id.progress_layout)
        nsvMainContainer = findViewById(R.id.lib_login_nsv_content)
        llSelectStream = findViewById(R.id.login_ll_select_stream)
        llMobileNumber = findViewById(R.id.login_ll_select_mobile)
        etStream = findViewById(R.id.login_et_select_stream)
        etMobileNo = findViewById(R.id.login_et_second)
        tvClass12 = findViewById(R.id.lib_login_state_tv_class_12)
        tvClass10 = findViewById(R.id.lib_login_state_tv_class_10)
        tvSave = findViewById(R.id.lib_login_tv_profile_save)
        tvClass10.setOnClickListener(this)
        tvClass12.setOnClickListener(this)
        tvSave.setOnClickListener(this)
        findViewById<View>(R.id.login_v_select_second).setOnClickListener(this)
        findViewById<View>(R.id.login_v_select_stream).setOnClickListener(this)
        findViewById<View>(R.id.lib_login_iv_close).setOnClickListener(this)
        cvVerifyPhoneNumber = findViewById<androidx.cardview.widget.CardView>(R.id.lib_login_cv_profile_verify_number)
        cvVerifyPhoneNumber.setOnClickListener(this)
    }

    private fun isClassSelect(): Boolean {
        return if (selectedClass == null) false else true
    }

    /**
     * Is false whenever no class is chosen, so callers need not check for null first.
     */
    private fun isClassSelect12(): Boolean {
        if (!isClassSelect() || selectedClass == null) return false
        return selectedClass!!.id == class12Id
    }

    /**
     * The rules are checked top to bottom. Class 10 with a phone number falls through to true.
     * Class 12 needs a stream, then either verification or a hidden verify card. Example: class
     * 12, stream set, not verified and card visible gives false.
     */
    private fun isSaveButtonEnable() = when {
        !isClassSelect() -> false
        // For any selected class other than 12, a phone number is required; verification is not.
        !isClassSelect12() && TextUtils.isEmpty(mobileNumber) -> false
        isClassSelect12() && selectedStream == null -> false
        isClassSelect12() && selectedStream != null && isMobileNumberVerified -> true
        isClassSelect12() && selectedStream != null && cvVerifyPhoneNumber.isVisible -> false
        else -> true
    }


    /**
     * Wraps the caller's listener and forwards every selection, including null, unchanged.
     */
    private fun openSelectionPopup(
        data: List<LoginUserDataSelectModel>,
        metadataKey: String,
        callback: UserDataSelectListener
    ) {
        val listener: UserDataSelectListener = object : UserDataSelectListener {
            override fun onUserDataSelect(item: LoginUserDataSelectModel?) {
                callback.onUserDataSelect(item)
            }
        }
        LibPrimeBaseUtil.getInstance()
            .openSelectionPopup(activity, data, metadataKey, null, listener)
    }

    /**
     * Stores the selected class, which may be null, under the key that initData reads back, then
     * redraws.
     */
    private fun saveClassData() {
        LoginSharedPrefUtil.setLoginUserDataSelectModel(
            "lib_login_metadata_data_class",
            selectedClass
        )

        updateUIData()
    }

    /**
     * Marks the profile sync complete whenever the current entries would allow saving, even on
     * cancel.
     */
    private fun sendDataToServer() {
        if (isSaveButtonEnable()) {
            LoginSharedPrefUtil.setBoolean("lib_login_metadata_user_profile_sync_complete",true)
        }
        // Without a recorded preference change since the last upload there is nothing new to send.
        if (!isSharedPreferenceChanged) return
        // Profile upload runs in the background once a network connection is available
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build();

        val updateWorkRequest = OneTimeWorkRequest.Builder(UpdateProfileWorker::class.java)
            .setConstraints(constraints)
            .build();
        WorkManager.getInstance(activity).enqueue(updateWorkRequest);
        // Reset after queueing so that a later exit uploads again only after another change.
        isSharedPreferenceChanged = false
    }

    private fun setupToolBar() {
        val supportActionBar = supportActionBar
        supportActionBar?.setTitle(R.string.lib_login_result_state_sign_in_title_tool_bar)
    }

    /**
     * Selected buttons get the green resource colour and white text; unselected ones get the grey
     * background and grey text. SRC_IN keeps the shape of the background and replaces its colour.
     */
    private fun updateClassTVUI(
        view: TextView,
        isSelected: Boolean
    ) {
        val backgroundColor =
            if (isSelected) ContextCompat.getColor(
                this@LibLoginResultStateLoginUserDetails,
                R.color.lib_login_profile_status_green
            ) else colorGrayBG.toColorInt()
        val textColor = if (isSelected) Color.WHITE else colorGrayText.toColorInt()
        view.setBackgroundTintList(ColorStateList.valueOf(backgroundColor))
        view.setBackgroundTintMode(PorterDuff.Mode.SRC_IN)
        view.setTextColor(textColor)
    }

    /**
     * Before a class is chosen both buttons keep their layout styling; after that exactly one is
     * highlighted, class 10 for any id other than 14.
     */
    private fun updateClassUIData() {
        selectedClass?.let {
            updateClassTVUI(tvClass12, isClassSelect12())
            updateClassTVUI(tvClass10, isClassSelect12().not())
        }

    }

    /**
     * A verified number hides the whole phone section; otherwise a known number is shown and the
     * verify card is re-evaluated.
     */
    private fun updateMobileNumberUIData() {
        if (isMobileNumberVerified) {
            llMobileNumber.visibility = View.GONE
            return
        }
        if (!TextUtils.isEmpty(mobileNumber)) {
            etMobileNo.setText(mobileNumber)
            updateVerifyPhoneButtonVisibility()
            etMobileNo.setBackgroundResource(R.drawable.pmt_bg_dlg_edittext_white_green)
        }

    }

    /**
     * Mirrors isSaveButtonEnable so the colour always matches whether handleSaveButtonClick will
     * act.
     */
    private fun updateSaveButtonUI() {
        val backgroundColor =
            if (isSaveButtonEnable()) {
                ContextCompat.getColor(
                    this@LibLoginResultStateLoginUserDetails,
                    R.color.pmt_bg_blue
                )
            } else {
                colorGrayBG.toColorInt()
            }

        tvSave.setBackgroundTintList(ColorStateList.valueOf(backgroundColor))
        tvSave.setBackgroundTintMode(PorterDuff.Mode.SRC_IN)
    }

    /**
     * The stream row shows whenever a stream is set or class 12 is chosen; for class 12 with no
     * stream it shows the empty field styled grey.
     */
    private fun updateStreamUIData() {
        if (selectedStream != null) {
            llSelectStream.setVisibility(View.VISIBLE)
            etStream.setText(selectedStream!!.title)
            etStream.setBackgroundResource(R.drawable.pmt_bg_dlg_edittext_white_green)
        } else if (selectedClass != null && isClassSelect12()) {
            llSelectStream.setVisibility(View.VISIBLE)
            etStream.setText("")
            etStream.setHint("Stream")
            etStream.setBackgroundResource(R.drawable.pmt_bg_dlg_edittext_white_gray)
        } else {
            llSelectStream.setVisibility(View.GONE)
        }
    }

    /**
     * Called after every state change; the save button is drawn last, after the verify card
     * visibility it depends on has been updated.
     */
    private fun updateUIData() {
        updateStreamUIData()
        updateClassUIData()
        updateMobileNumberUIData()
        updateSaveButtonUI()
    }

    /**
     * Needs both a number and loaded metadata; without either, the verify card keeps its current
     * visibility.
     */
    private fun updateVerifyPhoneButtonVisibility() {
        if(TextUtils.isEmpty(mobileNumber)) return
        if(libLoginProfileMetadata == null) return
        LibLoginUtil.updateVerifyPhoneButtonVisibility(
            activity, libLoginProfileMetadata!!,
            selectedClass,selectedStream,
            cvVerifyPhoneNumber)

    }

    /**
     * Ids with no handler, or a null view, are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.getId()) {
            R.id.login_v_select_second -> handleMobileOptionClick()
            R.id.login_v_select_stream -> handleSelectionStream()
            R.id.lib_login_state_tv_class_12 -> handleClassSelect12()
            R.id.lib_login_state_tv_class_10 -> handleClassSelect10()
            R.id.lib_login_tv_profile_save -> handleSaveButtonClick()
            R.id.lib_login_cv_profile_verify_number -> handleVerifyPhoneNumber()
            R.id.lib_login_iv_close ->handleCancel()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lib_login_result_state_user_details)
        activity = this
        // Starts the asynchronous load; the views are bound later from its callbacks.
        initMetadata()
        libLoginUIUtil = LibLoginUIUtil.getInstance(this)
        libLoginUIUtil.registerReciever()
        loginAuthUtil = LoginAuthUtil(this)
        loginAuthUtil.register()
        // From here on, any preference write marks the profile as needing upload.
        LoginSharedPrefUtil.registerOnSharedPreferenceChangeListener(this)
        // Back navigation is treated as cancel, so it also syncs and reports status 3.
        onBackPressedDispatcher.addCallback(this){
            handleCancel()
        }
        isMobileNumberVerified = LoginSdk.getInstance().isMobileVerify()
    }

    /**
     * The key is ignored, so a change to any preference counts.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        isSharedPreferenceChanged = true
    }
}
