/*
 * Keeps a local record of received notifications in a ConfigDB table and reports notification
 * clicks. A single process-wide instance, created by getInstance(context), owns the database and a
 * Gson taken from ConfigManager. Incoming payloads become NotificationData, built from a map or a
 * JSON string. They are checked against stored rows with getNotificationUnique and then stored by
 * insertNotification, which serializes the whole payload into json_data. A click reads that row
 * back, marks it read, rebuilds the payload from json_data and sends a click report through
 * NotificationLogger, while the query methods run on the IO dispatcher and hand their results to
 * callbacks on the main thread.
 */
package com.notification

import android.content.Context
import android.util.Log
import com.config.config.ConfigManager
import com.config.util.ConfigNetworkCallback
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so instances come only from getInstance, which always passes the
 * application context.
 */
class ConfigNotificationUtil private constructor(
    val context: Context,
) {
    val db: ConfigDB = ConfigDB.create(context.applicationContext)
    private val gson: Gson = ConfigManager.getGson()


    companion object {

        // Report type sent when a stored notification is clicked; submitNotificationReport uses 1
        // when no type is given.
        const val NOTIFICATION_TYPE_IS_CLICK_CLICK = 2

        private const val TAG = "ConfigNotificationUtil"
        const val NOTIFICATION_DATA = "notification_data"
        private const val KEY_NOTIFICATION_ID = "notificaion_id"

        // Volatile lets a thread that skips the lock still see the fully built instance.
        @Volatile
        private var instance: ConfigNotificationUtil? = null

        @JvmStatic
        fun getInstance(context: Context): ConfigNotificationUtil {
            // The second null check inside the lock stops two racing threads from each building an
            // instance.
            return instance ?: synchronized(this) {
                instance ?: ConfigNotificationUtil(context.applicationContext).also {
                    instance = it
                }
            }
        }

        @JvmStatic
        fun getInstance(): ConfigNotificationUtil? {
            return instance
        }
    }

    /**
     * All fields are nullable; Gson fills them by field name, so keys in incoming payloads must
     * use these exact spellings, such as notificaion_id.
     */
    data class NotificationData(
        val title: String?,
        val body: String?,
        val image: String?,
        val college_id: String?,
        val logging_host: String?,
        val mobile_extra_paramas: String?,
        var notificaion_id: String?,
        val reporting_level: String?,

        )


    /**
     * check if notification is unique and not contain in database
     */
    suspend fun getNotificationUnique(data: NotificationData): Boolean {
        val id = data.notificaion_id
        /**
         * A payload without an id cannot be matched to a stored row, so it counts as unique and
         * will be stored.
         */
        if (id == null) {
            return true
        }

        /**
         * The lookup uses the payload's own id, not the row id that handleNotificationClick and
         * getNotification take.
         */
        val notification =
            db.NotificationDataDao().getNotificationByNotificationId(id)
        return notification == null

    }


    fun handleNotificationClick(id: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val notification =
                db.NotificationDataDao().getNotificationById(id)
                    ?: return@launch
            Log.d(TAG, "handleNotificationClick: ${notification}")
            // This guard makes click handling run once per row: a second click sees is_read 1 and
            // sends no report.
            if (notification.is_read != 0) {
                return@launch
            }

            //update
            notification.is_read = 1
            // The row is saved as read before parsing, so a payload that fails to parse still
            // leaves it read but sends no report.
            db.NotificationDataDao().update(notification)


            val json_data = notification.json_data

            // json_data holds the payload written by insertNotification; when it is null or cannot
            // be parsed, no report is sent.
            val notificationData = json_data?.let {
                getNotificationData(json_data)
            }

            if (notificationData != null) {
                submitNotificationReport(notificationData, NOTIFICATION_TYPE_IS_CLICK_CLICK)
            }

        }
    }


    suspend fun insertNotification(
        data: NotificationData
    ) {

        val image = data.image
        // A missing title or body is stored as an empty string.
        val title = data.title ?: ""
        val body = data.body ?: ""

        val notification = NotificationDataEntity(
            notification_uid = getNotificationId(data).toString(),
            title = title,
            body = body,
            image_url = image ?: "",
            timestamp = System.currentTimeMillis(),
            json_data = gson.toJson(data)
        )

        db.NotificationDataDao().insert(notification)

    }


    fun getTotalUnreadCount(callback: ConfigNetworkCallback<Int>?) {
        CoroutineScope(Dispatchers.IO).launch {
            val count = db.NotificationDataDao()
                .getUnreadCount()

            // Results are delivered on Main; with a null callback the query still runs and its
            // result is dropped.
            withContext(Dispatchers.Main) {
                callback?.onSuccess(count)
            }
        }
    }

    fun getUnreadCountLast7Days(
        callback: ConfigNetworkCallback<Int>?
    ) {
        CoroutineScope(Dispatchers.IO).launch {

            // 7*24*60*60*1000 is 604,800,000 ms, which fits in Int, and is then subtracted from
            // the Long current time.
            val sevenDaysAgo =
                System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000)

            val count = db.NotificationDataDao()
                .getUnreadCountLast7Days(sevenDaysAgo)

            withContext(Dispatchers.Main) {
                callback?.onSuccess(count)
            }
        }
    }

    fun getNotificationList(
        callback: ConfigNetworkCallback<List<NotificationDataEntity>>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val notifications = db.NotificationDataDao()
                .getAllNotifications()

            withContext(Dispatchers.Main) {
                callback?.onSuccess(notifications)
            }
        }
    }

    fun deleteNotification(id: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            // Fire-and-forget: the caller gets no signal when the delete finishes.
            db.NotificationDataDao()
                .deleteNotificationById(id)

        }
    }

    fun deleteNotification(entity: NotificationDataEntity) {
        CoroutineScope(Dispatchers.IO).launch {
            // Deletes by the entity's row id, the same key the Int overload takes.
            db.NotificationDataDao()
                .deleteNotificationById(entity.id)
        }
    }


    fun getNotification(
        id: Int,
        callback: ConfigNetworkCallback<NotificationDataEntity>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val notification =
                db.NotificationDataDao()
                    .getNotificationById(id)
            withContext(Dispatchers.Main) {
                callback?.onSuccess(notification)
            }
        }
    }

    /**
     * Sets is_read to 1 on the row matched by the payload id; nothing happens when the id is null
     * or no row matches.
     */
    fun unreadNotification(notificationData: NotificationData) {
        CoroutineScope(Dispatchers.IO).launch {
            val id = notificationData.notificaion_id

            val notification =
                id?.let {
                    db.NotificationDataDao()
                        .getNotificationByNotificationId(it)
                }


            if (notification != null) {
                notification.is_read = 1
                db.NotificationDataDao().update(notification)
            }

        }
    }


    fun getNotificationData(data: Map<String, String>): NotificationData? {
        return try {
            val gson = this.gson
            // Converting the string map to JSON and back fills the data class, e.g.
            // {"title":"Hi","notificaion_id":"42"} gives title "Hi", notificaion_id "42" and null
            // elsewhere; any exception yields null.
            gson.fromJson(gson.toJson(data), NotificationData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getNotificationData(data: String): NotificationData? {
        return try {
            gson.fromJson(data, NotificationData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null

        }
    }

    fun getNotificationId(data: NotificationData): Int {
        val id = data.notificaion_id
        // "42" gives 42, while null, "" or "abc" give the current time in ms narrowed by toInt,
        // which keeps only its low 32 bits.
        return if (id.isNullOrEmpty()) System.currentTimeMillis()
            .toInt() else id.toIntOrNull() ?: System.currentTimeMillis().toInt()
    }

    fun getNotificationDataString(notificationData: NotificationData): String? {
        try {
            return gson.toJson(notificationData)
        } catch (e: Exception) {
            e.printStackTrace()
            return null

        }
    }

    fun submitNotificationReport(
        data: NotificationData,
        notificationType: Int = 1
    ) {
        // A new logger is built for each report.
        NotificationLogger(context)
            .sendNotificationReport(data, notificationType)
    }


}
