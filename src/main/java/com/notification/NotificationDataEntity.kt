package com.notification

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One received notification in the in-app list. is_read is 0 until the notification is opened.
 */
@Entity(tableName = "notification_data")
data class NotificationDataEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val notification_uid: String,
    val title: String,
    val body: String,
    val image_url: String,
    val timestamp: Long,
    val json_data: String?,
    var is_read: Int = 0,
    val updated_at: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()),
)
