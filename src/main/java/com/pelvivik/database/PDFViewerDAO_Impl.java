/*
 * Stores and reads PDFModel rows in the pdf_viewer table through a Room database. The constructor
 * builds one insert adapter whose INSERT OR REPLACE statement and bind method share a fixed order
 * of seventeen columns, and both insert methods reuse it. Every write goes through
 * DBUtil.performBlocking as a writable transaction; each update and delete prepares one statement,
 * binds its arguments by position, steps once and closes the statement in a finally block. Reads
 * run read-only without a transaction, look up each column index by name once, then copy rows into
 * new PDFModel objects, turning SQL NULL into Java null for text columns. Most updates and deletes
 * select rows by id together with title, while updateMigrationFilePath uses autoId and
 * deleteByFileName uses id with pdf.
 */
package com.pelvivik.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.pelvivik.model.PDFModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements PDFViewerDAO with hand-written SQL. Its only state is the database handle and the
 * insert adapter, both set once in the constructor and shared by every call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PDFViewerDAO_Impl implements PDFViewerDAO {
  // Database handle passed to DBUtil.performBlocking by every method. Each call gets its
  // connection from it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by both insert methods. Its query text and its bind
  // method must list the columns in the same order.
  private final EntityInsertAdapter<PDFModel> __insertionAdapterOfPDFModel;

  // Needs the RoomDatabase that owns the pdf_viewer table. Building the adapter here means the
  // insert SQL is defined once rather than on each insert.
  public PDFViewerDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter asks createQuery for the SQL, then calls bind once per model to fill in the
    // seventeen placeholders.
    this.__insertionAdapterOfPDFModel = new EntityInsertAdapter<PDFModel>() {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE deletes any existing row that clashes on a unique or primary key and
        // inserts the new one in its place. nullif(?, 0) turns an autoId of 0 into NULL, so a
        // model with autoId 0 stores NULL there, which on an integer primary key lets SQLite
        // choose the value. A model with autoId 7 keeps 7 and replaces any row that already has
        // it.
        return "INSERT OR REPLACE INTO `pdf_viewer` (`autoId`,`id`,`title`,`subTitle`,`imageUrl`,`pdf`,`bookmark_pages`,`tags`,`filePath`,`viewCount`,`viewCountFormatted`,`pdfUrl`,`openPagePosition`,`updated_at`,`last_update`,`stats_json`,`extras`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder positions follow the column list in createQuery: 1 is autoId, 2 is id, and so
      // on up to 17 for extras. Reordering one side without the other stores values in the wrong
      // columns.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PDFModel value) {
        // autoId, id, viewCount and openPagePosition are bound with bindLong without a null check,
        // so these getters must return primitives or non-null values.
        statement.bindLong(1, value.getAutoId());
        statement.bindLong(2, value.getId());
        // Each text field is checked first, because a null getter result has to be bound with
        // bindNull and not passed to bindText.
        if (value.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, value.getTitle());
        }
        if (value.getSubTitle() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, value.getSubTitle());
        }
        if (value.getImageUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, value.getImageUrl());
        }
        if (value.getPdf() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, value.getPdf());
        }
        if (value.getBookmarkPages() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, value.getBookmarkPages());
        }
        if (value.getTags() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, value.getTags());
        }
        if (value.getFilePath() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, value.getFilePath());
        }
        // viewCount goes to position 10, between filePath (9) and viewCountFormatted (11),
        // matching the column order.
        statement.bindLong(10, value.getViewCount());
        if (value.getViewCountFormatted() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, value.getViewCountFormatted());
        }
        if (value.getPdfUrl() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, value.getPdfUrl());
        }
        // openPagePosition is position 13; updated_at (14) and last_update (15) follow as separate
        // text columns.
        statement.bindLong(13, value.getOpenPagePosition());
        if (value.getUpdated_at() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, value.getUpdated_at());
        }
        if (value.getLastUpdate() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, value.getLastUpdate());
        }
        if (value.getStatsJson() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, value.getStatsJson());
        }
        if (value.getExtras() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, value.getExtras());
        }
      }
    };
  }

  // Returns an empty list because every column maps straight to a long or a text value, so the
  // entity needs no type converters.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Runs the adapter inside a writable transaction and returns the rowid SQLite reports for the
  // inserted or replacing row.
  @Override
  public Long insertOnlySingleRecord(final PDFModel pdfModel) {
    // In performBlocking the first flag false asks for a writable connection and the second flag
    // true wraps the work in a transaction, so an exception rolls the insert back.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertionAdapterOfPDFModel.insertAndReturnId(_connection, pdfModel);
    });
  }

  // Inserts every model in one transaction and returns the ids in the same order as the input
  // list. An empty list inserts nothing and yields an empty id list.
  @Override
  public List<Long> insertListRecords(final List<PDFModel> listPDFModel) {
    // Using a single transaction for the whole list means a failure part way through undoes the
    // earlier inserts of this call as well.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertionAdapterOfPDFModel.insertAndReturnIdsList(_connection, listPDFModel);
    });
  }

  // Unlike the other updates, this one finds the row by autoId alone. A null filePath stores SQL
  // NULL in that column.
  @Override
  public void updateMigrationFilePath(final int autoId, final String filePath) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // In SQLite == compares the same way as =. Placeholder 1 is the new filePath and placeholder
      // 2 is autoId, in the order they appear in the SQL.
      final String _sql = "UPDATE pdf_viewer SET filePath =? WHERE autoId ==?";
      SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null filePath must go through bindNull, because bindText is only called with a real
        // string.
        if (filePath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, filePath);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, autoId);
        // step runs the UPDATE once. If no row has this autoId it still succeeds and simply
        // changes nothing.
        _stmt.step();
        // The block has to return a value for performBlocking; the void method ignores it.
        return null;
      } finally {
        // Closing in finally releases the prepared statement even when binding or step throws.
        _stmt.close();
      }
    });
  }

  // Records reading progress: sets the open page, view count, formatted count and last_update for
  // rows matching both id and title. updated_at is left untouched here.
  @Override
  public void updateCurrentPosition(final int id, final String title,
      final int openPagePosition, final int viewCount, @Nullable final String viewCountFormatted,
      @Nullable final String lastUpdate) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Argument order is 1 openPagePosition, 2 viewCount, 3 viewCountFormatted, 4 last_update, 5
      // id, 6 title; the _argIndex assignments below follow that order exactly.
      final String _sql = "UPDATE pdf_viewer SET openPagePosition =?, viewCount =?, viewCountFormatted =?, last_update =? WHERE id ==? AND title ==?";
      SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, openPagePosition);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, viewCount);
        _argIndex = 3;
        // A null viewCountFormatted or lastUpdate clears that column to SQL NULL instead of
        // leaving its old value.
        if (viewCountFormatted == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, viewCountFormatted);
        }
        _argIndex = 4;
        if (lastUpdate == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, lastUpdate);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, id);
        _argIndex = 6;
        // When title is null it is bound as NULL, and title == NULL is never true in SQL, so the
        // update then matches no rows.
        if (title == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, title);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // This overload also moves openPagePosition, and it writes the single updatedAt value into both
  // updated_at and last_update.
  @Override
  public void updateBookmarkPages(final int id, final String title,
      @Nullable final String bookmarkPages, final int openPagePosition,
      @Nullable final String updatedAt) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Six placeholders: bookmark_pages, openPagePosition, updated_at, last_update, then id and
      // title in the WHERE clause.
      final String _sql = "UPDATE pdf_viewer SET bookmark_pages =?, openPagePosition =?, updated_at =?, last_update =? WHERE id ==? AND title ==?";
      SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (bookmarkPages == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, bookmarkPages);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, openPagePosition);
        _argIndex = 3;
        // Positions 3 and 4 both receive updatedAt, so after this call updated_at and last_update
        // hold the same string, or both become NULL.
        if (updatedAt == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, updatedAt);
        }
        _argIndex = 4;
        if (updatedAt == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, updatedAt);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, id);
        _argIndex = 6;
        // A null title binds NULL and, since NULL never equals anything in SQL, no row is updated.
        if (title == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, title);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Same as the overload above but leaves openPagePosition unchanged; here lastUpdate is the value
  // copied into both timestamp columns.
  @Override
  public void updateBookmarkPages(final int id, final String title,
      @Nullable final String bookmarkPages, @Nullable final String lastUpdate) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Five placeholders: bookmark_pages, updated_at, last_update, id, title.
      final String _sql = "UPDATE pdf_viewer SET bookmark_pages =?, updated_at =?, last_update =? WHERE id ==? AND title ==?";
      SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binding NULL or an empty string for bookmarkPages takes the row out of fetchAllData,
        // which skips both cases.
        if (bookmarkPages == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, bookmarkPages);
        }
        _argIndex = 2;
        // Positions 2 and 3 both take lastUpdate, so updated_at and last_update end up equal after
        // this call.
        if (lastUpdate == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, lastUpdate);
        }
        _argIndex = 3;
        if (lastUpdate == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, lastUpdate);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, id);
        _argIndex = 5;
        if (title == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, title);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Replaces the stats_json text for rows matching id and title. A null statsJson clears the
  // column.
  @Override
  public void updateStatistics(final int id, final String title,
      @Nullable final String statsJson) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Placeholder 1 is the JSON text, 2 is id and 3 is title.
      final String _sql = "UPDATE pdf_viewer SET stats_json =? WHERE id ==? AND title ==?";
      SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (statsJson == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, statsJson);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        _argIndex = 3;
        if (title == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, title);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Removes every row whose id and title both match. A null title matches nothing, so no row is
  // removed in that case.
  @Override
  public void delete(final int id, final String title) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // If several rows share this id and title they are all deleted by the single step call.
      final String _sql = "DELETE FROM pdf_viewer WHERE id ==? AND title ==?";
      SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex = 2;
        if (title == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, title);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Deletes by id together with the pdf column, which is compared against fileName rather than
  // title.
  @Override
  public void deleteByFileName(final int id, final String fileName) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Placeholder 2 is matched against pdf; a null fileName binds NULL and deletes nothing.
      final String _sql = "DELETE FROM pdf_viewer WHERE id ==? AND pdf ==?";
      SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex = 2;
        if (fileName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, fileName);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns the first row matching id and title, or null when none matches. If several rows match,
  // only the first one stepped is returned.
  @Override
  public PDFModel getPdfById(final int id, final String title) {
    final String _sql = "SELECT * FROM pdf_viewer WHERE id == ? AND title ==?";
    // Read-only connection (true) with no transaction (false), since this only selects.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex = 2;
        if (title == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, title);
        }
        // getColumnIndexOrThrow throws if a named column is missing from the result, so a schema
        // without any of these columns fails before a row is read.
        final int _columnIndexOfAutoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "autoId");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfSubTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subTitle");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageUrl");
        final int _columnIndexOfPdf = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pdf");
        final int _columnIndexOfBookmarkPages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bookmark_pages");
        final int _columnIndexOfTags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tags");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfViewCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewCount");
        final int _columnIndexOfViewCountFormatted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewCountFormatted");
        final int _columnIndexOfPdfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pdfUrl");
        final int _columnIndexOfOpenPagePosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "openPagePosition");
        final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at");
        final int _columnIndexOfLastUpdate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_update");
        final int _columnIndexOfStatsJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stats_json");
        final int _columnIndexOfExtras = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extras");
        // Stays null when step finds no row, which is how a missing record reaches the caller.
        PDFModel _result = null;
        // A single step reads at most one row; any further matching rows are ignored.
        if (_stmt.step()) {
          _result = new PDFModel();
          // Integer columns are read as long and cast to int, so a stored value beyond int range
          // wraps, for example 3000000000 becomes -1294967296.
          _result.setAutoId((int) (_stmt.getLong(_columnIndexOfAutoId)));
          _result.setId((int) (_stmt.getLong(_columnIndexOfId)));
          final String _tmpTitle;
          // Each text column is checked with isNull first so that SQL NULL becomes Java null
          // rather than a string.
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmpTitle);
          final String _tmpSubTitle;
          if (_stmt.isNull(_columnIndexOfSubTitle)) {
            _tmpSubTitle = null;
          } else {
            _tmpSubTitle = _stmt.getText(_columnIndexOfSubTitle);
          }
          _result.setSubTitle(_tmpSubTitle);
          final String _tmpImageUrl;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl);
          }
          _result.setImageUrl(_tmpImageUrl);
          final String _tmpPdf;
          if (_stmt.isNull(_columnIndexOfPdf)) {
            _tmpPdf = null;
          } else {
            _tmpPdf = _stmt.getText(_columnIndexOfPdf);
          }
          _result.setPdf(_tmpPdf);
          final String _tmpBookmarkPages;
          if (_stmt.isNull(_columnIndexOfBookmarkPages)) {
            _tmpBookmarkPages = null;
          } else {
            _tmpBookmarkPages = _stmt.getText(_columnIndexOfBookmarkPages);
          }
          _result.setBookmarkPages(_tmpBookmarkPages);
          final String _tmpTags;
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null;
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags);
          }
          _result.setTags(_tmpTags);
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          _result.setFilePath(_tmpFilePath);
          // viewCount and openPagePosition are read with getLong without a null check, which makes
          // them the same long-to-int cast as autoId and id.
          _result.setViewCount((int) (_stmt.getLong(_columnIndexOfViewCount)));
          final String _tmpViewCountFormatted;
          if (_stmt.isNull(_columnIndexOfViewCountFormatted)) {
            _tmpViewCountFormatted = null;
          } else {
            _tmpViewCountFormatted = _stmt.getText(_columnIndexOfViewCountFormatted);
          }
          _result.setViewCountFormatted(_tmpViewCountFormatted);
          final String _tmpPdfUrl;
          if (_stmt.isNull(_columnIndexOfPdfUrl)) {
            _tmpPdfUrl = null;
          } else {
            _tmpPdfUrl = _stmt.getText(_columnIndexOfPdfUrl);
          }
          _result.setPdfUrl(_tmpPdfUrl);
          _result.setOpenPagePosition((int) (_stmt.getLong(_columnIndexOfOpenPagePosition)));
          final String _tmpUpdated_at;
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmpUpdated_at = null;
          } else {
            _tmpUpdated_at = _stmt.getText(_columnIndexOfUpdatedAt);
          }
          _result.setUpdated_at(_tmpUpdated_at);
          final String _tmpLastUpdate;
          if (_stmt.isNull(_columnIndexOfLastUpdate)) {
            _tmpLastUpdate = null;
          } else {
            _tmpLastUpdate = _stmt.getText(_columnIndexOfLastUpdate);
          }
          _result.setLastUpdate(_tmpLastUpdate);
          final String _tmpStatsJson;
          if (_stmt.isNull(_columnIndexOfStatsJson)) {
            _tmpStatsJson = null;
          } else {
            _tmpStatsJson = _stmt.getText(_columnIndexOfStatsJson);
          }
          _result.setStatsJson(_tmpStatsJson);
          final String _tmpExtras;
          if (_stmt.isNull(_columnIndexOfExtras)) {
            _tmpExtras = null;
          } else {
            _tmpExtras = _stmt.getText(_columnIndexOfExtras);
          }
          _result.setExtras(_tmpExtras);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns bookmarked rows: those whose bookmark_pages is neither NULL nor empty, newest
  // last_update first, as a list that is empty when nothing matches.
  @Override
  public List<PDFModel> fetchAllData() {
    // datetime(last_update) parses the stored text for ordering; text it cannot parse gives NULL,
    // and SQLite sorts NULL lowest, so those rows come after all parseable ones in DESC order.
    final String _sql = "SELECT * FROM pdf_viewer WHERE bookmark_pages IS NOT NULL AND bookmark_pages != '' order by datetime(last_update) DESC";
    // Read-only with no transaction, like the other selects.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column indexes are resolved once before the loop, so each row only costs the reads and
        // setter calls.
        final int _columnIndexOfAutoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "autoId");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfSubTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subTitle");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageUrl");
        final int _columnIndexOfPdf = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pdf");
        final int _columnIndexOfBookmarkPages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bookmark_pages");
        final int _columnIndexOfTags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tags");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfViewCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewCount");
        final int _columnIndexOfViewCountFormatted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewCountFormatted");
        final int _columnIndexOfPdfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pdfUrl");
        final int _columnIndexOfOpenPagePosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "openPagePosition");
        final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at");
        final int _columnIndexOfLastUpdate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_update");
        final int _columnIndexOfStatsJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stats_json");
        final int _columnIndexOfExtras = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extras");
        // Filled in the order rows arrive from the query, which keeps the last_update ordering
        // from the SQL.
        final List<PDFModel> _result = new ArrayList<PDFModel>();
        // step returns false after the last row, ending the loop; with no matching rows the list
        // stays empty.
        while (_stmt.step()) {
          final PDFModel _item;
          _item = new PDFModel();
          // Each row gets its own PDFModel, so callers may change one item without affecting the
          // others.
          _item.setAutoId((int) (_stmt.getLong(_columnIndexOfAutoId)));
          _item.setId((int) (_stmt.getLong(_columnIndexOfId)));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final String _tmpSubTitle;
          if (_stmt.isNull(_columnIndexOfSubTitle)) {
            _tmpSubTitle = null;
          } else {
            _tmpSubTitle = _stmt.getText(_columnIndexOfSubTitle);
          }
          _item.setSubTitle(_tmpSubTitle);
          final String _tmpImageUrl;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl);
          }
          _item.setImageUrl(_tmpImageUrl);
          final String _tmpPdf;
          if (_stmt.isNull(_columnIndexOfPdf)) {
            _tmpPdf = null;
          } else {
            _tmpPdf = _stmt.getText(_columnIndexOfPdf);
          }
          _item.setPdf(_tmpPdf);
          final String _tmpBookmarkPages;
          if (_stmt.isNull(_columnIndexOfBookmarkPages)) {
            _tmpBookmarkPages = null;
          } else {
            _tmpBookmarkPages = _stmt.getText(_columnIndexOfBookmarkPages);
          }
          _item.setBookmarkPages(_tmpBookmarkPages);
          final String _tmpTags;
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null;
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags);
          }
          _item.setTags(_tmpTags);
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          _item.setViewCount((int) (_stmt.getLong(_columnIndexOfViewCount)));
          final String _tmpViewCountFormatted;
          if (_stmt.isNull(_columnIndexOfViewCountFormatted)) {
            _tmpViewCountFormatted = null;
          } else {
            _tmpViewCountFormatted = _stmt.getText(_columnIndexOfViewCountFormatted);
          }
          _item.setViewCountFormatted(_tmpViewCountFormatted);
          final String _tmpPdfUrl;
          if (_stmt.isNull(_columnIndexOfPdfUrl)) {
            _tmpPdfUrl = null;
          } else {
            _tmpPdfUrl = _stmt.getText(_columnIndexOfPdfUrl);
          }
          _item.setPdfUrl(_tmpPdfUrl);
          _item.setOpenPagePosition((int) (_stmt.getLong(_columnIndexOfOpenPagePosition)));
          final String _tmpUpdated_at;
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmpUpdated_at = null;
          } else {
            _tmpUpdated_at = _stmt.getText(_columnIndexOfUpdatedAt);
          }
          _item.setUpdated_at(_tmpUpdated_at);
          final String _tmpLastUpdate;
          if (_stmt.isNull(_columnIndexOfLastUpdate)) {
            _tmpLastUpdate = null;
          } else {
            _tmpLastUpdate = _stmt.getText(_columnIndexOfLastUpdate);
          }
          _item.setLastUpdate(_tmpLastUpdate);
          final String _tmpStatsJson;
          if (_stmt.isNull(_columnIndexOfStatsJson)) {
            _tmpStatsJson = null;
          } else {
            _tmpStatsJson = _stmt.getText(_columnIndexOfStatsJson);
          }
          _item.setStatsJson(_tmpStatsJson);
          final String _tmpExtras;
          if (_stmt.isNull(_columnIndexOfExtras)) {
            _tmpExtras = null;
          } else {
            _tmpExtras = _stmt.getText(_columnIndexOfExtras);
          }
          _item.setExtras(_tmpExtras);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns every row whose title is neither NULL nor empty, ordered by parsed last_update with
  // the newest first. Rows with empty bookmark_pages are included here, unlike fetchAllData.
  @Override
  public List<PDFModel> fetchAllDownloadedData() {
    // Same ordering rule as fetchAllData: rows whose last_update datetime() cannot parse sort
    // after every parseable date.
    final String _sql = "SELECT * FROM pdf_viewer WHERE title IS NOT NULL AND title != '' order by datetime(last_update) DESC";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column lookups throw if the table lacks any of these names, before any row is built.
        final int _columnIndexOfAutoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "autoId");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfSubTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subTitle");
        final int _columnIndexOfImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imageUrl");
        final int _columnIndexOfPdf = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pdf");
        final int _columnIndexOfBookmarkPages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bookmark_pages");
        final int _columnIndexOfTags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tags");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfViewCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewCount");
        final int _columnIndexOfViewCountFormatted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewCountFormatted");
        final int _columnIndexOfPdfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pdfUrl");
        final int _columnIndexOfOpenPagePosition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "openPagePosition");
        final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at");
        final int _columnIndexOfLastUpdate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_update");
        final int _columnIndexOfStatsJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "stats_json");
        final int _columnIndexOfExtras = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extras");
        // Rows are appended in query order, so the list keeps the newest-first ordering.
        final List<PDFModel> _result = new ArrayList<PDFModel>();
        // Each step moves to the next row; when it returns false the filled list is returned and
        // the statement is closed in finally.
        while (_stmt.step()) {
          final PDFModel _item;
          _item = new PDFModel();
          // autoId and id are cast from long to int as in the other readers, so out-of-range
          // stored values wrap.
          _item.setAutoId((int) (_stmt.getLong(_columnIndexOfAutoId)));
          _item.setId((int) (_stmt.getLong(_columnIndexOfId)));
          final String _tmpTitle;
          // A NULL title cannot reach this point because the WHERE clause drops it, but the check
          // is kept the same as for every other text column.
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final String _tmpSubTitle;
          if (_stmt.isNull(_columnIndexOfSubTitle)) {
            _tmpSubTitle = null;
          } else {
            _tmpSubTitle = _stmt.getText(_columnIndexOfSubTitle);
          }
          _item.setSubTitle(_tmpSubTitle);
          final String _tmpImageUrl;
          if (_stmt.isNull(_columnIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl);
          }
          _item.setImageUrl(_tmpImageUrl);
          final String _tmpPdf;
          if (_stmt.isNull(_columnIndexOfPdf)) {
            _tmpPdf = null;
          } else {
            _tmpPdf = _stmt.getText(_columnIndexOfPdf);
          }
          _item.setPdf(_tmpPdf);
          final String _tmpBookmarkPages;
          if (_stmt.isNull(_columnIndexOfBookmarkPages)) {
            _tmpBookmarkPages = null;
          } else {
            _tmpBookmarkPages = _stmt.getText(_columnIndexOfBookmarkPages);
          }
          _item.setBookmarkPages(_tmpBookmarkPages);
          final String _tmpTags;
          if (_stmt.isNull(_columnIndexOfTags)) {
            _tmpTags = null;
          } else {
            _tmpTags = _stmt.getText(_columnIndexOfTags);
          }
          _item.setTags(_tmpTags);
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          _item.setFilePath(_tmpFilePath);
          _item.setViewCount((int) (_stmt.getLong(_columnIndexOfViewCount)));
          final String _tmpViewCountFormatted;
          if (_stmt.isNull(_columnIndexOfViewCountFormatted)) {
            _tmpViewCountFormatted = null;
          } else {
            _tmpViewCountFormatted = _stmt.getText(_columnIndexOfViewCountFormatted);
          }
          _item.setViewCountFormatted(_tmpViewCountFormatted);
          final String _tmpPdfUrl;
          if (_stmt.isNull(_columnIndexOfPdfUrl)) {
            _tmpPdfUrl = null;
          } else {
            _tmpPdfUrl = _stmt.getText(_columnIndexOfPdfUrl);
          }
          _item.setPdfUrl(_tmpPdfUrl);
          _item.setOpenPagePosition((int) (_stmt.getLong(_columnIndexOfOpenPagePosition)));
          final String _tmpUpdated_at;
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmpUpdated_at = null;
          } else {
            _tmpUpdated_at = _stmt.getText(_columnIndexOfUpdatedAt);
          }
          _item.setUpdated_at(_tmpUpdated_at);
          final String _tmpLastUpdate;
          if (_stmt.isNull(_columnIndexOfLastUpdate)) {
            _tmpLastUpdate = null;
          } else {
            _tmpLastUpdate = _stmt.getText(_columnIndexOfLastUpdate);
          }
          _item.setLastUpdate(_tmpLastUpdate);
          final String _tmpStatsJson;
          if (_stmt.isNull(_columnIndexOfStatsJson)) {
            _tmpStatsJson = null;
          } else {
            _tmpStatsJson = _stmt.getText(_columnIndexOfStatsJson);
          }
          _item.setStatsJson(_tmpStatsJson);
          final String _tmpExtras;
          if (_stmt.isNull(_columnIndexOfExtras)) {
            _tmpExtras = null;
          } else {
            _tmpExtras = _stmt.getText(_columnIndexOfExtras);
          }
          _item.setExtras(_tmpExtras);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }
}
