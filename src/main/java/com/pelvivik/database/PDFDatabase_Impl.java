/*
 * Connects a Room database of two tables, pdf_viewer and pdf_history, to its two DAO objects. Each
 * DAO accessor lazily builds one instance bound to this database and then reuses it. The open
 * delegate creates the tables on a new file and drops them when the schema is rebuilt. On open it
 * compares the live tables with the expected column layout and fails validation on any difference.
 * The invalidation tracker and clearAllTables name the same two tables, so a new table must be
 * added there as well as in createAllTables and onValidateSchema.
 */
package com.pelvivik.database;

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

public final class PDFDatabase_Impl extends PDFDatabase {
  /**
   * Cached history DAO. It is volatile so a thread reading it outside the lock sees a fully built
   * instance.
   */
  private volatile PDFHistoryDAO _pDFHistoryDAO;

  private volatile PDFViewerDAO _pDFViewerDAO;

  @Override
  @NonNull
  public PDFHistoryDAO pdfHistoryDAO() {
    // The fast path skips locking once the DAO exists. The second null check inside the lock stops
    // two threads that both saw null from building two instances, so every caller gets the same
    // object.
    if (_pDFHistoryDAO != null) {
      return _pDFHistoryDAO;
    } else {
      synchronized(this) {
        if(_pDFHistoryDAO == null) {
          _pDFHistoryDAO = new PDFHistoryDAO_Impl(this);
        }
        return _pDFHistoryDAO;
      }
    }
  }

