/*
 * Room DAO for notification_data: lookups by generated id or by notification uid, whole-entity
 * insert and update, unread counts, newest-first listing and delete by id. Room binds each
 * method's parameters to the named placeholders in its SQL.
 */
package com.notification;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Blocking calls: callers run them off the main thread.
 */
@Dao
public interface NotificationDataDao {
    /**
     * notification_uid is not unique in the schema and there is no ORDER BY, so duplicates return
     * one unspecified row; no match returns null.
     */
    @Query("SELECT * FROM notification_data WHERE notification_uid = :notificationUid LIMIT 1")
    NotificationDataEntity getNotificationByNotificationId(String notificationUid);

    @Query("SELECT * FROM notification_data WHERE id = :id")
    NotificationDataEntity getNotificationById(int id);

    /**
     * Returns the new row's id; a key conflict aborts the statement and throws.
     */
    @Insert
    long insert(NotificationDataEntity entity);

    /**
     * Returns the number of rows changed, 0 when no row has the entity's id.
     */
    @Update
    int update(NotificationDataEntity entity);

    @Query("SELECT COUNT(*) FROM notification_data WHERE is_read = 0")
    int getUnreadCount();

    /**
     * The window is set only by since, compared inclusively with timestamp in whatever unit the
     * stored values use.
     */
    @Query("SELECT COUNT(*) FROM notification_data WHERE is_read = 0 AND timestamp >= :since")
    int getUnreadCountLast7Days(long since);

    @Query("SELECT * FROM notification_data ORDER BY timestamp DESC")
    List<NotificationDataEntity> getAllNotifications();

    @Query("DELETE FROM notification_data WHERE id = :id")
    void deleteNotificationById(int id);
}
