/*
 * Backs the Room bookmark database with a single `bookmarks` table. createOpenHelper wires a
 * delegate that creates, drops and validates that table and runs the registered callbacks, and the
 * invalidation tracker watches the same table. bookmarkDao lazily builds one shared
 * BookmarkDaoImpl over this database, and clearAllTables empties the table and then compacts the
 * file.
 */
package com.raltalor.purple.android.bookmarks;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BookmarkDatabase_Impl extends BookmarkDatabase {
  /**
   * Lazily created DAO; volatile so a thread that sees a non-null reference also sees the fully
   * constructed object under double-checked locking.
   */
  private volatile BookmarkDao bookmarkDao;

  @Override
  public BookmarkDao bookmarkDao() {
    if (bookmarkDao != null) {
      return bookmarkDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO after the
        // first check; without it two instances could be built.
        if(bookmarkDao == null) {
          bookmarkDao = new BookmarkDaoImpl(this);
        }
        return bookmarkDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty maps: no FTS shadow tables and no views, so the tracker only observes changes to the
    // named bookmarks table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bookmarks");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(31) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Five columns are NOT NULL: id, issue_type, legacy, sharingEnabled and customData. This
        // statement must stay in step with the column map in onValidateSchema, or opening an
        // existing database fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`id` TEXT NOT NULL, `issue_id` TEXT, `content_name` TEXT, `issue_type` TEXT NOT NULL, `section` TEXT, `title` TEXT, `page` INTEGER, `page_label` TEXT, `note` TEXT, `thumbnail_path` TEXT, `presenter` TEXT, `state` BLOB, `created` INTEGER, `legacy` INTEGER NOT NULL, `pageId` TEXT, `pageAlias` TEXT, `sharingEnabled` INTEGER NOT NULL, `sharingText` TEXT, `sharingUrl` TEXT, `customData` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps room_master_table at one row holding the identity
        // hash, which the open helper compares with the first hash passed to its constructor
        // below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1e5d9f55685b61cb7f4bd4f320025174')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the table with all its data, then tells each registered callback about the
        // destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `bookmarks`");
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference is stored and the tracker initialised before the callbacks run,
        // so callbacks see a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema, one entry per column. Arguments are name, type affinity, not-null flag,
        // primary-key position (1 for id, 0 elsewhere), default value and a definition-source
        // code.
        final HashMap<String, TableInfo.Column> _columnsBookmarks = new HashMap<String, TableInfo.Column>(20);
        _columnsBookmarks.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsBookmarks.put("issue_id", new TableInfo.Column("issue_id", "TEXT", false, 0, null, 1));
        _columnsBookmarks.put("content_name", new TableInfo.Column("content_name", "TEXT", false, 0, null, 1));
        _columnsBookmarks.put("issue_type", new TableInfo.Column("issue_type", "TEXT", true, 0, null, 1));
        _columnsBookmarks.put("section", new TableInfo.Column("section", "TEXT", false, 0, null, 1));
        _columnsBookmarks.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsBookmarks.put("page", new TableInfo.Column("page", "INTEGER", false, 0, null, 1));
        _columnsBookmarks.put("page_label", new TableInfo.Column("page_label", "TEXT", false, 0, null, 1));
        _columnsBookmarks.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
        _columnsBookmarks.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0, null, 1));
        _columnsBookmarks.put("presenter", new TableInfo.Column("presenter", "TEXT", false, 0, null, 1));
        _columnsBookmarks.put("state", new TableInfo.Column("state", "BLOB", false, 0, null, 1));
        _columnsBookmarks.put("created", new TableInfo.Column("created", "INTEGER", false, 0, null, 1));
        _columnsBookmarks.put("legacy", new TableInfo.Column("legacy", "INTEGER", true, 0, null, 1));
        _columnsBookmarks.put("pageId", new TableInfo.Column("pageId", "TEXT", false, 0, null, 1));
        _columnsBookmarks.put("pageAlias", new TableInfo.Column("pageAlias", "TEXT", false, 0, null, 1));
        _columnsBookmarks.put("sharingEnabled", new TableInfo.Column("sharingEnabled", "INTEGER", true, 0, null, 1));
        _columnsBookmarks.put("sharingText", new TableInfo.Column("sharingText", "TEXT", false, 0, null, 1));
        _columnsBookmarks.put("sharingUrl", new TableInfo.Column("sharingUrl", "TEXT", false, 0, null, 1));
        _columnsBookmarks.put("customData", new TableInfo.Column("customData", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmarks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarks = new TableInfo("bookmarks", _columnsBookmarks, _foreignKeysBookmarks, _indicesBookmarks);
        final TableInfo _existingBookmarks = TableInfo.read(_db, "bookmarks");
        // Any difference, such as a column that became nullable, returns an invalid result whose
        // message lists the expected and found table descriptions.
        if (!_infoBookmarks.equals(_existingBookmarks)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmarks(com.raltalor.purple.android.bookmarks.PurpleBookmark).\n"
                  + " Expected:\n" + _infoBookmarks + "\n"
                  + " Found:\n" + _existingBookmarks);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1e5d9f55685b61cb7f4bd4f320025174", "fca3d46dd6d54cda8fc195676fea4afb");
    // The helper gets the database file name from the configuration plus this open callback, so
    // the schema work above runs when the database is opened.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed when the database was
    // built, as the delete and VACUUM block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `bookmarks`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, even on failure. The checkpoint moves write-ahead-log
      // pages into the main file and VACUUM shrinks it; VACUUM is skipped while an outer
      // transaction is open, since SQLite rejects it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters the DAO needs so Room can check that each one was supplied when
    // the database was built.
    _typeConvertersMap.put(BookmarkDao.class, BookmarkDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