  @Override
  @NonNull
  public PDFViewerDAO pdfViewerDAO() {
    // Same double-checked lazy creation as pdfHistoryDAO, guarded by the same monitor but cached
    // in its own field.
    if (_pDFViewerDAO != null) {
      return _pDFViewerDAO;
    } else {
      synchronized(this) {
        if(_pDFViewerDAO == null) {
          _pDFViewerDAO = new PDFViewerDAO_Impl(this);
        }
        return _pDFViewerDAO;
      }
    }
  }

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The first argument is the schema version. The first hash is also the value written into
    // room_master_table below, so the two must stay equal whenever a table layout changes.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1007, "ea87f5aa8ce17228e6acc19b8ee551c6", "c7c60bd57089f2c4e1984d7fed601dc6") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection db) {
        // IF NOT EXISTS lets this run on a file that already holds the table. autoId is the
        // AUTOINCREMENT key, so id is NOT NULL but not unique, and several rows may share one id.
        // The DEFAULT values apply only when an INSERT omits the column.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `pdf_viewer` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `title` TEXT, `subTitle` TEXT, `imageUrl` TEXT, `pdf` TEXT, `bookmark_pages` TEXT, `tags` TEXT, `filePath` TEXT, `viewCount` INTEGER NOT NULL, `viewCountFormatted` TEXT, `pdfUrl` TEXT DEFAULT '', `openPagePosition` INTEGER NOT NULL, `updated_at` TEXT DEFAULT '2020-04-10 14:58:00', `last_update` TEXT DEFAULT '2020-04-10 14:58:00', `stats_json` TEXT DEFAULT '', `extras` TEXT DEFAULT '')");
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `pdf_history` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `title` TEXT, `subTitle` TEXT, `itemType` INTEGER NOT NULL, `viewCount` INTEGER NOT NULL, `viewCountFormatted` TEXT, `jsonData` TEXT, `itemState` TEXT, `catId` INTEGER NOT NULL, `subCatId` INTEGER NOT NULL, `createdAt` TEXT, `rowCount` INTEGER NOT NULL)");
        // Room keeps a single bookkeeping row under the fixed key 42. INSERT OR REPLACE overwrites
        // that row rather than adding a second one.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ea87f5aa8ce17228e6acc19b8ee551c6')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection db) {
        // Only the two data tables are dropped. room_master_table stays, and its row is
        // overwritten by OR REPLACE when createAllTables runs again.
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `pdf_viewer`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `pdf_history`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection db) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection db) {
        // Registers this connection with the invalidation tracker so that later writes to
        // pdf_viewer or pdf_history can notify observers.
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection db) {
        // Removes any FTS sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection db) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection db) {
        // The capacity of 17 matches the 17 columns. Each Column gives name, type affinity, NOT
        // NULL flag, primary-key position (1 for autoId, 0 for all others) and default as SQL
        // text.
        final Map<String, TableInfo.Column> _columnsPdfViewer = new HashMap<String, TableInfo.Column>(17);
        _columnsPdfViewer.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("pdf", new TableInfo.Column("pdf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("bookmark_pages", new TableInfo.Column("bookmark_pages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("viewCountFormatted", new TableInfo.Column("viewCountFormatted", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Defaults are stored as quoted SQL literals, so "''" here means an empty-string default.
        // This must match the DEFAULT in the CREATE statement exactly, or validation fails.
        _columnsPdfViewer.put("pdfUrl", new TableInfo.Column("pdfUrl", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("openPagePosition", new TableInfo.Column("openPagePosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0, "'2020-04-10 14:58:00'", TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("last_update", new TableInfo.Column("last_update", "TEXT", false, 0, "'2020-04-10 14:58:00'", TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("stats_json", new TableInfo.Column("stats_json", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfViewer.put("extras", new TableInfo.Column("extras", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected. An index added to the live table would
        // therefore make the comparison below fail.
        final Set<TableInfo.ForeignKey> _foreignKeysPdfViewer = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPdfViewer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPdfViewer = new TableInfo("pdf_viewer", _columnsPdfViewer, _foreignKeysPdfViewer, _indicesPdfViewer);
        // Reads the actual layout from the database. equals compares columns, keys and indices, so
        // a missing column or a changed type, nullability or default all make it unequal.
        final TableInfo _existingPdfViewer = TableInfo.read(db, "pdf_viewer");
        if (!_infoPdfViewer.equals(_existingPdfViewer)) {
          // The message names the entity class and prints both layouts, which makes a schema
          // mismatch traceable to the exact column.
          return new RoomOpenDelegate.ValidationResult(false, "pdf_viewer(com.pelvivik.model.PDFModel).\n"
                  + " Expected:\n" + _infoPdfViewer + "\n"
                  + " Found:\n" + _existingPdfViewer);
        }
        // There are 13 columns. catId, subCatId, itemType and rowCount are NOT NULL with no
        // default, so every insert must supply them.
        final Map<String, TableInfo.Column> _columnsPdfHistory = new HashMap<String, TableInfo.Column>(13);
        _columnsPdfHistory.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfHistory.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfHistory.put("itemType", new TableInfo.Column("itemType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfHistory.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfHistory.put("viewCountFormatted", new TableInfo.Column("viewCountFormatted", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfHistory.put("jsonData", new TableInfo.Column("jsonData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfHistory.put("itemState", new TableInfo.Column("itemState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfHistory.put("catId", new TableInfo.Column("catId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfHistory.put("subCatId", new TableInfo.Column("subCatId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfHistory.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPdfHistory.put("rowCount", new TableInfo.Column("rowCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPdfHistory = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPdfHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPdfHistory = new TableInfo("pdf_history", _columnsPdfHistory, _foreignKeysPdfHistory, _indicesPdfHistory);
        final TableInfo _existingPdfHistory = TableInfo.read(db, "pdf_history");
        if (!_infoPdfHistory.equals(_existingPdfHistory)) {
          return new RoomOpenDelegate.ValidationResult(false, "pdf_history(com.pelvivik.model.PDFHistoryModel).\n"
                  + " Expected:\n" + _infoPdfHistory + "\n"
                  + " Found:\n" + _existingPdfHistory);
        }
        // Reached only when both tables match their expected layouts.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and the tracker watches just
    // the two named tables.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "pdf_viewer","pdf_history");
  }

  @Override
  public void clearAllTables() {
    // The false argument tells Room that neither table declares foreign keys, so no foreign-key
    // handling is needed while both tables are emptied.
    super.performClear(false, "pdf_viewer","pdf_history");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation needs, so they can be
    // checked against the converters supplied when the database is built.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PDFViewerDAO.class, PDFViewerDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(PDFHistoryDAO.class, PDFHistoryDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration spec classes are required, so the set stays empty.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty because no automatic migrations are declared for this schema.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }
}
