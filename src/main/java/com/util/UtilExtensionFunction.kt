package com.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Handler

/**
 * Extension function to register BroadcastReceiver with API level compatibility
 * Uses RECEIVER_NOT_EXPORTED for Android 13+ (API 33+) for security
 * Falls back to regular registerReceiver for older versions
 *
 * @param receiver BroadcastReceiver to register
 * @param filter IntentFilter for the receiver
 */
fun Context.registerReceiverCompat(receiver: BroadcastReceiver, filter: IntentFilter) {
    // The flags are used only from API 33 (TIRAMISU). Below that, the receiver is registered with
    // the platform's default export behaviour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Android 13+ (API 33): Use RECEIVER_NOT_EXPORTED for security
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        // Android 12 and below: Use regular registerReceiver
        @Suppress("UnspecifiedRegisterReceiverFlag")
        registerReceiver(receiver, filter)
    }
}

/**
 * Extension function to register BroadcastReceiver with custom flags
 * Uses provided flags for Android 13+ (API 33+)
 * Falls back to regular registerReceiver for older versions
 *
 * @param receiver BroadcastReceiver to register
 * @param filter IntentFilter for the receiver
 * @param flags Custom flags to use (e.g., RECEIVER_EXPORTED, RECEIVER_NOT_EXPORTED)
 */
fun Context.registerReceiverCompat(
    receiver: BroadcastReceiver,
    filter: IntentFilter,
    flags: Int
) {
    // The caller's flags are ignored below API 33, so an explicit RECEIVER_EXPORTED or
    // RECEIVER_NOT_EXPORTED has no effect there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Android 13+ (API 33): Use provided flags
        registerReceiver(receiver, filter, flags)
    } else {
        // Android 12 and below: Use regular registerReceiver
        @Suppress("UnspecifiedRegisterReceiverFlag")
        registerReceiver(receiver, filter)
    }
}

/**
 * Extension function to register BroadcastReceiver with full parameters
 * Uses RECEIVER_NOT_EXPORTED for Android 13+ (API 33+) for security
 * Falls back to regular registerReceiver for older versions
 *
 * @param receiver BroadcastReceiver to register
 * @param filter IntentFilter for the receiver
 * @param broadcastPermission Permission required to send to this receiver (optional)
 * @param scheduler Handler thread for dispatching (optional)
 */
fun Context.registerReceiverCompat(
    receiver: BroadcastReceiver,
    filter: IntentFilter,
    broadcastPermission: String? = null,
    scheduler: Handler? = null
) {
    // A call with only receiver and filter resolves to the first overload, since Kotlin prefers
    // the candidate that needs no default arguments. This one is reached only when a permission or
    // handler is passed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Android 13+ (API 33): Use RECEIVER_NOT_EXPORTED for security
        registerReceiver(
            receiver,
            filter,
            broadcastPermission,
            scheduler,
            Context.RECEIVER_NOT_EXPORTED
        )
    } else {
        // Android 12 and below: Use regular registerReceiver
        @Suppress("UnspecifiedRegisterReceiverFlag")
        registerReceiver(receiver, filter, broadcastPermission, scheduler)
    }
}
