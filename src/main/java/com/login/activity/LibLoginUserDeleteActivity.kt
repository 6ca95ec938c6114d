/*
 * Lets a signed-in user delete their account after confirming a dialog. The host comes from the
 * login_host extra, and that host picks the endpoint name. A confirmed delete hides the button,
 * shows a progress bar and calls LoginNetworkHelper. When the server reports a deletion, the
 * screen wipes login preferences, deletes and refreshes the Firebase user, notifies ConfigManager
 * and closes. A refused deletion also closes, with a toast, while a network error brings the
 * button back so the user can retry.
 */
package com.login.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.config.R
import com.config.config.ConfigManager
import com.helper.util.BaseUtil
import com.login.LoginSdk
import com.login.model.LIBLoginUserDelete
import com.login.util.LoginNetworkCallback
import com.login.util.LoginNetworkHelper
import com.login.util.LoginSharedPrefUtil

class LibLoginUserDeleteActivity : AppCompatActivity() {

    private var apiHost = "login_host"
    private var apiName = "delete-user"

    private lateinit var progressBar: ProgressBar
    private lateinit var btnShowPopup: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lib_login_user_delete)

        apiHost = intent.getStringExtra("login_host")
            ?: "login_host"
        // For example, the extra "host_login_state" gives "delete-user-v2", and a missing extra
        // falls back to "login_host", which gives "delete-user".
        apiName =
            if (apiHost == "host_login_state") "delete-user-v2" else "delete-user"

        initUI()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_user_delete)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow closes this screen instead of navigating to a parent.
        if (item.itemId == android.R.id.home){
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun initUI() {
        btnShowPopup = findViewById(R.id.btnShowPopup)
        btnShowPopup.setOnClickListener {
            showAlertEmailVerify()
        }
    }

    private fun showAlertEmailVerify() {
        val builder = AlertDialog.Builder(this, R.style.DialogTheme)
            .setTitle(getString(R.string.title_user_delete))
            .setMessage("Are you sure you want to delete your account?")
            .setPositiveButton("Delete") { dialog, which ->
                dialog.dismiss()
                // The dialog's Delete button is the only path to the server request.
                deleteUser()
            }
            .setNegativeButton("Cancel") { dialog, which ->
                dialog.dismiss()
            }

        builder.create().show()
    }

    private fun deleteUser() {
        // The progress bar is bound on the first delete attempt, so onError, which only fires
        // after this call, can use it.
        progressBar = findViewById(R.id.lib_login_pb)
        btnShowPopup.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        val iCallbackUserData: LoginNetworkCallback<LIBLoginUserDelete> =
            object : LoginNetworkCallback<LIBLoginUserDelete> {
                override fun onSuccess(userData: LIBLoginUserDelete) {
                    // Success of the call alone is not enough; the response's isUserDeleted flag
                    // decides which branch runs.
                    if (userData.isUserDeleted()) {
                        BaseUtil.showToastCentre(
                            this@LibLoginUserDeleteActivity,
                            "User Account is Deleted"
                        )
                        // Local login data is wiped first. The Firebase delete is started without
                        // waiting for its result, and then the SDK user is refreshed and
                        // ConfigManager is notified.
                        LoginSharedPrefUtil.deleteAllLoginSharedPreferences()
                        LoginSdk.getInstance().firebaseAuth?.currentUser?.delete()
                        LoginSdk.getInstance().reInitFirebaseUser()
                        ConfigManager.getInstance().userDeleted()
                    } else {
                        BaseUtil.showToastCentre(
                            this@LibLoginUserDeleteActivity,
                            "Unable to delete user account. Please try later"
                        )
                    }
                    // Both outcomes close the screen; only onError keeps it open.
                    finish()
                }

                override fun onError(exception: Exception) {
                    super.onError(exception)
                    // Brings the button back so the user can confirm again.
                    progressBar.visibility = View.GONE
                    btnShowPopup.visibility = View.VISIBLE
                    BaseUtil.showToastCentre(
                        this@LibLoginUserDeleteActivity,
                        "Unable to delete user account. Please try later"
                    )
                }
            }
        LoginNetworkHelper.getInstance().deleteUser(this, apiHost, apiName, iCallbackUserData)
    }
}
