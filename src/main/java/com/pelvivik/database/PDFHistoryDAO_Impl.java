/*
 * Stores and reads PDF history entries in the `pdf_history` table, implementing PDFHistoryDAO on
 * top of a RoomDatabase. Each method hands its SQL to DBUtil.performBlocking, which runs it on a
 * connection from `__db` and blocks the caller until it finishes. Reads pass the read-only flag,
 * and writes run in a transaction. Every statement is closed in a finally block. Writes go through
 * the insert adapter or one-off DELETE and UPDATE statements, and reads map each result row into a
 * HistoryModelResponse.
 */
package com.pelvivik.database;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import com.helper.model.HistoryModelResponse;
import com.pelvivik.model.PDFHistoryModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PDFHistoryDAO_Impl implements PDFHistoryDAO {
  // Every query in the class runs on connections from this database.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insertHistory call.
  private final EntityInsertAdapter<PDFHistoryModel> __insertAdapterOfPDFHistoryModel;

  // Sets up the insert adapter, whose SQL text and bind order must match column for column.
  public PDFHistoryDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPDFHistoryModel = new EntityInsertAdapter<PDFHistoryModel>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an autoId of 0 into NULL, so a new entity with autoId 0 leaves the
        // key for the database to assign. OR ABORT makes a constraint conflict fail the statement
        // rather than replace the row.
        return "INSERT OR ABORT INTO `pdf_history` (`autoId`,`id`,`title`,`subTitle`,`itemType`,`viewCount`,`viewCountFormatted`,`jsonData`,`itemState`,`catId`,`subCatId`,`createdAt`,`rowCount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final PDFHistoryModel entity) {
        // Indexes 1 to 13 follow the column list in createQuery, so adding or moving a column
        // means changing both places.
        statement.bindLong(1, entity.getAutoId());
        statement.bindLong(2, entity.getId());
        // Nullable text fields are bound as SQL NULL, since bindText would need a non-null string.
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getTitle());
        }
        if (entity.getSubTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSubTitle());
        }
        statement.bindLong(5, entity.getItemType());
        statement.bindLong(6, entity.getViewCount());
        if (entity.getViewCountFormatted() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getViewCountFormatted());
        }
        if (entity.getJsonData() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getJsonData());
        }
        if (entity.getItemState() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getItemState());
        }
        statement.bindLong(10, entity.getCatId());
        statement.bindLong(11, entity.getSubCatId());
        if (entity.getCreatedAt() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getCreatedAt());
        }
        statement.bindLong(13, entity.getRowCount());
      }
    };
  }

  // The table uses only plain integers and text, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Long insertHistory(final PDFHistoryModel model) {
    // insertAndReturnId returns the new row's id, including a key the database assigned through
    // nullif.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfPDFHistoryModel.insertAndReturnId(_connection, model);
    });
  }

  @Override
  public int getPDFHistoryRowCount() {
    final String _sql = "SELECT COUNT(*) FROM pdf_history";
    // COUNT(*) always yields exactly one row. The 0 fallback only covers a step that returns no
    // row, and the long is cast down to int.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void delete(final int id) {
    // Matches on `id`, not `autoId`, so every history entry for that item is removed. For example,
    // three rows with id 7 are all deleted.
    final String _sql = "DELETE FROM pdf_history WHERE id ==?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void clearAllRecords() {
    final String _sql = "DELETE FROM pdf_history";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void clearAllRecordsLessThanAutoId(final int autoId) {
    // The comparison is strict, so the row whose autoId equals the argument is kept. Passing the
    // value from getMinRowCountWithLimit(3) when autoIds 1 to 10 were created in order removes 1
    // to 7 and keeps 8, 9 and 10.
    final String _sql = "DELETE FROM pdf_history WHERE autoId < ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, autoId);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void updateMigrationJsonData(final int autoId, final String jsonString) {
    // Rewrites jsonData for the single row with this autoId. If no row matches, nothing changes.
    final String _sql = "UPDATE pdf_history SET jsonData =? WHERE autoId ==?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A null jsonString clears the stored JSON rather than being skipped.
        if (jsonString == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, jsonString);
        }
        int _argIndex = 2;
        _stmt.bindLong(_argIndex, autoId);
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public List<HistoryModelResponse> getPDFHistoryUnique() {
    // Returns one row per `id`, and COUNT(*) gives the number of entries for that id. For example,
    // three rows with id 7 and one with id 9 give two items with rowCount 3 and 1. Both sorts
    // compare createdAt as text, while getPDFHistory sorts by datetime(createdAt).
    final String _sql = "SELECT *, COUNT(*) AS rowCount FROM (SELECT * FROM pdf_history ORDER BY createdAt DESC) AS x GROUP BY id ORDER BY createdAt DESC";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once, before the loop. A missing column throws
        // before any row is read.
        final int _columnIndexOfAutoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "autoId");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfSubTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subTitle");
        final int _columnIndexOfItemType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "itemType");
        final int _columnIndexOfViewCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewCount");
        final int _columnIndexOfViewCountFormatted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewCountFormatted");
        final int _columnIndexOfJsonData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "jsonData");
        final int _columnIndexOfItemState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "itemState");
        final int _columnIndexOfCatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "catId");
        final int _columnIndexOfSubCatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subCatId");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        // The computed COUNT(*) AS rowCount is the last result column; the stored rowCount comes first.
        final int _columnIndexOfRowCount = _stmt.getColumnCount() - 1;
        final List<HistoryModelResponse> _result = new ArrayList<HistoryModelResponse>();
        // An empty table yields an empty list, not null.
        while (_stmt.step()) {
          final HistoryModelResponse _item = new HistoryModelResponse();
          // Integer columns are read as long and cast to int, so values beyond the int range wrap.
          _item.setAutoId((int) (_stmt.getLong(_columnIndexOfAutoId)));
          _item.setId((int) (_stmt.getLong(_columnIndexOfId)));
          _item.setTitle(_stmt.isNull(_columnIndexOfTitle) ? null : _stmt.getText(_columnIndexOfTitle));
          _item.setSubTitle(_stmt.isNull(_columnIndexOfSubTitle) ? null : _stmt.getText(_columnIndexOfSubTitle));
          _item.setItemType((int) (_stmt.getLong(_columnIndexOfItemType)));
          _item.setViewCount((int) (_stmt.getLong(_columnIndexOfViewCount)));
          _item.setViewCountFormatted(_stmt.isNull(_columnIndexOfViewCountFormatted) ? null : _stmt.getText(_columnIndexOfViewCountFormatted));
          _item.setJsonData(_stmt.isNull(_columnIndexOfJsonData) ? null : _stmt.getText(_columnIndexOfJsonData));
          _item.setItemState(_stmt.isNull(_columnIndexOfItemState) ? null : _stmt.getText(_columnIndexOfItemState));
          _item.setCatId((int) (_stmt.getLong(_columnIndexOfCatId)));
          _item.setSubCatId((int) (_stmt.getLong(_columnIndexOfSubCatId)));
          _item.setCreatedAt(_stmt.isNull(_columnIndexOfCreatedAt) ? null : _stmt.getText(_columnIndexOfCreatedAt));
          // Uses the position worked out above for the computed count, not the stored rowCount
          // column.
          _item.setRowCount((int) (_stmt.getLong(_columnIndexOfRowCount)));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int getMinRowCountWithLimit(final int limit) {
    // Takes the newest `limit` rows by parsed createdAt and returns the smallest autoId among
    // them. MIN over no rows is NULL, which getLong reads as 0, so an empty table gives 0. In
    // SQLite a negative limit means no limit, so every row is then considered.
    final String _sql = "SELECT MIN(autoId) FROM (Select autoId from pdf_history order by datetime(createdAt) DESC limit ?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The limit is bound as a parameter because SQLite accepts a bound value in LIMIT.
        _stmt.bindLong(_argIndex, limit);
        final int _result;
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<HistoryModelResponse> getPDFHistory() {
    // datetime() parses createdAt before sorting. Values it cannot parse become NULL and sort
    // after all dated rows in descending order.
    final String _sql = "SELECT * FROM pdf_history order by datetime(createdAt) DESC";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfAutoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "autoId");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfSubTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subTitle");
        final int _columnIndexOfItemType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "itemType");
        final int _columnIndexOfViewCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewCount");
        final int _columnIndexOfViewCountFormatted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewCountFormatted");
        final int _columnIndexOfJsonData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "jsonData");
        final int _columnIndexOfItemState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "itemState");
        final int _columnIndexOfCatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "catId");
        final int _columnIndexOfSubCatId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subCatId");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");
        // Here rowCount is the stored column, because this query has no computed count to shadow
        // it.
        final int _columnIndexOfRowCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rowCount");
        final List<HistoryModelResponse> _result = new ArrayList<HistoryModelResponse>();
        // Each result row becomes a new HistoryModelResponse, added in the query's newest-first
        // order.
        while (_stmt.step()) {
          final HistoryModelResponse _item = new HistoryModelResponse();
          _item.setAutoId((int) (_stmt.getLong(_columnIndexOfAutoId)));
          _item.setId((int) (_stmt.getLong(_columnIndexOfId)));
          _item.setTitle(_stmt.isNull(_columnIndexOfTitle) ? null : _stmt.getText(_columnIndexOfTitle));
          _item.setSubTitle(_stmt.isNull(_columnIndexOfSubTitle) ? null : _stmt.getText(_columnIndexOfSubTitle));
          _item.setItemType((int) (_stmt.getLong(_columnIndexOfItemType)));
          _item.setViewCount((int) (_stmt.getLong(_columnIndexOfViewCount)));
          _item.setViewCountFormatted(_stmt.isNull(_columnIndexOfViewCountFormatted) ? null : _stmt.getText(_columnIndexOfViewCountFormatted));
          _item.setJsonData(_stmt.isNull(_columnIndexOfJsonData) ? null : _stmt.getText(_columnIndexOfJsonData));
          _item.setItemState(_stmt.isNull(_columnIndexOfItemState) ? null : _stmt.getText(_columnIndexOfItemState));
          _item.setCatId((int) (_stmt.getLong(_columnIndexOfCatId)));
          _item.setSubCatId((int) (_stmt.getLong(_columnIndexOfSubCatId)));
          _item.setCreatedAt(_stmt.isNull(_columnIndexOfCreatedAt) ? null : _stmt.getText(_columnIndexOfCreatedAt));
          _item.setRowCount((int) (_stmt.getLong(_columnIndexOfRowCount)));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }
}
