/*
 * Runs a Google sign-in screen and reports its outcome to LoginSdk's result callback with code 1,
 * 2 or 3. onCreate reads a LoginProperty from the intent and closes at once with code 1 if the SDK
 * already reports a completed login. Otherwise it registers LoginAuthUtil and fetches
 * LoginRequestStatus from the server, and no views are built until that request answers. The
 * fetched metadata decides whether a splash launch may show the screen at all and whether a skip
 * link appears. Tapping the Google button opens the drop-in UI, stores the returned email and
 * posts the user to the server; success opens the user details page, and failure clears the stored
 * email and closes with code 2.
 */
package com.login.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.config.R
import com.google.firebase.auth.FirebaseUser
import com.helper.callback.Response
import com.login.LoginSdk
import com.login.model.LibLoginModelLoginUser
import com.login.model.LoginProperty
import com.login.model.LoginRequestStatus
import com.login.util.LibLoginUtil
import com.login.util.LoginAuthUtil
import com.login.util.LoginClassUtil
import com.login.util.LoginNetworkManager
import com.login.util.LoginSharedPrefUtil
import com.login.util.LoginToast
import com.login.util.LoginUtil
import com.payment.util.ResultCallback

class LibLoginResultStateLogin : AppCompatActivity() {

    /**
     * Host key passed to both network calls here; the delete screen checks for this same value
     * when it picks its endpoint name.
     */
    private val apiHost = "host_login_state"

    private var mProperty: LoginProperty? = null
    private lateinit var loginAuthUtil: LoginAuthUtil
    private lateinit var activity: Activity
    private lateinit var vProgressContainer: View
    private lateinit var vUIContainer: View
    /**
     * Assigned only when metadata arrives, and initViews reads it, so initViews must run after
     * handleLoginMetadata and never before.
     */
    private lateinit var loginMetadata: LoginRequestStatus

    /**
     * The result goes to the SDK callback before the Activity closes, so the caller learns the
     * outcome: 1 when a login already exists, 2 when the server login fails, 3 when the screen is
     * blocked, skipped or has no metadata.
     */
    private fun finishPage(resultCode: Int, exception: Exception?) {
        LoginSdk.getInstance().notifyResultLoginCallback(resultCode, exception)

        // close
        finish()
    }

    private fun handleClickEmailLogin() {
        // Blocks a second attempt once an email is stored; the server-failure path clears the
        // stored email so a later attempt is not treated as done.
        if (isEmailLoginComplete())
            return

        val resultEmail = object : ResultCallback<String> {
            override fun onSuccessCallback(result: String) {
                // The email is stored before the server call, so isEmailLoginComplete treats
                // further taps as complete from this point on.
                LoginSharedPrefUtil.setString("userEmail", result)

                // The server save runs only when FirebaseAuth reports a signed-in user.
                LoginSdk.getInstance().firebaseAuth.currentUser?.let { user ->
                    saveUserToSharedPrefAndServer(user, result)
                }
            }

            override fun onFailureCallback(error: Exception) {
                vProgressContainer.visibility = View.GONE
                vUIContainer.visibility = View.VISIBLE
            }

        }

        // Progress replaces the UI while the drop-in flow runs; the failure callback swaps them
        // back.
        vProgressContainer.visibility = View.VISIBLE
        vUIContainer.visibility = View.GONE

        loginAuthUtil.openDropInUiGoogle(resultEmail)
    }

    private fun handleLoginMetadata(metadata: LoginRequestStatus, isOpenFromSplashScreen: Boolean) {
        this.loginMetadata = metadata

        if (isOpenFromSplashScreen) {
            // A splash launch is blocked when the server sends loginSplash 0: with isSplashOpen
            // true and loginSplash 0 the page closes with code 3 and views are never built. Other
            // launches ignore this flag.
            if (metadata.loginSplash == 0) {
                // cannot show screen
                finishPage(3, Exception())
                return
            }
        }

        initViews()
    }

    private fun initFromArgs() {
        val property = intent?.let { intent ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("extra_property", LoginProperty::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("extra_property")
                        as? LoginProperty
            }
        }
        mProperty = property

        // A missing intent or property counts as a normal, non-splash launch.
        val isOpenFromSplash = property?.isSplashOpen ?: false

        verifyLoginStatus(isOpenFromSplash)
        // verifyLoginStatus may already have called finish(); returning here skips registration
        // and the metadata request.
        if (isFinishing) return

        // init firebase ui for google login
        loginAuthUtil = LoginAuthUtil(this)
        loginAuthUtil.register()

        initMetadata(isOpenFromSplash)
    }

