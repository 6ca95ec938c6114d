/*
 * Collects a user's email, verified mobile number and up to three server-defined fields, posts
 * them to the server and reports a status of 1, 2 or 3 through LoginSdk before closing. onCreate
 * may close at once when user data is already preset; otherwise it loads metadata and builds the
 * UI, first registering the current Firebase user with the server when no user data exists yet.
 * The preference keys userEmail and userPhoneVerified hold login results, decide which sections
 * show and supply the email and mobile values sent on save. Views other than vContainer are bound
 * only in initViews, which createUI runs.
 */
package com.login.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.config.R
import com.config.util.ConfigUtil
import com.config.util.EncryptData
import com.google.firebase.auth.FirebaseUser
import com.helper.callback.Response
import com.helper.util.BaseUtil
import com.login.LoginSdk
import com.login.model.LIBLoginMetadataResultLogin
import com.login.model.LIBLoginMetadataResultLoginUI
import com.login.model.LIBLoginMetadataResultLoginUIInputField
import com.login.model.LibLoginSignUpResponseFastResult
import com.login.util.LibLoginUtil
import com.login.util.LoginAuthUtil
import com.login.util.LoginNetworkCallback
import com.login.util.LoginNetworkHelper
import com.login.util.LoginNetworkManager
import com.login.util.LoginSharedPrefUtil
import com.login.util.LoginToast
import com.login.util.LoginUtil
import com.payment.util.ResultCallback
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

/**
 * onTouch turns a finger lift into the same onClick dispatch, so both listener roles share one
 * routing table.
 */
class LibLoginResultLoginActivity : AppCompatActivity(), View.OnClickListener, View.OnTouchListener {

    private lateinit var ivBoardImage: ImageView
    private lateinit var tvPolicy: TextView
    private lateinit var tvGuide: TextView
    private lateinit var tvTitle: TextView

    private lateinit var etEmail: EditText
    private lateinit var etMobile: EditText
    private lateinit var etInput1: EditText
    private lateinit var etInput2: EditText
    private lateinit var etInput3: EditText

    private lateinit var tvMobile: TextView
    private lateinit var tvEmail: TextView
    private lateinit var tvInput1: TextView
    private lateinit var tvInput2: TextView
    private lateinit var tvInput3: TextView

    private lateinit var llInput2: LinearLayout
    private lateinit var llInput3: LinearLayout

    /**
     * Scrolling content root, bound and hidden in fetchMetadata so the page shows nothing until
     * initViews makes it visible.
     */
    private lateinit var vContainer: View
    private lateinit var vDataContainer: View
    /**
     * Progress overlay shown while the Google email login and its server call run.
     */
    private lateinit var vProgressContainer: View

    private lateinit var loginAuthUtil: LoginAuthUtil
    private lateinit var activity: Activity

    /**
     * Set only by a successful metadata fetch; while it is null, processMetadataUI and
     * handleClickSave return without doing anything.
     */
    private var metadata: LIBLoginMetadataResultLoginUI? = null

    private fun checkIfUserDataPreSet() {
        // A true result closes the page at once with status 1; onCreate then checks isFinishing so
        // no metadata is loaded for a closing page.
        if (LibLoginUtil.checkIfUserDataPreSet()) {
            finishPage(1, null)
        }
    }

    private fun createUI() {
        // Views must be bound before processMetadataUI fills them.
        initViews()
        processMetadataUI()
    }

    private fun fetchMetadata() {
        val callBack = object : Response.Callback<LIBLoginMetadataResultLogin> {
            override fun onFailure(error: Exception?) {
                finishPage(2, error)
            }

            override fun onSuccess(result: LIBLoginMetadataResultLogin?) {

                // isResultLogin is nullable, so only an explicit true passes; a null result, a
                // false or null flag, or missing ui_data all close with status 3.
                if (result == null || result.isResultLogin != true || result.ui_data == null) {
                    finishPage(3, null)
                    return
                }
                metadata = result.ui_data
                // Existing user data lets the UI build at once; otherwise the Firebase user is
                // first sent to the server and the UI is built from that call's success.
                if (LibLoginUtil.checkIfUserDataExist()) {
                    createUI()
                } else {
                    fetchUser()
                }
            }
        }
        // Bound here rather than in initViews so the content can be hidden while metadata loads.
        vContainer = findViewById(R.id.lib_login_nsv_content)
        vContainer.visibility = View.GONE

        LoginNetworkHelper.getInstance().getMetadataLoginResult(this, callBack)
    }

