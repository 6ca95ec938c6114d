/*
 * Shows either the editable user-data form or the read-only profile view in one fragment
 * container, chosen by the isOpenEditProfile extra. Edit mode attaches its fragment at once. View
 * mode, when online, first shows a loading layout and waits for a login-status request, then
 * attaches the same fragment whether that request succeeds or fails. LibLoginUIUtil and
 * LoginAuthUtil are registered in onCreate and exposed read-only. The close icon passes to the
 * form's own cancel handling in edit mode and to the back dispatcher otherwise.
 */
package com.login.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.config.R
import com.helper.callback.Response
import com.helper.util.BaseUtil
import com.login.fragment.LibLoginProfileViewFragment
import com.login.fragment.LoginUserDataFragment
import com.login.model.LoginRequestStatus
import com.login.util.LibLoginUIUtil
import com.login.util.LoginAuthUtil
import com.login.util.LoginNetworkManager

class LibLoginUserDataActivity : AppCompatActivity() {

    var libLoginUIUtil: LibLoginUIUtil? = null
        private set
    var loginAuthUtil: LoginAuthUtil? = null
        private set
    private lateinit var llLoading: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_user_data)

        val instance = LibLoginUIUtil.getInstance(this)
        libLoginUIUtil = instance
        instance?.registerReciever()

        loginAuthUtil = LoginAuthUtil(this)
        loginAuthUtil?.register()

        // Defaults to true, so a launch without this extra opens the edit form.
        val screenStatusComplete = intent.getBooleanExtra("isOpenEditProfile", true);

        val fragment: Fragment
        if (screenStatusComplete) {
            // Forwarded to the form, and 2 is used when the extra is absent.
            val statusCodeProfileEditUserData = intent.getIntExtra(
                "status_code_profile_edit_user_data",
                2
            )

            fragment = LoginUserDataFragment.newInstance(statusCodeProfileEditUserData)
        } else {
            fragment = LibLoginProfileViewFragment()
        }

        if (screenStatusComplete) {
            attachFragment(fragment)
        } else {
            // Offline, the request is skipped and the profile view is attached immediately.
            if (!BaseUtil.isConnected(this)) {
                attachFragment(fragment)
            } else {
                // llLoading is lateinit and bound only in this branch, which is the only path that
                // reaches fetchMetaDataServer.
                llLoading = findViewById(R.id.progress_layout)
                llLoading.visibility = View.VISIBLE
                fetchMetaDataServer(fragment)
            }
        }

        val ivClose = findViewById<ImageView>(R.id.lib_login_iv_close)
        ivClose.setOnClickListener {
            if (screenStatusComplete) {
                if (fragment is LoginUserDataFragment) {
                    fragment.handleCancel()
                } else {
                    handleOnBackPress()
                }
            } else {
                handleOnBackPress()
            }
        }
    }

    private fun fetchMetaDataServer(fragment: Fragment) {
        LoginNetworkManager.getLoginRequestStatus(
            this,
            "host_login_otp",
            object : Response.Callback<LoginRequestStatus> {
                // The response data is ignored; the request only delays when the profile view
                // appears.
                override fun onSuccess(data: LoginRequestStatus) {
                    llLoading.visibility = View.GONE
                    attachFragment(fragment)
                }

                override fun onFailure(exception: Exception?) {
                    llLoading.visibility = View.GONE
                    attachFragment(fragment)
                }

            })
    }

    private fun attachFragment(fragment: Fragment) {
        try {
            // The callback can arrive after the screen is closing, so the transaction is skipped
            // then. Any exception from the transaction is printed and swallowed.
            if (!isFinishing) {
                supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.fragment_container, fragment)?.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleOnBackPress() {
        onBackPressedDispatcher.onBackPressed()
    }
}
