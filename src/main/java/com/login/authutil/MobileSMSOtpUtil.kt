/*
 * Listens for a one-time code delivered by SMS through the Play services SMS Retriever and passes
 * it to the caller's callback. The constructor registers the helper object, checks Play services,
 * attaches a lifecycle observer and logs the app signature hashes. startSmsRetriever either starts
 * at once or sets a flag that the observer acts on at ON_START. The internal start registers a
 * broadcast receiver, starts the retriever task and, on success, arms a five-minute main-thread
 * timer. A found code, a timeout, an error, a stop or a destroy clears isListening, cancels the
 * timer and unregisters the receiver, and the callback gets true with the code or false with a
 * reason.
 */
package com.login.authutil

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.login.listeners.LibLoginCallback
import com.login.util.AppSignatureHelper
import com.login.util.LoginAuthUtil

import java.util.regex.Pattern

/**
 * Bound to one activity for its whole life; when smsCallback is null, results are only logged.
 */
class MobileSMSOtpUtil(
    private val activity: AppCompatActivity,
    private val smsCallback: LibLoginCallback<String>?
) {
    private val TAG = "MobileSMSOtpUtil"
    private var smsReceiver: BroadcastReceiver? = null
    /**
     * True from the internal start until a result, timeout, error or stop; it blocks double starts
     * and drives getRemainingTimeout.
     */
    private var isListening = false
    /**
     * Matches only the retriever's broadcast action and is reused on every registration.
     */
    private val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
    private val libAuthUtil: LoginAuthUtil
    /**
     * Set when a start is requested before the activity reaches STARTED; the ON_START handler
     * consumes it once, and stopSmsRetriever clears it.
     */
    private var shouldStartWhenReady = false

    /**
     * libAuthUtil must be assigned before register is called on it; adding the observer here means
     * a start requested before STARTED is picked up by the first ON_START.
     */
    init {
        Log.d(TAG, "🔧 Initializing MobileSMSOtpUtil (SMS Retriever API)")
        libAuthUtil = LoginAuthUtil(activity)
        libAuthUtil.register()
        checkGooglePlayServices()
        setupLifecycleObserver()
        getAppSignatureHash(activity)
    }

    /**
     * Returns the helper that was created and registered during construction.
     */
    fun getLoginAuthUtil(): LoginAuthUtil = libAuthUtil

    private fun setupLifecycleObserver() {
        val lifecycle = activity.lifecycle
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(
                source: LifecycleOwner,
                event: Lifecycle.Event
            ) {
                // The state is read only for logging; the branching below depends on the event
                // alone.
                val state = activity.lifecycle.currentState
                Log.d(TAG, "🔄 Lifecycle event: $event, state: $state")

                when (event) {
                    Lifecycle.Event.ON_START -> {
                        Log.d(TAG, "✅ Activity STARTED - can now start SMS retriever")
                        // The flag is cleared before starting, so a later ON_START, such as after
                        // the activity returns from the background, does not start a second
                        // session.
                        if (shouldStartWhenReady) {
                            shouldStartWhenReady = false
                            Log.d(TAG, "🚀 Auto-starting delayed SMS retriever")
                            startSmsRetrieverInternal()
                        }
                    }
                    // Cleanup on destroy makes sure neither the receiver nor the pending timer
                    // outlives the activity.
                    Lifecycle.Event.ON_DESTROY -> {
                        Log.d(TAG, "💀 Activity destroyed - cleaning up")
                        cleanup()
                    }
                    else -> {}
                }
            }
        }

        lifecycle.addObserver(observer)
    }

    private fun startSmsRetrieverInternal() {
        Log.d(TAG, "🚀 Starting SMS Retriever API (internal)")
        Log.d(TAG, "Activity state: ${activity.lifecycle.currentState}")

        val state = activity.lifecycle.currentState
        // Guards direct calls; a failure here is reported to the callback instead of being
        // deferred.
        if (!state.isAtLeast(Lifecycle.State.STARTED)) {
            Log.e(TAG, "❌ Activity still not in proper state")
            smsCallback?.onComplete(false, "Activity not ready")
            return
        }
        // Recorded before the asynchronous task, so getRemainingTimeout measures from the request
        // rather than from task success.
        smsRetrieverStartTime = System.currentTimeMillis()
        isListening = true
        // The receiver is registered before the retriever task is started, so it is in place for
        // any broadcast that follows.
        registerSmsReceiver()
        val client = SmsRetriever.getClient(activity)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener {
            Log.d(TAG, "✅ SMS Retriever started successfully")
            Log.d(TAG, "📱 Waiting for SMS message (up to 5 minutes)...")
            // The timer is armed only if still listening, because a stop or a result may arrive
            // before the task reports success.
            if (isListening) {
                startTimeoutTimer()
            }
        }

        // No timer has been armed on this path, so only the flag and the receiver need undoing.
        task.addOnFailureListener { exception ->
            Log.e(TAG, "❌ Failed to start SMS Retriever: ${exception.message}")
            isListening = false
            smsCallback?.onComplete(false, "Failed to start SMS Retriever: ${exception.message}")
            unregisterSmsReceiver()
        }
    }

    fun startSmsRetriever() {
        Log.d(TAG, "🚀 SMS Retriever requested")
        Log.d(TAG, "Activity state: ${activity.lifecycle.currentState}")

        // A deferred start does not set isListening, so repeated calls before STARTED just set the
        // flag again.
        if (isListening) {
            Log.w(TAG, "⚠️ SMS Retriever already listening")
            return
        }

        val state = activity.lifecycle.currentState
        if (state.isAtLeast(Lifecycle.State.STARTED)) {
            Log.d(TAG, "✅ Activity ready - starting SMS retriever immediately")
            startSmsRetrieverInternal()
        } else {
            Log.d(TAG, "⏳ Activity not ready - will start when STARTED")
            shouldStartWhenReady = true
        }
    }

    private fun registerSmsReceiver() {
        Log.d(TAG, "📡 Registering SMS broadcast receiver")
        // Dropping any earlier receiver first keeps at most one registered.
        unregisterSmsReceiver()

        smsReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.d(TAG, "📨 SMS Broadcast received")

                if (SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) {
                    Log.w(TAG, "⚠️ Incorrect intent action: ${intent.action}")
                    return
                }

                val extras = intent.extras ?: run {
                    Log.e(TAG, "❌ Intent extras are null")
                    return
                }

                // API 33 and later use the typed getParcelable; older versions use the deprecated
                // form with a cast.
                val status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras.getParcelable(
                        SmsRetriever.EXTRA_STATUS,
                        Status::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    extras.getParcelable(SmsRetriever.EXTRA_STATUS) as Status?
                }

                Log.d(TAG, "📊 SMS Status code: ${status?.statusCode}")

                // A missing status has a null code, which falls to the error branch and is
                // reported as "null".
                when (status?.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        Log.d(TAG, "✅ SMS Retriever SUCCESS")

                        val message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
                        Log.d(TAG, "📨 Received SMS")

                        val sender = extras.getString("com.google.android.gms.auth.api.phone.EXTRA_SMS_ORIGINATING_ADDRESS")
                        sender?.let { Log.d(TAG, "📞 SMS Sender: $it") }

                        // If no code can be extracted, the session stays active (see
                        // handleSmsMessage).
                        if (message != null) {
                            handleSmsMessage(message)
                        } else {
                            Log.e(TAG, "❌ SMS message is null")
                            smsCallback?.onComplete(false, "SMS message is null")
                        }
                    }

                    CommonStatusCodes.TIMEOUT -> {
                        Log.e(TAG, "⏰ SMS Retriever TIMEOUT")
                        isListening = false
                        cancelTimeoutTimer()
                        smsCallback?.onComplete(false, "SMS retrieval timeout")
                        unregisterSmsReceiver()
                    }

                    else -> {
                        Log.e(TAG, "❌ SMS Retriever error: ${status?.statusCode}")
                        isListening = false
                        cancelTimeoutTimer()
                        smsCallback?.onComplete(false, "SMS retriever error: ${status?.statusCode}")
                        unregisterSmsReceiver()
                    }
                }
            }
        }

        // Passing SEND_PERMISSION limits delivery to broadcasters that hold it; the receiver is
        // exported because the sender is Play services, not this app.
        try {
            ContextCompat.registerReceiver(
                activity,
                smsReceiver!!,
                intentFilter,
                SmsRetriever.SEND_PERMISSION,
                null,
                ContextCompat.RECEIVER_EXPORTED
            )
            Log.d(TAG, "✅ SMS receiver registered successfully")
        } catch (e: Exception) {
            Log.e(TAG, "❌ Failed to register SMS receiver: ${e.message}")
            smsCallback?.onComplete(false, "Failed to register SMS receiver")
        }
    }

    /**
     * On failure the callback gets false, but listening, the timer and the receiver stay in place,
     * so the session is not ended.
     */
    private fun handleSmsMessage(message: String) {
        Log.d(TAG, "🔍 Processing SMS message")

        val otpCode = extractOtpFromMessage(message)
        if (otpCode != null) {
            Log.d(TAG, "✅ OTP extracted successfully")
            isListening = false
            cancelTimeoutTimer()
            smsCallback?.onComplete(true, otpCode)
            unregisterSmsReceiver()
        } else {
            Log.e(TAG, "❌ Failed to extract OTP from SMS")
            smsCallback?.onComplete(false, "Could not extract OTP from SMS")
        }
    }

    private fun extractOtpFromMessage(message: String): String? {
        Log.d(TAG, "🔍 Extracting OTP from message")

        // Patterns are tried in order, case-insensitively, and the first hit wins. For example,
        // "Your code is 482913" yields "482913" from a keyword pattern.
        val patterns = listOf(
            "(?:code|otp|pin)[:\\s]*(\\d{4,8})",
            "(?:verify|verification)[\\s\\w]*?(\\d{4,8})",
            "(?:your|the)\\s+(?:code|otp)\\s+(?:is\\s+)?(\\d{4,8})",
            "\\b(\\d{4,8})\\b",
            "(\\d{4,8})(?:\\s|$)"
        )

        for (pattern in patterns) {
            val regex = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
            val matcher = regex.matcher(message)
            if (matcher.find()) {
                // Every pattern has exactly one capture group, so group 1 is what is returned. For
                // example, "Use 55231 to verify" misses the three keyword patterns, since the
                // digits come before "verify", and the word-boundary pattern returns "55231".
                val code = if (matcher.groupCount() > 0) {
                    matcher.group(1)
                } else {
                    matcher.group(0)
                }
                // A message that is just "123456789" fails the word-boundary pattern, but the last
                // pattern returns its final eight digits, "23456789".
                if (code != null && code.length in 4..8) {
                    Log.d(TAG, "✅ Found OTP using pattern: $pattern")
                    return code
                }
            }
        }

        Log.w(TAG, "❌ No OTP found in message")
        return null
    }

    private var timeoutRunnable: Runnable? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * 300000 ms is five minutes.
     */
    private val SMS_TIMEOUT_MS = 300000L
    /**
     * Reset on each internal start; it is only meaningful while isListening is true.
     */
    private var smsRetrieverStartTime = 0L

    /**
     * Cancelling first keeps at most one timeout pending. When it fires, the runnable reports the
     * same timeout message as the retriever's TIMEOUT status.
     */
    private fun startTimeoutTimer() {
        cancelTimeoutTimer()
        timeoutRunnable = Runnable {
            Log.e(TAG, "⏰ SMS Retriever timeout (5 minutes)")
            isListening = false
            smsCallback?.onComplete(false, "SMS retrieval timeout")
            unregisterSmsReceiver()
        }
        mainHandler.postDelayed(timeoutRunnable!!, SMS_TIMEOUT_MS)
    }

    /**
     * removeCallbacks matches by identity; clearing the field afterwards makes repeated calls
     * harmless.
     */
    private fun cancelTimeoutTimer() {
        timeoutRunnable?.let {
            mainHandler.removeCallbacks(it)
            timeoutRunnable = null
        }
    }

    /**
     * For problems the user can fix, Play services' own dialog is shown; otherwise the problem is
     * only logged, and init does not use the returned value.
     */
    private fun checkGooglePlayServices(): Boolean {
        val googleApi = GoogleApiAvailability.getInstance()
        val result = googleApi.isGooglePlayServicesAvailable(activity)

        if (result != ConnectionResult.SUCCESS) {
            if (googleApi.isUserResolvableError(result)) {
                Log.w(TAG, "⚠️ Google Play Services needs update")
                val dialog = googleApi.getErrorDialog(activity, result, 2404)
                dialog?.show()
            } else {
                Log.e(TAG, "❌ Google Play Services not supported on this device")
            }
            return false
        }

        Log.d(TAG, "✅ Google Play Services available")
        return true
    }

    /**
     * The SMS Retriever only delivers messages that carry this app's hash, so each hash from
     * AppSignatureHelper is logged at error level under the APP_HASH tag.
     */
    private fun getAppSignatureHash(activity: AppCompatActivity) {
        val appSignatureHelper = AppSignatureHelper(activity)
        val signatures = appSignatureHelper.getAppSignatures()
        signatures.forEach { signature ->
            Log.e("APP_HASH", "🔑 Your app signature hash: $signature")
            Log.e("APP_HASH", "📋 Give this to your backend team: $signature")
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * for example after registration failed; catching it lets every teardown path call this
     * freely, and the field is cleared either way.
     */
    private fun unregisterSmsReceiver() {
        smsReceiver?.let {
            try {
                activity.unregisterReceiver(it)
                Log.d(TAG, "✅ SMS receiver unregistered")
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "⚠️ SMS receiver was not registered: ${e.message}")
            }
            smsReceiver = null
        }
    }

    fun isListening(): Boolean = isListening

    /**
     * Also cancels a pending deferred start; the callback is not invoked.
     */
    fun stopSmsRetriever() {
        Log.d(TAG, "🛑 Stopping SMS Retriever")
        isListening = false
        shouldStartWhenReady = false
        cancelTimeoutTimer()
        unregisterSmsReceiver()
    }

    /**
     * Passing null removes every callback and message posted to mainHandler, not only the timeout
     * runnable.
     */
    fun cleanup() {
        Log.d(TAG, "🧹 Cleaning up MobileSMSOtpUtil")
        stopSmsRetriever()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * For example, started 120000 ms ago gives 300000 − 120000 = 180000; past five minutes it is
     * clamped to 0, and it is 0 whenever not listening.
     */
    fun getRemainingTimeout(): Long {
        if (isListening) {
            val elapsed = System.currentTimeMillis() - smsRetrieverStartTime
            return maxOf(0L, SMS_TIMEOUT_MS - elapsed)
        }
        return 0L
    }
}
