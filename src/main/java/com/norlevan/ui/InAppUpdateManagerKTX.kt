/*
 * Checks the Play store for an app update as soon as an instance is built, then drives either the
 * immediate or the flexible update flow. One update manager is shared by the check, the flow
 * start, the install listener and both install prompts. It is the real Play manager when the store
 * is installed and a fake one otherwise. The check runs in the coroutine scope of the activity
 * that ActivityLifecycleObserver reports as current, falling back to the activity passed in. In
 * flexible mode a finished download shows a snackbar whose action installs the update, or a bottom
 * sheet if the snackbar cannot be built.
 */
package com.norlevan.ui

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.norlevan.utility.Utility
import com.norlevan.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.ktx.requestAppUpdateInfo
import com.helper.application.ActivityLifecycleObserver
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.launch

/**
 * updateTypeFlexible fixes the update type for the whole instance; activity is only used when the
 * observer reports no current activity.
 */
class InAppUpdateManagerKTX(private val updateTypeFlexible :Boolean, private var activity: Activity) {


    /**
     * With the fake manager the same calls still work on devices without the Play store, so the
     * rest of the class never branches on which manager it holds.
     */
    private val appUpdateManager: AppUpdateManager = if (Utility.isPlayStoreInstalled(activity))
        AppUpdateManagerFactory.create(activity) else FakeAppUpdateManager(activity)

    /**
     * false maps to IMMEDIATE and true to FLEXIBLE; this one value is checked with
     * isUpdateTypeAllowed and also passed to the update options.
     */
    private val updateType = if (!updateTypeFlexible) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE


    /**
     * The same listener object is registered and unregistered in addListener; it reacts only to
     * the DOWNLOADED status, so progress and failure states pass without action.
     */
    private val listener: InstallStateUpdatedListener = InstallStateUpdatedListener{
        if (it.installStatus() == InstallStatus.DOWNLOADED){
            popupSnackbarForCompleteUpdate()
        }
    }

    /**
     * The check starts from the constructor, so creating an instance is enough to trigger it.
     */
    init {
        if (getCurrentActivity() != null) {
            checkUpdate()
        }
    }

    /**
     * The listener stays registered until the given screen is destroyed.
     */
    private fun addListener(screen: LifecycleOwner) {
        appUpdateManager.registerListener(listener)
        screen.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Unregistering on destroy keeps the manager from calling back into a screen that
                // no longer exists.
                appUpdateManager.unregisterListener(listener)
            }
        })
    }



    /**
     * Requests update info and branches on availability and install status; if the current
     * activity is not a LifecycleOwner, no check runs at all.
     */
    private fun checkUpdate() {
        Log.d(TAG, "checkUpdate")
        val currentActivity = getCurrentActivity()
        if (currentActivity is LifecycleOwner) {
             // The coroutine is tied to the activity lifecycle, so it is cancelled if the activity
             // is destroyed while the request is still waiting.
             currentActivity.lifecycleScope.launch {
                try {
                    // The ktx requestAppUpdateInfo suspends until Play answers; a failed request
                    // throws and lands in the catch below.
                    val appUpdateInfo = appUpdateManager.requestAppUpdateInfo()

                    when {
                        // An available update starts only when Play allows the chosen type; for
                        // example, an update that allows only IMMEDIATE is skipped in flexible
                        // mode.
                        appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(updateType) -> {
                            Log.d(TAG, "UPDATE_AVAILABLE")
                            startUpdateFlow(appUpdateInfo)
                            // Only flexible updates download in the background, so only they need
                            // the install listener.
                            if (updateTypeFlexible){
                                addListener(currentActivity)
                            }
                        }
                        // An update the app already started: flexible mode asks to install once it
                        // is downloaded, else waits on the listener, and immediate mode resumes the
                        // full-screen flow.
                        appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                            Log.d(TAG, "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS")
                            if (updateTypeFlexible) {
                                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) popupSnackbarForCompleteUpdate()
                                else addListener(currentActivity)
                            }else{
                                startUpdateFlow(appUpdateInfo)
                            }
                        }
                        // Reached when no new update is offered but an earlier download is already
                        // waiting; immediate mode does nothing here.
                        appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED -> {
                            Log.d(TAG, "DOWNLOADED")
                            if (updateTypeFlexible){
                               popupSnackbarForCompleteUpdate()
                            }
                        }
                    }
                }catch (e: Exception){
                    Log.e(TAG, "Error checking for updates", e)
                }
            }
        }else{
            Log.e(TAG, "Activity is not a LifecycleOwner")
        }

    }

    /**
     * Prefers the activity the observer singleton reports as current, so prompts and flows attach
     * to the visible screen rather than to the one given at construction.
     */
    private fun getCurrentActivity(): Activity {
        return ActivityLifecycleObserver.getInstance()?.currentActivity ?: activity
    }

    private fun popupSnackbarForCompleteUpdate() {
        Log.d(TAG, "popupSnackbarForCompleteUpdate")
        try {
            val currentActivity= getCurrentActivity()
            currentActivity?.run {
                // Snackbar needs a view inside the window, so the content root is used as its
                // anchor.
                findViewById<View>(android.R.id.content)?.let { parentLayout ->
                    try {
                        Log.d(TAG, "show snackbar")
                        Snackbar.make(
                            parentLayout,
                            "Update Pending",
                            Snackbar.LENGTH_LONG
                        )
                            .setAction("Install") {
                                Log.d(TAG, "Update started")
                                // completeUpdate installs the downloaded update and restarts the
                                // app.
                                appUpdateManager.completeUpdate()
                            }
                            .setTextColor(ContextCompat.getColor(currentActivity, R.color.af_whiteColor))
                            .setActionTextColor(ContextCompat.getColor(currentActivity, R.color.af_colorAccent))
                            .show()
                    }catch (e: Exception){
                        // If the snackbar cannot be built, a bottom sheet with the same install
                        // action is shown instead.
                        e.printStackTrace()
                        showDialog(currentActivity,  "Update Pending")
                    }
                }

            }?: showDialog(currentActivity,  "Update Pending")
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    /**
     * Starts the Play-owned update screen from the current activity with this instance's update
     * type; exceptions are only printed, so a failed start leaves the app running unchanged.
     */
    private fun startUpdateFlow(appUpdateInfo: AppUpdateInfo) {
        try {
           val currentActivity = getCurrentActivity()
            currentActivity?.let { activity ->
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    activity,
                    AppUpdateOptions.defaultOptions(updateType),
                    IMMEDIATE_APP_UPDATE_REQ_CODE
                )
            } ?: Log.e(TAG, "activity == null")
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Shows the given title with a button that completes the update and closes the sheet; views
     * missing from the layout are skipped by the null-safe calls.
     */
    fun showDialog(context: Context, title: String) {
        try {
            val mBottomSheet = BottomSheetDialog(context)
            mBottomSheet.setCancelable(true)
            mBottomSheet.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // A transparent window background lets the layout draw its own shape.
            mBottomSheet.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            mBottomSheet.setContentView(R.layout.dialog_snack_bar)
            mBottomSheet.findViewById<TextView>(R.id.tv_dialog_title)?.text = title
            mBottomSheet.findViewById<View>(R.id.btn_dialog)?.setOnClickListener {
                Log.d(TAG, "Update started")
                appUpdateManager.completeUpdate()
                mBottomSheet.cancel()
            }
            mBottomSheet.show()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    companion object {

        private const val TAG = "InAppUpdateManager"
        /**
         * The same request code is passed for both immediate and flexible flows.
         */
        private const val IMMEDIATE_APP_UPDATE_REQ_CODE = 124
    }


}
