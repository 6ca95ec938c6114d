/*
 * Room database with one table of notification entities at schema version 1 and no exported schema
 * file. Each create call builds a new database instance, and its DAO comes from
 * NotificationDataDao().
 */
package com.notification;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Database of the notification library (its implementation is ConfigDB_Impl).
 */
@Database(entities = {NotificationDataEntity.class}, version = 1, exportSchema = false)
public abstract class ConfigDB extends RoomDatabase {
    public static final String DATABASE_NAME = "config_notification.db";

    public abstract NotificationDataDao NotificationDataDao();

    public static ConfigDB create(Context context) {
        // No migrations or fallback policy are added to the builder.
        return Room.databaseBuilder(context, ConfigDB.class, DATABASE_NAME).build();
    }
}
