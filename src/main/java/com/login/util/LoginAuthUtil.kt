/*
 * Wraps two sign-in flows for one AppCompatActivity: a Google sign-in through the FirebaseUI
 * screen, which yields the user's email, and the Play services phone number hint picker, which
 * yields a phone number. register() creates both activity result launchers and must run before
 * either open method; until then each open method fails at once with the cancelled exception. Each
 * open method stores its callback in activeCallback and starts its screen. The matching launcher's
 * result handler later reports success or failure to whichever callback was stored last.
 */
package com.login.util

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.config.R as AppResources
import com.firebase.ui.auth.AuthUI
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.firebase.auth.FirebaseAuth
import com.payment.util.ResultCallback

class LoginAuthUtil(private val activity: AppCompatActivity) {
    /**
     * Set by each open call and read by both result handlers, so only the most recently stored
     * callback receives a result.
     */
    private var activeCallback: ResultCallback<String>? = null
    private var googleActivityResultLauncher: ActivityResultLauncher<Intent>? = null
    private var phoneNumberActivityResultLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    /**
     * Reported when a launcher is missing or the Google flow ends without an email; its CANCELED
     * status makes isPhoneAPINotWorking return false.
     */
    private val apiException = ApiException(Status(CommonStatusCodes.CANCELED, "Cancelled by user."))
    /**
     * Reported by the phone flow when the result has no data or no phone number could be read from
     * it.
     */
    private val apiFailException = ApiException(Status(404, "API failed to get response"))

    /**
     * True for any status other than CANCELED, which separates a cancel such as apiException from
     * failures such as apiFailException.
     */
    fun isPhoneAPINotWorking(exception: ApiException) = exception.statusCode != CommonStatusCodes.CANCELED

    fun openDropInUIPhoneNumber(callback: ResultCallback<String>) {
        if (phoneNumberActivityResultLauncher == null) {
            // A null launcher means register() has not run; the caller gets the cancelled
            // exception and activeCallback is left unchanged.
            callback.onFailureCallback(apiException)
            return
        }
        activeCallback = callback
        val request = GetPhoneNumberHintIntentRequest.builder().build()
        // Asks Play services for a PendingIntent that shows the phone number picker; the call is
        // asynchronous and the listeners below run later.
        val phoneNumberHintIntent =
            Identity.getSignInClient(activity).getPhoneNumberHintIntent(request)
        phoneNumberHintIntent
            .addOnSuccessListener { result: PendingIntent ->
                try {
                    // Wraps the PendingIntent for the sender launcher; a failure here goes to the
                    // callback passed in, not through activeCallback.
                    val senderRequest = IntentSenderRequest.Builder(result).build()
                    phoneNumberActivityResultLauncher?.launch(senderRequest)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onFailureCallback(e)
                }
            }
            .addOnFailureListener { e: Exception ->
                e.printStackTrace()
                // If the hint intent cannot be obtained, the error goes straight to this callback
                // and the result handler never runs.
                callback.onFailureCallback(e)
            }
    }

    fun openDropInUiGoogle(callback: ResultCallback<String>) {
        if (googleActivityResultLauncher == null) {
            callback.onFailureCallback(apiException)
            return
        }
        activeCallback = callback

        val providers = listOf(
            AuthUI.IdpConfig.GoogleBuilder().build()
        )
        // Builds the FirebaseUI sign-in intent with Google as the only provider, styled with the
        // FirebaseUI theme from the config resources.
        val signInIntent = AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers)
            .setTheme(AppResources.style.FirebaseUI)
            .build()
        googleActivityResultLauncher?.launch(signInIntent)
    }


    /**
     * Must run before the activity reaches STARTED, as registerForActivityResult requires, and
     * before either open method; calling it again replaces both launchers.
     */
    fun register() {
        googleActivityResultLauncher =
            activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { res ->
                if (res.resultCode == Activity.RESULT_OK) {
                    val resultData = res.data
                    if (resultData != null) {
                        // The email comes from FirebaseAuth's current user, not from the returned
                        // intent, so the data check only confirms that a result was delivered.
                        val user = FirebaseAuth.getInstance().currentUser
                        if (user != null) {
                            // Success needs RESULT_OK, non-null data, a current user and a
                            // non-null email. Every other path falls through to the failure below.
                            user.email?.let {
                                activeCallback?.onSuccessCallback(it)
                                return@registerForActivityResult
                            }
                        }
                    }
                }
                activeCallback?.onFailureCallback(apiException)
            }
        phoneNumberActivityResultLauncher =
            activity.registerForActivityResult(
                ActivityResultContracts.StartIntentSenderForResult()
            ) { res ->
                try {
                    // A null data intent skips to the apiFailException failure below.
                    res.data?.let { resultData ->
                        val phone = Identity.getSignInClient(activity).getPhoneNumberFromIntent(resultData)
                        if (phone != null) {
                            // Keeps at most the last 10 characters, e.g. "+919876543210" becomes
                            // "9876543210". Shorter numbers pass unchanged.
                            val allowedPhoneNumber = if (phone.length > 10) phone.takeLast(10) else phone
                            activeCallback?.onSuccessCallback(allowedPhoneNumber)
                            return@registerForActivityResult
                        }
                    }
                    activeCallback?.onFailureCallback(apiFailException)
                } catch (e: Exception) {
                    e.printStackTrace()
                    activeCallback?.onFailureCallback(e)
                }
            }
    }
}
