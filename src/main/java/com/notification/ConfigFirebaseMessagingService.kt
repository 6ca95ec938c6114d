package com.notification

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * A service that extends FirebaseMessagingService. This service is used to receive notifications from Firebase Cloud Messaging (FCM)
 * and to manage device tokens for FCM.
 */
open class ConfigFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "FCMService"
    }

    /**
     * Filled lazily from ConfigNotificationManager. It stays null while no manager exists and is
     * retried on each message or token.
     */
    var configNotificationUtil: ConfigNotificationUtil? = null
    private fun initConfigNotificationUtil() {
        if (configNotificationUtil == null) {
            val notificationManager = ConfigNotificationManager.getInstance()
            if (notificationManager != null) {
                configNotificationUtil = notificationManager.configNotificationUtil
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        initConfigNotificationUtil()
        // Log the sender of the message
        Log.d(TAG, "From: ${remoteMessage.from}")

        // Check if the message contains a notification payload
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Title: ${it.title}")
            Log.d(TAG, "Message Notification Body: ${it.body}")
        }

        // Check if the message contains data payload
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: ${remoteMessage.data}")
            val notificationManager = ConfigNotificationManager.getInstance()
            // If no manager exists, the data is dropped after logging.
            notificationManager?.sendNotification(remoteMessage.data)
        }

    }


    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "Refreshed token: $token")

        initConfigNotificationUtil()
        // This is null until AppFCMUtil.getInstance(context, version) has run, and then the
        // refreshed token is not forwarded from here.
        val appFcmUtil = AppFCMUtil.getInstance()

        // Send the new token to your server
        appFcmUtil?.sendFCMTokenToServer(token)
    }

}
