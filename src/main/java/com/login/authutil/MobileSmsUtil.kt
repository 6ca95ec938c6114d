/*
 * Runs the Play services SMS User Consent flow for one OTP. The retriever is asked to watch for an
 * incoming SMS, and a broadcast receiver waits for its result. The consent dialog is then shown,
 * and the approved message is reduced to a 4–8 digit code. The outcome goes to the
 * LibLoginCallback as onComplete(true, otp) or onComplete(false, reason). The flags, timers and
 * retry count are shared state that coordinates several paths: the lifecycle observer, the
 * receiver, the result launcher, the 8 s timeout and the posted retries. The class must be
 * constructed before the activity reaches STARTED so that the result launcher can register.
 */
package com.login.authutil

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.login.listeners.LibLoginCallback
import com.login.util.LoginAuthUtil
import java.util.regex.Pattern

/**
 * The activity hosts the result launcher, the lifecycle observer and the receiver. The callback is
 * a var so that cleanup can null it, after which no outcome is reported.
 */
class MobileSmsUtil(context: AppCompatActivity, private var smsOTPCallback: LibLoginCallback<String>?) {
    private val activity: AppCompatActivity = context
    private var pendingConsentIntent: Intent? = null
    private val libAuthUtil: LoginAuthUtil
    /**
     * Stays null if registration failed in registerReciever. launchConsentDialog then falls back
     * to startActivityForResult, and the host must forward results through handleActivityResult.
     */
    private var resultLauncherSMS: ActivityResultLauncher<Intent>? = null
    private val TAG = "MobileSmsUtil"
    private var smsVerificationReceiver: BroadcastReceiver? = null
    private val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)

    // Consent state and timing controls
    private var isConsentInProgress = false
    /**
     * Wall-clock time in ms when the dialog was launched. It is read only to log elapsed time.
     */
    private var consentLaunchTime = 0L
    /**
     * This one budget is shared by dialog timeouts and user cancels, and only RESULT_OK or
     * retryConsent resets it. With a max of 2: the first failure sets it to 1 and restarts, the
     * second sets it to 2 and restarts, and the third gives up and reports "after 2 attempts".
     */
    private var consentRetryCount = 0
    private val maxRetryCount = 2
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * If no dialog result arrives within this many ms of launch, handleConsentTimeout runs.
     */
    private val CONSENT_TIMEOUT_MS = 8000L // 8 seconds timeout

    // Track when we should start SMS consent
    private var shouldStartSmsConsentWhenReady = false
    private var smsConsentStartTime = 0L
    private var consentTimeoutRunnable: Runnable? = null
    /**
     * Order matters here. The result launcher has to be registered while the activity is still
     * below STARTED. The observer is added last, once every field it touches is ready.
     */
    init {
        Log.e(TAG, "🔧 Initializing MobileSmsUtil")
        libAuthUtil = LoginAuthUtil(activity)
        libAuthUtil.register()
        registerReciever()
        checkGooglePlayServices(activity)
        setupLifecycleObserver()
    }

    /**
     * Sets up lifecycle observer to automatically manage SMS consent
     */
    private fun setupLifecycleObserver() {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            Log.e(TAG, "🔄 Lifecycle event: $event, current state: ${activity.lifecycle.currentState}")

            when (event) {
                Lifecycle.Event.ON_START -> {
                    Log.e(TAG, "✅ Activity STARTED - SMS consent can now be initiated")

                    // If SMS consent was waiting for lifecycle, start it now
                    if (shouldStartSmsConsentWhenReady) {
                        shouldStartSmsConsentWhenReady = false
                        Log.e(TAG, "🚀 Auto-starting delayed SMS consent")
                        startSmsUserConsentInternal()
                    }
                }
                Lifecycle.Event.ON_RESUME -> {
                    Log.e(TAG, "📱 Activity RESUMED")

                    // Check if we're returning from consent dialog
                    if (isConsentInProgress) {
                        val timeSinceConsentLaunch = System.currentTimeMillis() - consentLaunchTime
                        Log.e(TAG, "⚠️ Activity resumed while consent in progress")
                        Log.e(TAG, "⏱️ Time since consent launch: ${timeSinceConsentLaunch}ms")

                        // Give it a moment for result callback, then check timeout
                        mainHandler.postDelayed({
                            if (isConsentInProgress) {
                                Log.e(TAG, "❌ No result callback received - triggering timeout")
                                handleConsentTimeout()
                            }
                        }, 1500) // 1.5 second grace period
                    }
                }
                Lifecycle.Event.ON_PAUSE -> {
                    Log.e(TAG, "⏸️ Activity PAUSED")

                    // If we're launching consent dialog, this is expected
                    if (isConsentInProgress) {
                        Log.e(TAG, "📋 Consent dialog likely appeared")
                    }
                }
                Lifecycle.Event.ON_DESTROY -> {
                    Log.e(TAG, "💀 Activity DESTROYED - cleaning up")
                    // Runs cleanup so that no posted retry or timer fires against a destroyed
                    // activity.
                    cleanup()
                }
                else -> {
                    Log.d(TAG, "Lifecycle state: ${activity.lifecycle.currentState}")
                }
            }
        })
    }

    /**
     * Starts SMS user consent now, or once the activity reaches STARTED
     */
    fun startSmsUserConsent() {
        Log.e(TAG, "🚀 SMS User Consent requested")

        // Check if we can start immediately
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            startSmsUserConsentInternal()
        } else {
            Log.e(TAG, "⏳ Activity not ready - will start when STARTED")
            shouldStartSmsConsentWhenReady = true
        }
    }

    /**
     * Internal method that actually starts SMS consent
     */
    private fun startSmsUserConsentInternal() {
        Log.e(TAG, "🚀 === STARTING SMS CONSENT ===")
        Log.e(TAG, "Retry count: $consentRetryCount")
        smsConsentStartTime = System.currentTimeMillis()

        // Reset state
        isConsentInProgress = false
        cancelConsentTimeout()

        // Final lifecycle check
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            Log.e(TAG, "❌ Activity not ready")
            smsOTPCallback?.onComplete(false, "Activity not ready")
            return
        }

        val client = SmsRetriever.getClient(activity)
        // A null sender lets the retriever accept a consent message from any sender number.
        val task = client.startSmsUserConsent(null)

        task.addOnSuccessListener {
            // The task can complete after the activity is gone. Registering a receiver on it then
            // is skipped, and no callback is sent.
            if (activity.lifecycle.currentState == Lifecycle.State.DESTROYED) return@addOnSuccessListener
            Log.e(TAG, "✅ SMS User Consent started")
            // The receiver goes up only after the retriever accepted the request, so broadcasts it
            // handles belong to this request.
            registerSmsReceiver()
        }.addOnFailureListener { e ->
            Log.e(TAG, "❌ Failed to start SMS consent: ${e.message}", e)
            smsOTPCallback?.onComplete(false, "Failed to start: ${e.message}")
        }
    }

    /**
     * Handle consent timeout with retry logic
     */
    private fun handleConsentTimeout() {
        Log.e(TAG, "💥 === CONSENT TIMEOUT HANDLER ===")
        Log.e(TAG, "isConsentInProgress: $isConsentInProgress")
        Log.e(TAG, "consentRetryCount: $consentRetryCount")

        // The flag and timer are cleared first, so the ON_RESUME grace check and any late result
        // see no open attempt.
        isConsentInProgress = false
        cancelConsentTimeout()

        if (consentRetryCount < maxRetryCount) {
            consentRetryCount++
            Log.e(TAG, "🔄 RETRYING consent (attempt $consentRetryCount/$maxRetryCount)")

            // Retry after a delay
            mainHandler.postDelayed({
                // A retry fires only while the activity is still STARTED. Otherwise nothing is
                // started and no callback is made.
                if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    startSmsUserConsentInternal()
                }
            }, 2000) // 2 second delay before retry
        } else {
            Log.e(TAG, "❌ MAX RETRIES REACHED")
            smsOTPCallback?.onComplete(false, "SMS consent failed after $consentRetryCount attempts")
            unregisterSmsReceiver()
        }
    }

    /**
     * Forwarded from the host activity's onActivityResult
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.e(TAG, "🎯 === TRADITIONAL ACTIVITY RESULT ===")
        Log.e(TAG, "Request code: $requestCode")
        Log.e(TAG, "Result code: $resultCode")

        // Results with other request codes are ignored, so the host can forward every
        // onActivityResult here.
        if (requestCode == SMS_CONSENT_REQUEST) {
            Log.e(TAG, "✅ SMS consent result received via onActivityResult")
            handleSmsConsentResult(resultCode, data)
        }
    }

    /**
     * OTP extraction with multiple patterns and debug logging
     */
    private fun getOtpFromMessage(message: String): String? {
        Log.e(TAG, "🔍 Extracting OTP from: $message")

        // Try multiple OTP patterns
        val patterns = listOf(
            "(?:code|otp|pin)[:\\s]*(\\d{4,8})",  // "code: 123456" or "OTP 123456"
            "\\b(\\d{4,8})\\b",           // 4-8 digits as a whole word
            "(\\d{4,8})(?:\\s|$)"         // digits at end or followed by space
        )

        // Patterns are tried in order and the first hit wins. "Your OTP: 482913" matches the
        // keyword pattern and gives 482913. "Use 5521 to sign in" has no keyword and falls to the
        // whole-word pattern, giving 5521.
        for (pattern in patterns) {
            val matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(message)
            if (matcher.find()) {
                // Group 1 holds only the digits, without the keyword or the trailing space.
                val otp = matcher.group(1) ?: matcher.group(0)
                Log.e(TAG, "✅ Found OTP: $otp")
                return otp
            }
        }

        Log.e(TAG, "❌ No OTP found")
        return null
    }

    /**
     * Register SMS receiver
     */
    private fun registerSmsReceiver() {
        Log.e(TAG, "📡 Registering SMS receiver")

        // Unregister any existing receiver first
        unregisterSmsReceiver()

        val smsReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.e(TAG, "📨 SMS BroadcastReceiver triggered")

                if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                    val extras = intent.extras
                    if (extras != null) {
                        // From API 33 the typed getParcelable overload is used. Older releases use
                        // the untyped form.
                        val status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            extras.getParcelable(
                                SmsRetriever.EXTRA_STATUS,
                                Status::class.java
                            )
                        } else {
                            @Suppress("DEPRECATION")
                            extras.getParcelable<Status>(SmsRetriever.EXTRA_STATUS)
                        }

                        Log.e(TAG, "📊 Status: ${status?.statusCode}")

                        // A null status, or any code other than SUCCESS or TIMEOUT, is ignored
                        // with no callback.
                        when (status?.statusCode) {
                            CommonStatusCodes.SUCCESS -> {
                                Log.e(TAG, "✅ SMS Retriever SUCCESS")

                                // Check if consent is already in progress
                                if (isConsentInProgress) {
                                    Log.e(TAG, "⚠️ Consent already in progress")
                                    return
                                }

                                // Extract consent intent
                                val consentIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    extras.getParcelable(
                                        SmsRetriever.EXTRA_CONSENT_INTENT,
                                        Intent::class.java
                                    )
                                } else {
                                    @Suppress("DEPRECATION")
                                    extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                                }

                                // A null consent intent leaves the receiver registered with
                                // nothing launched.
                                if (consentIntent != null) {
                                    Log.e(TAG, "📋 Launching consent dialog")
                                    launchConsentDialog(consentIntent)
                                }
                            }
                            CommonStatusCodes.TIMEOUT -> {
                                Log.e(TAG, "⏰ SMS Retriever timeout")
                                // The retriever's own timeout ends the flow at once and, unlike a
                                // dialog timeout, does not retry.
                                smsOTPCallback?.onComplete(false, "SMS timeout")
                                unregisterSmsReceiver()
                            }
                        }
                    }
                }
            }
        }

        // The field is stored before registering, so unregisterSmsReceiver can still find it. If
        // registration failed, that call catches the resulting IllegalArgumentException.
        smsVerificationReceiver = smsReceiver
        try {
            // Use ContextCompat for backward compatibility
            ContextCompat.registerReceiver(
                activity,
                smsReceiver,
                intentFilter,
                "com.google.android.gms.auth.api.phone.permission.SEND",
                null,
                ContextCompat.RECEIVER_EXPORTED
            )
            Log.e(TAG, "✅ SMS receiver registered")
        } catch (e: Exception) {
            Log.e(TAG, "❌ Failed to register receiver: ${e.message}", e)
        }
    }

    /**
     * Launches the consent dialog and starts the timeout timer
     */
    private fun launchConsentDialog(consentIntent: Intent) {
        Log.e(TAG, "🚀 === LAUNCHING CONSENT DIALOG ===")

        // A dialog cannot be started from an activity that is finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) {
            Log.e(TAG, "❌ Activity finishing/destroyed")
            return
        }

        if (isConsentInProgress) {
            Log.e(TAG, "❌ Consent already in progress")
            return
        }

        try {
            // Set state
            isConsentInProgress = true
            consentLaunchTime = System.currentTimeMillis()

            Log.e(TAG, "🎯 Launching consent...")

            if (resultLauncherSMS != null) {
                Log.e(TAG, "📱 Using ActivityResultLauncher")
                consentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                resultLauncherSMS?.launch(consentIntent)
            } else {
                Log.e(TAG, "📱 Using traditional startActivityForResult")
                // On this path the result comes back to the host's onActivityResult, which must
                // call handleActivityResult with SMS_CONSENT_REQUEST.
                activity.startActivityForResult(consentIntent, SMS_CONSENT_REQUEST)
            }

            Log.e(TAG, "✅ Consent dialog launched")
            // The timer starts only after a launch that succeeded, so a launch failure never
            // triggers a retry.
            startConsentTimeout()

        } catch (e: Exception) {
            Log.e(TAG, "❌ Failed to launch: ${e.message}", e)
            isConsentInProgress = false
            cancelConsentTimeout()
            smsOTPCallback?.onComplete(false, "Failed to launch dialog")
        }
    }

    /**
     * Start timeout timer
     */
    private fun startConsentTimeout() {
        Log.e(TAG, "⏰ Starting timeout timer (${CONSENT_TIMEOUT_MS}ms)")
        // Cancelling first keeps at most one tracked timeout pending at any time.
        cancelConsentTimeout()

        consentTimeoutRunnable = Runnable {
            Log.e(TAG, "⏰ === TIMEOUT TRIGGERED ===")
            handleConsentTimeout()
        }

        // The runnable is non-null here because it was assigned just above.
        mainHandler.postDelayed(consentTimeoutRunnable!!, CONSENT_TIMEOUT_MS)
    }

    /**
     * Cancel timeout timer
     */
    private fun cancelConsentTimeout() {
        // This removes only the tracked timeout. Posted retries and the ON_RESUME grace check
        // remain queued.
        consentTimeoutRunnable?.let {
            Log.e(TAG, "❌ Canceling timeout timer")
            mainHandler.removeCallbacks(it)
            consentTimeoutRunnable = null
        }
    }

    /**
     * Handle SMS consent result and extract the OTP
     */
    private fun handleSmsConsentResult(resultCode: Int, data: Intent?) {
        Log.e(TAG, "🎯 === SMS CONSENT RESULT HANDLER ===")
        Log.e(TAG, "Result code: $resultCode")
        Log.e(TAG, "RESULT_OK = ${Activity.RESULT_OK}")
        Log.e(TAG, "RESULT_CANCELED = ${Activity.RESULT_CANCELED}")
        Log.e(TAG, "Intent data: $data")
        Log.e(TAG, "Time since launch: ${System.currentTimeMillis() - consentLaunchTime}ms")

        // Reset state
        isConsentInProgress = false
        cancelConsentTimeout()

        when (resultCode) {
            Activity.RESULT_OK -> {
                Log.e(TAG, "✅ User approved SMS consent!")
                // Approval restores the full retry budget for any later flow.
                consentRetryCount = 0 // Reset retry count on success

                try {
                    val message = data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                    Log.e(TAG, "📨 SMS message: $message")

                    val otp = if (message != null) getOtpFromMessage(message) else null
                    Log.e(TAG, "🔑 Extracted OTP: $otp")

                    // A null or blank extraction reports failure but keeps the receiver
                    // registered.
                    if (otp != null && otp.isNotEmpty()) {
                        Log.e(TAG, "✅ SUCCESS! OTP: $otp")
                        smsOTPCallback?.onComplete(true, otp)
                        unregisterSmsReceiver()
                    } else {
                        Log.e(TAG, "❌ Failed to extract OTP")
                        smsOTPCallback?.onComplete(false, "Could not extract OTP")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "❌ Error: ${e.message}", e)
                    smsOTPCallback?.onComplete(false, "Error: ${e.message}")
                    unregisterSmsReceiver()
                }
            }
            Activity.RESULT_CANCELED -> {
                Log.e(TAG, "❌ SMS consent CANCELED")

                // Try again if we haven't reached max retries
                if (consentRetryCount < maxRetryCount) {
                    consentRetryCount++
                    Log.e(TAG, "🔄 Auto-retry after cancel ($consentRetryCount/$maxRetryCount)")
                    mainHandler.postDelayed({
                        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            startSmsUserConsentInternal()
                        }
                    }, 2000)
                } else {
                    Log.e(TAG, "❌ Giving up after cancellations")
                    smsOTPCallback?.onComplete(false, "SMS consent canceled")
                    unregisterSmsReceiver()
                }
            }
            else -> {
                Log.e(TAG, "❌ Unknown result: $resultCode")
                smsOTPCallback?.onComplete(false, "Unknown result: $resultCode")
                unregisterSmsReceiver()
            }
        }
    }

    /**
     * Unregister receiver and reset consent state
     */
    fun unregisterSmsReceiver() {
        Log.e(TAG, "🔌 Unregistering SMS receiver")
        // Unregistering happens only when a receiver is held. The state reset below runs in every
        // case.
        smsVerificationReceiver?.let {
            try {
                activity.unregisterReceiver(it)
                Log.e(TAG, "✅ SMS receiver unregistered")
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "⚠️ Receiver not registered")
            }
            smsVerificationReceiver = null
        }

        // Reset state
        isConsentInProgress = false
        cancelConsentTimeout()
    }

    /**
     * Cancels pending work, unregisters the receiver and drops the callback
     */
    fun cleanup() {
        Log.e(TAG, "🧹 Cleanup")
        // This removes every runnable posted on this instance's own handler, including retries and
        // grace checks. Other users of the main looper are not affected.
        mainHandler.removeCallbacksAndMessages(null)
        cancelConsentTimeout()
        unregisterSmsReceiver()
        // Once the callback is null, any later result is handled silently and nothing is reported.
        smsOTPCallback = null
        shouldStartSmsConsentWhenReady = false
    }

    /**
     * Manual retry method - can be called from UI if needed
     */
    fun retryConsent() {
        Log.e(TAG, "🔄 Manual retry")
        // A manual retry restores the full retry budget and goes through the same STARTED check as
        // a first start.
        consentRetryCount = 0
        isConsentInProgress = false
        cancelConsentTimeout()
        startSmsUserConsent()
    }

    /**
     * Registers the activity result launcher for the consent dialog
     */
    fun registerReciever() {
        Log.e(TAG, "📝 Registering ActivityResultLauncher for SMS")
        try {
            // registerForActivityResult throws if the activity is already STARTED. The catch
            // leaves the launcher null, which selects the startActivityForResult fallback.
            resultLauncherSMS = activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                Log.e(TAG, "🎯 === ACTIVITY RESULT LAUNCHER TRIGGERED ===")
                handleSmsConsentResult(result.resultCode, result.data)
            }
            Log.e(TAG, "✅ ActivityResultLauncher registered")
        } catch (e: Exception) {
            Log.e(TAG, "❌ Failed to register ActivityResultLauncher: ${e.message}", e)
        }
    }

    /**
     * Returns the LoginAuthUtil created and registered in init.
     */
    fun getLoginAuthUtil() = libAuthUtil

    // Check Google Play Services availability
    fun checkGooglePlayServices(context: Context): Boolean {
        // The method returns true only for SUCCESS. For a user-resolvable error it shows the Play
        // services error dialog and returns false. The context is cast to Activity for that
        // dialog.
        val googleApi = GoogleApiAvailability.getInstance()
        val result = googleApi.isGooglePlayServicesAvailable(context)
        return if (result != ConnectionResult.SUCCESS) {
            if (googleApi.isUserResolvableError(result)) {
                googleApi.getErrorDialog(context as Activity, result, 2404)?.show()
            } else {
                Log.e(TAG, "❌ Google Play Services not supported")
            }
            false
        } else {
            Log.e(TAG, "✅ Google Play Services available")
            true
        }
    }

    companion object {
        /**
         * The same code tags the fallback launch and is matched in handleActivityResult.
         */
        const val SMS_CONSENT_REQUEST = 9001
    }
}