    private fun initMetadata(isOpenFromSplashScreen: Boolean) {
        val metadataCallback = object : Response.Callback<LoginRequestStatus> {
            override fun onFailure(exception: Exception?) {
                finishPage(3, exception)
            }

            override fun onSuccess(data: LoginRequestStatus?) {
                if (data != null) {
                    handleLoginMetadata(data, isOpenFromSplashScreen)
                } else {
                    finishPage(3, Exception())
                }
            }
        }
        // The call is asynchronous: a failure or null data closes the page with code 3, and
        // success continues in handleLoginMetadata.
        LoginNetworkManager.getLoginRequestStatus(activity, apiHost, metadataCallback)
    }

    private fun initPrivacyPolicy() {
        val tvPolicyView = findViewById<TextView>(R.id.lib_login_tv_login_result_policy)
        val termPolicy = getString(R.string.lib_accept_term_policy_result_login)
        // The shared term text is reused with "Save" swapped for "Log in"; if the text has no
        // "Save", it is shown unchanged.
        val replaceStr = termPolicy.replace("Save", "Log in")

        val privacyPolicy = getString(R.string.lib_login_result_state_privacy_policy)

        LibLoginUtil.setTermPolicyMessageResult(tvPolicyView, this@LibLoginResultStateLogin, replaceStr, privacyPolicy, R.color.pmt_bg_blue, false)
    }

    private fun initViews() {
        initPrivacyPolicy()

        // google login
        val layoutGPlusSignIn = findViewById<RelativeLayout>(R.id.bSignUpGPlus)
        layoutGPlusSignIn.setOnClickListener { handleClickEmailLogin() }

        // The containers are bound here, and the click listener is set in this same method, so
        // handleClickEmailLogin and the server callbacks only touch them after they exist.
        vProgressContainer = findViewById(R.id.lib_login_ll_progress_container)
        vUIContainer = findViewById(R.id.lib_login_ll_ui_container)
        vProgressContainer.visibility = View.GONE
        vUIContainer.visibility = View.VISIBLE

        // The skip link appears only when loginSkip equals 1, and skipping reports code 3, the
        // same code as a blocked screen.
        if (loginMetadata.loginSkip == 1) {
            findViewById<View>(R.id.tv_skip).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    finishPage(3, Exception())
                }
            }
        }
    }

    private fun isEmailLoginComplete(): Boolean {
        // login completed by user
        val certificateId = LoginSharedPrefUtil.getString("userEmail")

        // Any non-empty stored email counts as a finished login; a null or empty value does not.
        return TextUtils.isEmpty(certificateId).not()
    }

    private fun openUserDetailsPage() {
        LoginClassUtil.openLoginResultStateUserDetails(activity, LoginSdk.getInstance().resultLoginCallback)
    }

    private fun saveUserToSharedPrefAndServer(
        user: FirebaseUser,
        email: String?,
        callBackUser: Response.Callback<LibLoginModelLoginUser>? = null
    ) {
        LoginSdk.getInstance()?.reInitFirebaseUser()

        // Falls back to the Firebase account email when the drop-in result is null or empty.
        val userEmail = if (TextUtils.isEmpty(email)) user.email else email

        // default login type
        LoginSharedPrefUtil.setString(
            "login_provider",
            "google"
        )

        val libLoginModelUserCallback = object : Response.Callback<LibLoginModelLoginUser> {
            // callBackUser is null for the call from handleClickEmailLogin. This path calls
            // finish() directly, without notifying the result callback; that callback is handed on
            // to the details page instead.
            override fun onSuccess(user: LibLoginModelLoginUser?) {
                if (user != null) {
                    callBackUser?.onSuccess(user)
                }
                openUserDetailsPage()
                finish()
            }

            override fun onFailure(exception: Exception?) {
                exception?.let { LoginToast.failure(activity, exception.message) }

                vProgressContainer.visibility = View.GONE
                // Clearing the stored email keeps isEmailLoginComplete from treating this failed
                // login as complete.
                LoginSharedPrefUtil.setString("userEmail", "")

                // login failed
                finishPage(2, exception)
            }
        }

        LoginUtil.saveData(user, userEmail, "google")

        LoginNetworkManager.requestLoginSignup(
            this,
            apiHost,
            libLoginModelUserCallback
        )
    }

    private fun verifyLoginStatus(isOpenFromSplashScreen: Boolean) {
        // Runs before any view exists. After a splash launch the details page is skipped, and the
        // caller only receives code 1.
        if (LoginSdk.getInstance().isUserLoginComplete) {
            // open user data page
            if (isOpenFromSplashScreen.not()) {
                openUserDetailsPage()
            }

            // close this page
            finishPage(1, Exception())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lib_login_result_state_sign_in)

        activity = this

        initFromArgs()
    }
}
