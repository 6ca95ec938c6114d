/*
 * Two statement adapters are built once in the constructor and share bindEntity, so insert and
 * update bind the same nine columns in table order. All reads share readEntity, which resolves
 * columns by name. Each query method prepares its own statement and closes it in a finally block,
 * even when binding or stepping throws.
 */
package com.notification;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of NotificationDataDao (written in the form Room's annotation processor
 * generates). Writes run in a transaction on a writable connection, reads on a read-only one;
 * every call blocks until its statement is done.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDataDao_Impl implements NotificationDataDao {
  // Database whose connections run every call of this DAO.
  private final RoomDatabase __db;

  private final EntityInsertAdapter<NotificationDataEntity> __insertAdapterOfNotificationDataEntity;

  private final EntityDeleteOrUpdateAdapter<NotificationDataEntity> __updateAdapterOfNotificationDataEntity;

  public NotificationDataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfNotificationDataEntity = new EntityInsertAdapter<NotificationDataEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0): an id of 0 lets the database assign the key.
        return "INSERT OR ABORT INTO `notification_data` (`id`,`notification_uid`,`title`,`body`,`image_url`,`timestamp`,`json_data`,`is_read`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final NotificationDataEntity entity) {
        bindEntity(statement, entity);
      }
    };
    this.__updateAdapterOfNotificationDataEntity = new EntityDeleteOrUpdateAdapter<NotificationDataEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // id is bound twice, at SET position 1 and WHERE position 10, both from the entity, so the
        // row is matched by id and its key is left unchanged.
        return "UPDATE OR ABORT `notification_data` SET `id` = ?,`notification_uid` = ?,`title` = ?,`body` = ?,`image_url` = ?,`timestamp` = ?,`json_data` = ?,`is_read` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final NotificationDataEntity entity) {
        bindEntity(statement, entity);
        // Position 10 is the WHERE id; positions 1 to 9 come from bindEntity.
        statement.bindLong(10, entity.getId());
      }
    };
  }

  // Positions 1 to 9 follow the column lists of both the INSERT and UPDATE SQL, so changing the
  // column order means editing both strings.
  private static void bindEntity(final SQLiteStatement statement, final NotificationDataEntity entity) {
    // On insert, an id of 0 becomes NULL through nullif and gets a generated key; an id of 5 is
    // inserted as 5 and aborts if that key is already taken.
    statement.bindLong(1, entity.getId());
    statement.bindText(2, entity.getNotification_uid());
    statement.bindText(3, entity.getTitle());
    statement.bindText(4, entity.getBody());
    statement.bindText(5, entity.getImage_url());
    statement.bindLong(6, entity.getTimestamp());
    // json_data is the only nullable column and the only one bound with an explicit NULL.
    if (entity.getJson_data() == null) {
      statement.bindNull(7);
    } else {
      statement.bindText(7, entity.getJson_data());
    }
    // Stored as an integer flag, 0 while unread, which the unread-count queries test.
    statement.bindLong(8, entity.is_read());
    statement.bindText(9, entity.getUpdated_at());
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final NotificationDataEntity entity) {
    // The arguments mean not read-only and in a transaction; insertAndReturnId yields the row id
    // of the new row.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfNotificationDataEntity.insertAndReturnId(_connection, entity);
    });
  }

  @Override
  public int update(final NotificationDataEntity entity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handle returns the number of rows the UPDATE changed.
      return __updateAdapterOfNotificationDataEntity.handle(_connection, entity);
    });
  }

  @Override
  public NotificationDataEntity getNotificationByNotificationId(final String notificationUid) {
    final String _sql = "SELECT * FROM notification_data WHERE notification_uid = ? LIMIT 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // SQL = NULL matches no row, so a null uid always yields null.
        if (notificationUid == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, notificationUid);
        }
        // step() is false when no row matches, giving null.
        return _stmt.step() ? readEntity(_stmt) : null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public NotificationDataEntity getNotificationById(final int id) {
    final String _sql = "SELECT * FROM notification_data WHERE id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, id);
        // id is the primary key, so at most one row comes back.
        return _stmt.step() ? readEntity(_stmt) : null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int getUnreadCount() {
    final String _sql = "SELECT COUNT(*) FROM notification_data WHERE is_read = 0";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // COUNT(*) always returns one row; the 0 fallback and the long-to-int cast only shape the
        // result.
        return _stmt.step() ? (int) _stmt.getLong(0) : 0;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int getUnreadCountLast7Days(final long since) {
    final String _sql = "SELECT COUNT(*) FROM notification_data WHERE is_read = 0 AND timestamp >= ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, since);
        // Same count as getUnreadCount, limited to rows with timestamp >= since.
        return _stmt.step() ? (int) _stmt.getLong(0) : 0;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<NotificationDataEntity> getAllNotifications() {
    final String _sql = "SELECT * FROM notification_data ORDER BY timestamp DESC";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<NotificationDataEntity> _result = new ArrayList<NotificationDataEntity>();
        // Collects every row, newest timestamp first; an empty table gives an empty list, not
        // null.
        while (_stmt.step()) {
          _result.add(readEntity(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteNotificationById(final int id) {
    final String _sql = "DELETE FROM notification_data WHERE id = ?";
    // A missing id deletes nothing and raises no error; the lambda returns null only because the
    // method is void.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, id);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Called once per row and looks up each column by name, so the column order of SELECT * does not
  // matter; a missing column throws.
  private static NotificationDataEntity readEntity(final SQLiteStatement _stmt) {
    final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
    final int _columnIndexOfNotificationUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notification_uid");
    final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
    final int _columnIndexOfBody = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "body");
    final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "image_url");
    final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
    final int _columnIndexOfJsonData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "json_data");
    final int _columnIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_read");
    final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at");
    // id and is_read are narrowed from long to int, and an SQL NULL in json_data becomes null.
    return new NotificationDataEntity(
        (int) _stmt.getLong(_columnIndexOfId),
        _stmt.getText(_columnIndexOfNotificationUid),
        _stmt.getText(_columnIndexOfTitle),
        _stmt.getText(_columnIndexOfBody),
        _stmt.getText(_columnIndexOfImageUrl),
        _stmt.getLong(_columnIndexOfTimestamp),
        _stmt.isNull(_columnIndexOfJsonData) ? null : _stmt.getText(_columnIndexOfJsonData),
        (int) _stmt.getLong(_columnIndexOfIsRead),
        _stmt.getText(_columnIndexOfUpdatedAt));
  }
}
