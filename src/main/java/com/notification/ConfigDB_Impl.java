/*
 * Room calls createOpenDelegate when the file opens. createAllTables builds a fresh file,
 * onValidateSchema compares the live table with the expected columns, and onOpen starts
 * invalidation tracking. The identity hash stored in room_master_table must match the delegate's
 * hash for the file to be accepted. The DAO is created lazily, once per database, behind
 * double-checked locking.
 */
package com.notification;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of ConfigDB (written in the form Room's annotation processor generates).
 */
public final class ConfigDB_Impl extends ConfigDB {
  /**
   * volatile ensures that a thread reading a non-null value on the unlocked path sees a fully
   * built DAO.
   */
  private volatile NotificationDataDao _notificationDataDao;

  @Override
  @NonNull
  public NotificationDataDao NotificationDataDao() {
    // Fast path without taking the lock once the DAO exists.
    if (_notificationDataDao != null) {
      return _notificationDataDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock, so when two threads both miss the fast path only the first
        // creates a DAO and both return the same one.
        if(_notificationDataDao == null) {
          _notificationDataDao = new NotificationDataDao_Impl(this);
        }
        return _notificationDataDao;
      }
    }
  }

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Version 1 matches @Database. Both hash arguments must equal the hash that createAllTables
    // writes, or Room rejects the file as built from another schema.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "5b70618ea35a75e8519dd4ea95af5670", "5b70618ea35a75e8519dd4ea95af5670") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection db) {
        // Column types and NOT NULL flags must match the expectations in onValidateSchema exactly;
        // only json_data is nullable, and id autoincrements.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `notification_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notification_uid` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `image_url` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `json_data` TEXT, `is_read` INTEGER NOT NULL, `updated_at` TEXT NOT NULL)");
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under that fixed id, so running it again adds
        // nothing.
        SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b70618ea35a75e8519dd4ea95af5670')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection db) {
        // Only the entity table is dropped; room_master_table stays and is rewritten when the
        // tables are recreated.
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `notification_data`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection db) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection db) {
        // Must run on each open so the invalidation tracker is set up on this connection.
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection db) {
        // Room's standard pre-migration step; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection db) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection db) {
        // Column arguments are name, type, notNull, primary-key position (1 for id, 0 for the
        // rest), default value and origin; notNull is true everywhere except json_data.
        final Map<String, TableInfo.Column> _columnsNotificationData = new HashMap<String, TableInfo.Column>(9);
        _columnsNotificationData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationData.put("notification_uid", new TableInfo.Column("notification_uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationData.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationData.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationData.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationData.put("json_data", new TableInfo.Column("json_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationData.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationData.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysNotificationData = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesNotificationData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationData = new TableInfo("notification_data", _columnsNotificationData, _foreignKeysNotificationData, _indicesNotificationData);
        // Reads the table as it exists in the file. Equality covers columns, foreign keys and
        // indices, so, for example, a file whose json_data is NOT NULL fails, and the message
        // shows expected and found.
        final TableInfo _existingNotificationData = TableInfo.read(db, "notification_data");
        if (!_infoNotificationData.equals(_existingNotificationData)) {
          return new RoomOpenDelegate.ValidationResult(false, "notification_data(com.notification.NotificationDataEntity).\n"
                  + " Expected:\n" + _infoNotificationData + "\n"
                  + " Found:\n" + _existingNotificationData);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so the tracker watches only notification_data.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notification_data");
  }

  @Override
  public void clearAllTables() {
    // false tells Room there are no foreign keys to handle while clearing.
    super.performClear(false, "notification_data");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters because every column maps to a primitive or a String.
    _typeConvertersMap.put(NotificationDataDao.class, NotificationDataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no auto-migrations are declared.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Likewise empty for the same reason.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }
}
