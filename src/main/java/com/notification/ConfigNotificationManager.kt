package com.notification

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.config.R
import com.login.prime.LibPrimeBaseUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Utility class for handling and displaying notifications in an Android application.
 *
 * @property context Application context used for notification operations
 */
class ConfigNotificationManager private constructor(val context: Context) {

    var notificationClickCallback: NotificationClickCallback? = null
    var notificationFilteringCallback: NotificationFilteringCallback? = null

    var currentActivity: Activity? = null
    val configNotificationUtil = ConfigNotificationUtil.getInstance(context)

    var notificationClickClass : Class<*>? = null

    private val notificationMutex = Mutex()

    companion object {
        @Volatile
        private var instance: ConfigNotificationManager? = null

        @JvmStatic
        fun getInstance(): ConfigNotificationManager? {
            return instance
        }

        @JvmStatic
        fun getInstance(context: Context): ConfigNotificationManager {
            // Double-checked locking on the @Volatile field creates exactly one instance. The
            // application context is kept so no Activity is held by the singleton.
            return instance ?: synchronized(this) {
                instance ?: ConfigNotificationManager(context.applicationContext).also { instance = it }
            }
        }

        const val TAG_ONE_SIGNAL = "ONE_SIGNAL"

        private const val TAG = "ConfigNotificationUtil"

        private const val CHANNEL_ID = "default_channel"

        private const val KEY_NOTIFICATION_ID = "notificaion_id"

    }


    private fun isNotificationTypeNotAllowed(data: ConfigNotificationUtil.NotificationData): Boolean {
        // With no filtering callback set, every notification is allowed.
        return notificationFilteringCallback?.isNotificationNotAllowed(data) ?: false
    }

