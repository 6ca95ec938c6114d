package com.notification

import android.content.Context
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.config.config.ConfigManager
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Reports a notification to the backend named by its logging_host (a host alias of the config, or
 * a base URL): type 1 = received, 2 = clicked. The GET is made by ApiCallWorker (retried
 * later when it fails). A notification without logging_host is not reported.
 */
class NotificationLogger(private val context: Context) {

    fun sendNotificationReport(data: ConfigNotificationUtil.NotificationData, type: Int) {
        val url = getReportUrl(data, type) ?: return
        if (!WorkManager.isInitialized()) {
            // Normally done at start-up by WorkManager's initializer; not when no start-up provider ran.
            WorkManager.initialize(context.applicationContext, Configuration.Builder().build())
        }
        val request = OneTimeWorkRequest.Builder(ApiCallWorker::class.java)
            .setInputData(Data.Builder().putString("url", url).build())
            .build()
        WorkManager.getInstance(context.applicationContext).enqueue(request)
    }

    internal fun getReportUrl(data: ConfigNotificationUtil.NotificationData, type: Int): String? {
        val host = data.logging_host
        if (host.isNullOrEmpty()) return null
        val baseUrl = ConfigManager.getInstance()?.hostAlias?.get(host) ?: host
        val builder = baseUrl.toHttpUrlOrNull()?.newBuilder() ?: return null
        return builder.addPathSegment(REPORT_ENDPOINT)
            .addQueryParameter("notification_id", data.notificaion_id ?: "")
            .addQueryParameter("report_type", type.toString())
            .addQueryParameter("reporting_level", data.reporting_level ?: "")
            .addQueryParameter("college_id", data.college_id ?: "")
            .addQueryParameter("application_id", context.packageName)
            .build().toString()
    }

    companion object {
        const val REPORT_ENDPOINT = "save-notification-report"
    }
}
