/*
 * Acts as an intermediate activity opened from a notification. It reports the click and marks the
 * notification as read. It then forwards the same intent, with its extras, to the activity class
 * configured on ConfigNotificationManager and closes itself.
 */
package com.notification

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity

class ConfigNotificationClickActivity : AppCompatActivity() {

    val TAG = "ConfigNotificationClickActivity"

    private fun getPreviousIntent(): Intent {
        return this.intent ?: Intent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG,"onCreate")

        // Without a manager or a target class there is nowhere to forward to, so the activity just
        // closes.
        if (ConfigNotificationManager.getInstance() == null || ConfigNotificationManager.getInstance()?.notificationClickClass == null) {
            Log.d(TAG,"ConfigNotificationManager is ${ConfigNotificationManager.getInstance()} null or notificationClickClass is null ${ConfigNotificationManager.getInstance()?.notificationClickClass}")
            finish()
            return
        }

        val intent = getPreviousIntent()

        if (intent != null){
            val bundle = intent.extras
            var stringData:String? = null
            if (bundle != null) {
                stringData = bundle.getString("notification_data")
            }

            Log.d(TAG,"stringData $stringData")

            // The click is reported and marked read only when the extras carry a notification_data
            // string that getNotificationData turns into non-null data.
            if (stringData != null){
                ConfigNotificationManager.getInstance()?.configNotificationUtil?.let {
                     val data =  it.getNotificationData(stringData)
                    if(data != null){
                        Log.d(TAG,"submitNotificationReport and unreadNotification")
                        it.submitNotificationReport(data, ConfigNotificationUtil.NOTIFICATION_TYPE_IS_CLICK_CLICK)
                        it.unreadNotification(data)
                    }
                }
            }


        }
        // Start your desired activity here
        ConfigNotificationManager.getInstance()?.notificationClickClass?.let {
            // setClass reuses the incoming intent, so its extras reach the target. Assigning flags
            // replaces any flags the intent already had with NEW_TASK alone.
            val newIntent:Intent = getPreviousIntent().setClass(this, it)
            newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(newIntent)
            // finishAffinity removes this activity and those below it in the task that share its
            // affinity, so back does not return here.
            finishAffinity()
        } ?: finish()

    }

}