    private fun sendNotificationPopup(activity: Activity, data: ConfigNotificationUtil.NotificationData) {

        try {
            // The dialog must be built and shown on the UI thread. The outer try covers a failure
            // of runOnUiThread itself.
            activity.runOnUiThread {

                try {
                    val builder = AlertDialog.Builder(activity, R.style.DialogTheme)
                        .setMessage(data.body)
                        .setCancelable(false)
                        .setPositiveButton("OK") { dialog, id ->
                            dialog.dismiss()
                            dialog.cancel()

                            // OK marks the notification read and reports it as clicked before
                            // calling the click callback. Cancel only dismisses, so the
                            // notification stays unread.
                            data?.let {
                                ConfigNotificationUtil.getInstance()?.apply {
                                    unreadNotification(it)
                                    submitNotificationReport(it, ConfigNotificationUtil.NOTIFICATION_TYPE_IS_CLICK_CLICK)
                                }
                            }

                            notificationClickCallback?.onNotificationClick(data)
                        }.setNegativeButton(
                            "Cancel"
                        ) { dialog, id ->
                            dialog.dismiss()
                            dialog.cancel()

                        }
                    val alert = builder.create()
                    alert.setTitle(data.title)
                    alert.show()
                }catch (e: Exception){
                    e.printStackTrace()
                }

            }
        }
        catch (e: Exception){
            e.printStackTrace()
        }



    }
    /**
     * Displays a notification in a system tray.
     *
     * This function creates a notification with the specified data. It sets up a PendingIntent
     * that launches a ConfigNotificationClickActivity when the notification is clicked.
     * If a background image is provided, it will be loaded and used as the big picture style.
     * Otherwise, a standard notification is displayed.
     *
     * @param data The NotificationData object containing all the notification information
     */
    private fun sendNotificationTray(data: ConfigNotificationUtil.NotificationData) {


        val intent = Intent(context, ConfigNotificationClickActivity::class.java)
        // If ConfigNotificationClickActivity is already in the task, the activities above it are
        // closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The click activity reads the notification back from the "notification_data" string
        // extra.
        intent.putExtra("notification_data", configNotificationUtil?.getNotificationDataString(data))

        // A null id falls back to the current time truncated to Int. Posting again with an id
        // already in the tray replaces that entry.
        val notificationId = configNotificationUtil?.getNotificationId(data)
            ?: System.currentTimeMillis().toInt()

        // FLAG_IMMUTABLE is required when targeting Android 12 (API 31) or later. FLAG_ONE_SHOT
        // lets this PendingIntent be sent only once. Each entry has its own request code (its id),
        // so entries in the tray do not share one PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
        )

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only on API 26+. Creating a channel whose id already exists does not
        // reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Default Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        // Load icons
        val smallIcon = R.drawable.ic_notification_small
        val largeIcon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher)
        
        // Create builder
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(smallIcon)
            .setContentTitle(data.title ?: "Notification")
            .setContentText(data.body ?: "")
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        // Set large icon if available
        if (largeIcon != null && largeIcon is BitmapDrawable) {
            builder.setLargeIcon(largeIcon.bitmap)
        }

        // Set bundle image & send Notification
        if(TextUtils.isEmpty(data.image)) {
            notificationManager.notify(notificationId, builder.build())
            return
        }
        Glide.with(context)
            .asBitmap()
            .load(data.image)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Create big picture notification with the image
                    val bigPictureStyle = NotificationCompat.BigPictureStyle()
                        .bigPicture(resource)
                    builder.setStyle(bigPictureStyle)
                    
                    // Show notification
                    notificationManager.notify(notificationId, builder.build())

                }

                // Post the notification without the big picture when the image cannot be loaded.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    notificationManager.notify(notificationId, builder.build())
                }

                // Nothing to release here, because the bitmap has already been handed to the
                // notification.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })

    }

    /**
     * Verifies if a notification is unique and displays it if it is
     *
     * This method performs the following actions asynchronously in a background thread:
     * 1. Checks if the notification type is allowed by the filtering callback
     * 2. Verifies if a notification with the same data already exists
     * 3. If the notification is unique:
     *    - Inserts it
     *    - Submits a notification report
     *    - Displays the notification on the main thread
     *
     * If the notification already exists or is not allowed, it will be ignored
     *
     * @param data The notification data to verify
     */
    private fun verifyNotification(data: ConfigNotificationUtil.NotificationData) {

        // Filtering, the uniqueness check, storage and reporting run off the main thread. Only the
        // display step switches to Main.
        CoroutineScope(Dispatchers.Default).launch {
            if (isNotificationTypeNotAllowed(data)) {
                Log.d(TAG, "verifyNotification: Notification not allowed")
                return@launch
            }

            notificationMutex.withLock {
                val notificaionExist = configNotificationUtil.getNotificationUnique(data)
                // Only an explicit false means a matching notification is already stored. A null
                // result is treated as unique. The check runs before insertNotification, so a repeat
                // of the same data stops here.
                if (notificaionExist==false){
                    Log.d(TAG, "verifyNotification: Notification Already Exist")
                    return@launch
                }

                // Store the notification
                configNotificationUtil.insertNotification(data)
            }

            // Report the received notification
            configNotificationUtil.submitNotificationReport(data)

            withContext(Dispatchers.Main) {
                sendNotification(data)
            }
        }

    }

    fun addClickListner(callback: NotificationClickCallback){
        notificationClickCallback = callback
    }

    fun addNotificationFilteringCallback(callback: NotificationFilteringCallback){
        notificationFilteringCallback = callback
    }

    fun askNotificationPermission(
        activity: AppCompatActivity,
        onSetupComplete: (Boolean) -> Unit
    ) {

        // Setup notification permission launcher
        setupNotificationPermissionLauncher(activity) { isGranted ->
            onSetupComplete(isGranted)
        }

        // The launcher is registered before the dialog result arrives, because launchers must be
        // registered before the activity reaches STARTED.
        LibPrimeBaseUtil.getInstance().handleNotificationDialog(activity){
            if(it){
                CoroutineScope(Dispatchers.Main).launch {
                    callNotificationPermission(activity, onSetupComplete)
                }
            }
        }
    }

    fun callNotificationPermission(
        activity: AppCompatActivity,
        onSetupComplete: (Boolean) -> Unit
    ){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (
                ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Registers a launcher lazily when none exists yet. The result callback then goes
                // to this call's onSetupComplete.
                if(requestPermissionLauncher==null) {
                    setupNotificationPermissionLauncher(activity) { isGranted ->
                        onSetupComplete(isGranted)
                    }
                }
                requestPermissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                onSetupComplete(true) // Already granted
            }
        } else {
            onSetupComplete(true) // Not needed for older versions
        }
    }

    private var requestPermissionLauncher: ActivityResultLauncher<String>? = null

    fun isCurrentActivityResumed(): Boolean {
        // Only an activity that is a LifecycleOwner can count as resumed. Any other activity, or
        // none, sends the notification to the tray.
        val activity: LifecycleOwner? = currentActivity as? LifecycleOwner
        return activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true
    }

    /**
     * Processes notification data from a Map and displays the notification
     *
     * @param data Map containing notification data
     */
    fun sendNotification(data: Map<String,String>) {
        // A payload that cannot be parsed is dropped without any notification.
        val notificationData = configNotificationUtil.getNotificationData(data) ?: return
            verifyNotification(notificationData)
    }

    /**
     * Shows the notification as a dialog when the current activity is resumed,
     * otherwise in the system tray.
     */
    private fun sendNotification(data: ConfigNotificationUtil.NotificationData) {
        // A popup is shown only when currentActivity is set and resumed. Every other case falls
        // through to the tray.
        if (isCurrentActivityResumed()) {
            currentActivity?.let {
                sendNotificationPopup(it, data)
                return
            }
        }
        sendNotificationTray(data)
    }

    fun sendNotificationOneSignal(title: String, body: String, bigImage: String?, notificaion_id : String, data : String){
        // OneSignal payloads are tagged TAG_ONE_SIGNAL and go through the same filter, uniqueness
        // check and report path as map payloads.
        val notificationData = ConfigNotificationUtil.NotificationData(title, body, bigImage, "0", TAG_ONE_SIGNAL, data, UUIDToInt.getUniqueId(notificaion_id).toString(), data)
        verifyNotification(notificationData)
    }

    fun setupNotificationPermissionLauncher(
        activity: AppCompatActivity,
        onResult: (Boolean) -> Unit
    ) {
        // Replaces any earlier launcher, so results go to the most recently registered activity's
        // callback.
        requestPermissionLauncher =
            activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                onResult(isGranted)
            }
    }


    /**
     * Interface for handling filtering of notification types
     *
     * @see ConfigNotificationUtil.NotificationData
     */
    interface NotificationFilteringCallback {
        /**
         * Determines if a notification should be filtered out based on its type
         *
         * @param data The notification data
         * @return true if the notification should be filtered out and not shown, false if it should be shown
         */
        fun isNotificationNotAllowed(data: ConfigNotificationUtil.NotificationData): Boolean
    }

    /**
     * Interface for handling notification click events
     *
     * @see ConfigNotificationUtil.NotificationData
     */
    interface NotificationClickCallback {
        /**
         * Called when a notification is clicked by the user
         *
         * @param data The notification data
         */
        fun onNotificationClick(data: ConfigNotificationUtil.NotificationData)
    }


}