    private fun fetchUser() {
        // With no signed-in Firebase user the method returns, so no UI is built and the content
        // stays hidden.
        val user = LoginSdk.instance.firebaseAuth.currentUser ?: return
        val callBack = object : Response.Callback<LibLoginSignUpResponseFastResult> {
            override fun onFailure(error: Exception?) {
                finishPage(2, error)
            }

            override fun onSuccess(result: LibLoginSignUpResponseFastResult?) {
                createUI()
            }
        }
        // The SDK's stored email is passed; saveUserToSharedPrefAndServer falls back to the
        // account email when it is null or empty.
        saveUserToSharedPrefAndServer(user, LoginSdk.instance.emailId, callBack)
    }

    /**
     * Reports the result and closes the page.
     * status: 1 = success, 2 = failure, 3 = skipped or not available
     */
    private fun finishPage(status: Int, e: Exception?) {
        // The SDK is notified before finish() so the status reaches the caller as the activity
        // closes.
        LoginSdk.instance.notifyResultLoginCallback(status, e)
        finish()
    }

    /**
     * Email login runs only once; after an email is stored, taps on the field do nothing. The
     * progress shown below is hidden by the server callback in saveUserToSharedPrefAndServer, or
     * when the login fails.
     */
    private fun handleClickEmailLogin() {
        if (isEmailLoginComplete()) return
        val callBack = object : ResultCallback<String> {
            override fun onSuccessCallback(data: String) {
                etEmail.setText(data)
                // Storing the email makes isEmailLoginComplete true; because no callBackUser is
                // passed below, a failed server call clears it again.
                LoginSharedPrefUtil.setString("userEmail", data)
                LoginSdk.instance.firebaseAuth.currentUser?.let {
                    saveUserToSharedPrefAndServer(it, data, null)
                }
            }

            override fun onFailureCallback(e: Exception) {
                // The progress is hidden here only for a failed Google login; a successful one
                // hides it from the server callback.
                vProgressContainer.visibility = View.GONE
                LoginToast.failure(activity, e.message)
            }
        }
        vProgressContainer.visibility = View.VISIBLE
        loginAuthUtil.openDropInUiGoogle(callBack)
    }

    /**
     * Only date-type fields get this activity as click listener, so this opens a date picker on
     * the shared calendar, starting at the last date chosen in any field, or today.
     */
    private fun handleClickInputField(et: EditText) {
        val dateSetListener =
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    month: Int,
                    day: Int
                ) {
                    myCalendar.set(Calendar.YEAR, year)
                    myCalendar.set(Calendar.MONTH, month)
                    myCalendar.set(Calendar.DAY_OF_MONTH, day)
                    // The picker's month is zero-based, as Calendar.MONTH expects, so month index
                    // 2 with day 5 prints as 05-03 followed by the four-digit year.
                    val myFormat = "dd-MM-yyyy"
                    val sdf = SimpleDateFormat(
                        myFormat,
                        Locale.getDefault()
                    )
                    et.setText(sdf.format(myCalendar.time))
                }
            }
        val year: Int = myCalendar.get(Calendar.YEAR)
        val month: Int = myCalendar.get(Calendar.MONTH)
        val day: Int = myCalendar.get(Calendar.DAY_OF_MONTH)

        DatePickerDialog(
            activity,
            dateSetListener, year, month, day
        ).show()
    }

    private fun handleClickMobileLogin() {
        // Once a verified number is stored, taps on the mobile field are ignored.
        if (!TextUtils.isEmpty(LoginSharedPrefUtil.getString("userPhoneVerified")))return
        val callBack = object : ResultCallback<String> {
            override fun onSuccessCallback(data: String) {
                etMobile.setText(data)
                // This stored value, not the field text, is what proceedToSave sends under
                // input_mobile's server key.
                LoginSharedPrefUtil.setString("userPhoneVerified", data)
            }

            // A failed phone verification leaves the field and the stored value unchanged.
            override fun onFailureCallback(e: Exception) {
            }
        }
        loginAuthUtil.openDropInUIPhoneNumber(callBack)
    }

    private fun handleClickSave() {
        // Checks run in order: a stored email, only when metadata asks for email, then a non-empty
        // first custom field; the second and third fields and the mobile number are not checked.
        val metadata = metadata ?: return

        val inputEmail = metadata.input_email
        if (inputEmail != null) {
            if (!isEmailLoginComplete()) {
                BaseUtil.showToastCentre(activity, "Please add " + inputEmail.title)
                return
            }
        }
        val inputFields = metadata.input_fields
        if (inputFields != null) {
            // An empty field list returns without saving or showing a message.
            if (inputFields.isEmpty()) return
            if (TextUtils.isEmpty(etInput1.text)) {
                BaseUtil.showToastCentre(activity, "Please add " + inputFields[0].title)
                return
            }
        }
        proceedToSave(metadata)
    }

    /**
     * Hides the user data section while email login is not complete.
     */
    private fun handleEmailLogin() {
        vDataContainer.visibility = View.GONE
    }

    private fun handleMobileAndStudentData() {
        // The mobile text is set only when a verified number is stored.
        etEmail.setText(LoginSharedPrefUtil.getString("userEmail"))
        if (!TextUtils.isEmpty(
                LoginSharedPrefUtil.getString(
                    "userPhoneVerified"
                )
            )
        ) {
            etMobile.setText(
                LoginSharedPrefUtil.getString(
                    "userPhoneVerified"
                )
            )
        }
        vDataContainer.visibility = View.VISIBLE
    }

    /**
     * Applies a metadata field's title and hint; with skipdataType the layout's input type and
     * click handling are kept and the row container is left as it is.
     */
    private fun handleUserInputFieldUI(
        tv: TextView, et: EditText?, data: LIBLoginMetadataResultLoginUIInputField,
        skipdataType: Boolean = false, ll: LinearLayout? = null
    ) {
        et?.let {
            tv.text = data.title
            it.hint = data.hint
            // let is inline, so this return leaves the whole function and ll?.visibility below is
            // skipped too.
            if (skipdataType) return
            // data type: 1 = text, 2 = number, 3 = date picker
            when (data.data_type) {
                1 -> it.inputType =
                    InputType.TYPE_CLASS_TEXT
                2 -> it.inputType =
                    InputType.TYPE_CLASS_NUMBER
                // Date fields take no keyboard and cannot be focused, so taps reach onClick, which
                // opens the date picker for the matching field.
                3 -> {
                    it.inputType = InputType.TYPE_NULL
                    it.isClickable = true
                    it.isFocusable = false
                    it.inputType = InputType.TYPE_NULL
                    it.setOnClickListener(this)
                }
            }
        }
        // Rows 2 and 3 become visible only here, for fields the metadata supplies; row 1 gets no
        // container.
        ll?.visibility = View.VISIBLE
    }

    private fun initViews() {
        tvPolicy = findViewById(R.id.lib_login_tv_login_result_policy)
        tvGuide = findViewById(R.id.lib_login_tv_login_result_title_guideline)
        tvTitle = findViewById(R.id.lib_login_tv_login_result_title)
        ivBoardImage = findViewById(R.id.lib_login_iv_board_image)

        etEmail = findViewById(R.id.lib_login_et_email)
        etMobile = findViewById(R.id.lib_login_et_mobile)
        etInput1 = findViewById(R.id.lib_login_et_input_1)
        etInput2 = findViewById(R.id.lib_login_et_input_2)
        etInput3 = findViewById(R.id.lib_login_et_input_3)

        tvMobile = findViewById(R.id.lib_login_tv_mobile)
        tvEmail = findViewById(R.id.lib_login_tv_email)
        tvInput1 = findViewById(R.id.lib_login_tv_input_1)
        tvInput2 = findViewById(R.id.lib_login_tv_input_2)
        tvInput3 = findViewById(R.id.lib_login_tv_input_3)

        llInput2 = findViewById(R.id.lib_login_ll_input_2)
        llInput3 = findViewById(R.id.lib_login_ll_input_3)

        vDataContainer = findViewById(R.id.lib_login_ll_data_container)
        vProgressContainer = findViewById(R.id.lib_login_ll_progress_container)

        // Shows the content that fetchMetadata hid, now that the UI is being built.
        vContainer.visibility = View.VISIBLE
        etEmail.setOnClickListener(this)
        etMobile.setOnClickListener(this)
        // Save and skip buttons share the onClick dispatch with the input fields.
        findViewById<TextView>(R.id.lib_login_tv_profile_save).setOnClickListener(this)
        findViewById<ImageView>(R.id.lib_login_skip).setOnClickListener(this)
    }

    private fun isEmailLoginComplete(): Boolean {
        // A non-empty stored email is the only test for a finished email login, used by the click
        // guard, validation and section choice.
        return !TextUtils.isEmpty(LoginSharedPrefUtil.getString("userEmail"))
    }

    private fun proceedToSave(metadata: LIBLoginMetadataResultLoginUI) {
        // Builds a JSON body keyed by each field's server_key; email and mobile come from
        // preferences and custom fields from the edit texts. With two input_fields keyed a and b,
        // the body gets a from etInput1 and b from etInput2, and entries past the third are left
        // out.
        val obj = JSONObject()
        metadata.input_email?.let {
            obj.put(
                it.server_key, LoginSharedPrefUtil.getString("userEmail")
            )
        }
        metadata.input_mobile?.let {
            obj.put(
                it.server_key,
                LoginSharedPrefUtil.getString("userPhoneVerified")
            )
        }
        val inputFields = metadata.input_fields
        if (inputFields != null) {
            if (inputFields.isEmpty()) return

            for (index in inputFields.indices) {
                val item = inputFields[index]
                when (index) {
                    0 -> obj.put(item.server_key, etInput1.text)
                    1 -> obj.put(item.server_key, etInput2.text)
                    2 -> obj.put(item.server_key, etInput3.text)
                }
            }

        }

        val callBack = object : LoginNetworkCallback<LibLoginSignUpResponseFastResult> {
            override fun onError(e: Exception) {
                super.onError(e)
                BaseUtil.showToastCentre(activity, e.message)
                // Shows the error message and closes with status 2.
                finishPage(2, e)
            }

            override fun onSuccess(data: LibLoginSignUpResponseFastResult) {
                if (data == null) {
                    finishPage(
                        2, Exception("API Failed")
                    )
                    return
                }
                // The server response is stored before the page closes with status 1.
                LoginSharedPrefUtil.saveRawModelLoginUserFastResult(data)
                LoginToast.success(activity, "Success")
                finishPage(1, null)
            }
        }
        // The JSON text is passed through EncryptData.encodeNoWrap and sent under the user's UUID.
        LoginNetworkHelper.getInstance().addUserData(
            LibLoginUtil.getUserUuid(activity), EncryptData.encodeNoWrap(obj.toString()), callBack
        )
    }

    private fun processMetadataUI() {
        val metadata = metadata ?: return
        // Image, HTML guideline and title are applied only when non-empty, so the layout's own
        // content stays otherwise.
        LibLoginUtil.setTermPolicyMessageResult(tvPolicy, this, metadata.policy_url)
        if (!TextUtils.isEmpty(metadata.image)) {
            LoginSdk.instance.picasso
                    .load(metadata.image).into(ivBoardImage)
        }

        if (!TextUtils.isEmpty(metadata.guideline)) {
            tvGuide.text = Html.fromHtml(metadata.guideline, Html.FROM_HTML_MODE_LEGACY)
        }

        if (!TextUtils.isEmpty(metadata.title)) {
            tvTitle.text = metadata.title
        }

        // Without a stored email the data section stays hidden until the Google login's server
        // call succeeds and shows it.
        if (isEmailLoginComplete()) {
            handleMobileAndStudentData()
        } else {
            handleEmailLogin()
        }

        metadata.input_mobile?.let {
            // Email and mobile keep their layout input behaviour and click routing; only title and
            // hint come from metadata.
            handleUserInputFieldUI(
                tvMobile, etMobile, it, true
            )
        }
        metadata.input_email?.let {
            handleUserInputFieldUI(
                tvEmail, etEmail, it, true
            )
        }
        if (metadata.input_fields != null && metadata.input_fields.isNotEmpty()) {
            for (index in metadata.input_fields.indices) {
                val item = metadata.input_fields[index]
                // Only the first three fields map to views; later entries are not shown.
                when (index) {
                    0 -> handleUserInputFieldUI(tvInput1, etInput1, item)
                    1 -> handleUserInputFieldUI(tvInput2, etInput2, item, false, llInput2)
                    2 -> handleUserInputFieldUI(tvInput3, etInput3, item, false, llInput3)
                }
            }
        }
    }

    private fun saveUserToSharedPrefAndServer(
        user: FirebaseUser,
        email: String?,
        callBackUser: Response.Callback<LibLoginSignUpResponseFastResult>? = null
    ) {

        // The Firebase uid is stored before the server call; on success it is replaced by the
        // server's appUser.uid.
        LoginSdk.instance?.let {
            it.reInitFirebaseUser()
            LoginSharedPrefUtil.setString("userUid", user.uid)
        }
        // An email argument that is null or empty falls back to the user's own email.
        val userEmail = if (TextUtils.isEmpty(email)) user.email else email
        val userName = user.displayName
        val imgUrl = user.photoUrl?.toString()
        val uId = user.uid
        // The phone is sent as an empty string when the user has no phone number.
        val userPhoneNumber = if (user.phoneNumber != null) user.phoneNumber.toString() else ""
        // This method records google as the provider and sends google in the request.
        LoginSharedPrefUtil.setString("login_provider", "google")

        val callBack = object : Response.Callback<LibLoginSignUpResponseFastResult> {
            override fun onFailure(error: Exception?) {
                error?.let {
                    LoginToast.failure(this@LibLoginResultLoginActivity, it.message)
                }
                // The guard covers calls from fetchUser, which run before initViews binds the
                // progress view.
                if (::vProgressContainer.isInitialized) vProgressContainer.visibility = View.GONE
                // On the email-login path, where no callBackUser is given, the stored email is
                // cleared so the email field can be tapped again; either way the page then closes
                // with status 2.
                if (callBackUser == null) LoginSharedPrefUtil.setString("userEmail", "")
                finishPage(2, error)
            }

            override fun onSuccess(result: LibLoginSignUpResponseFastResult?) {
                // A null result still hides the progress and shows the data section, but stores
                // nothing.
                if (result != null) {
                    LoginSharedPrefUtil.setString(
                        "userUid", result.appUser.uid
                    )
                    LoginSharedPrefUtil.saveRawModelLoginUserFastResult(result)
                    // May close the page with status 1 if the saved data now counts as preset.
                    checkIfUserDataPreSet()
                }
                // On the fetchUser path this builds the UI.
                callBackUser?.onSuccess(result)
                vProgressContainer.visibility = View.GONE
                vDataContainer.visibility = View.VISIBLE
            }
        }
        LoginUtil.saveData(user, userEmail, "google")
        LoginNetworkManager.loginSignUpResult(
            "google",
            ConfigUtil.getDeviceId(this),
            userEmail,
            userName,
            userPhoneNumber,
            uId,
            imgUrl,
            "1",
            "1",
            null,
            callBack
        )
    }

    override fun onClick(v: View?) {
        // A null view cannot be routed by id, so it is ignored.
        if (v == null) return
        when (v.id) {
            R.id.lib_login_et_email -> handleClickEmailLogin()
            R.id.lib_login_et_mobile -> handleClickMobileLogin()
            R.id.lib_login_et_input_1 -> handleClickInputField(etInput1)
            R.id.lib_login_et_input_2 -> handleClickInputField(etInput2)
            R.id.lib_login_et_input_3 -> handleClickInputField(etInput3)
            R.id.lib_login_et_input_3 -> handleClickInputField(etInput3)
            R.id.lib_login_tv_profile_save -> handleClickSave()
            R.id.lib_login_skip -> finishPage(3, null)
        }
    }

    /**
     * Shared by all date fields; each picked date is written back here, so the next picker opens
     * on it.
     */
    private val myCalendar: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lib_login_result_login)
        activity = this
        // May finish the activity at once, in which case isFinishing skips the metadata request.
        checkIfUserDataPreSet()
        if (!isFinishing) fetchMetadata()
        // The Google and phone drop-in flows started by the click handlers go through this helper.
        loginAuthUtil = LoginAuthUtil(this)
        loginAuthUtil.register()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        event?.let {
            // Only a finger lift counts as a click and is consumed; other actions return false so
            // normal touch handling goes on.
            if (it.action == MotionEvent.ACTION_UP) {
                v?.let {
                    onClick(it)
                }
                return true
            }
        }
        return false
    }
}
