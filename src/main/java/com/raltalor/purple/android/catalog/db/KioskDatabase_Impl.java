/*
 * Opens the kiosk database file through Room at version 17 and gives typed access to its issue,
 * content-bundle and preview-issue rows. createOpenHelper wires a RoomOpenHelper delegate that
 * builds fresh files, drops tables, turns on foreign keys and checks migrated files against
 * READ_COLUMNS. That same map also names the tables that clearAllTables empties and that the
 * invalidation tracker watches. Each getter creates its DAO once and hands it this database. The
 * nested DAOs share the static query, write, text and number helpers: reads bind one string
 * argument and map each cursor row, and writes insert first, then fall back to an update by id.
 */
package com.raltalor.purple.android.catalog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.raltalor.purple.android.kiosk.purple.model.JsonStringSetConverter;
import com.raltalor.purple.android.kiosk.purple.model.catalog.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of the legacy kiosk database (kiosk.db, schema 17), which the app now only
 * reads to migrate it into the catalog database. A new file is laid out as schema 10 and brought to
 * 17 by the same migrations as an old one, so both end in the same tables. The DAOs for issues,
 * content bundles and preview issues are nested here; the others are their own classes.
 */
public final class KioskDatabase_Impl extends KioskDatabase {

  /** The tables and the columns the DAOs read from them, checked when a migrated file is opened. */
  private static final Map<String, List<String>> READ_COLUMNS = new LinkedHashMap<>();

  static {
    // The LinkedHashMap keeps insertion order, and that order fixes how tables are validated,
    // emptied by clearAllTables and handed to the tracker. Only the columns listed here are
    // checked, so a table may hold more.
    READ_COLUMNS.put("publications", Arrays.asList("id", "sort_index", "current_issue_id", "print_subscription_enabled", "free_consumable", "hide_in_native_kiosk", "display_description", "display_name", "thumbnail_url"));
    READ_COLUMNS.put("issues", Arrays.asList("id", "external_id", "alias", "sort_index", "version", "coming_soon", "content_length", "publication_date", "number_of_pages", "paid", "locked", "forceContentPageShareEnabled", "content_share_icon_disabled", "tags", "categories", "publication_id", "display_description", "display_name", "thumbnail_url", "product_id"));
    READ_COLUMNS.put("preview_issues", Arrays.asList("id", "display_name", "version", "number_of_pages", "content_length", "publication_id", "issue_id"));
    READ_COLUMNS.put("assets", Arrays.asList("id", "version", "url", "content_length", "issue_id", "preview_issue_id", "promo_content_id"));
    READ_COLUMNS.put("content_bundles", Arrays.asList("id", "version", "url", "content_length", "number_of_pages", "issue_id", "preview_issue_id", "promo_content_id"));
    READ_COLUMNS.put("properties", Arrays.asList("id", "name", "value", "issue_id", "publication_id", "subscription_id", "category_id"));
    READ_COLUMNS.put("thumbnails", Arrays.asList("id", "kind", "url", "issue_id", "publication_id"));
    READ_COLUMNS.put("toc_settings", Arrays.asList("publication_id", "page_labels_enabled", "style"));
  }

  /**
   * Each DAO field is read and written only inside its synchronized getter, so every getter
   * returns one shared instance per database object.
   */
  private volatile PublicationDao publicationDao;
  private volatile IssueDao issueDao;
  private volatile PreviewIssueDao previewIssueDao;
  private volatile SubscriptionDao subscriptionDao;
  private volatile PropertyDao propertyDao;
  private volatile ThumbnailDao thumbnailDao;
  private volatile PublicationDao2 tocSettingsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Room compares version 17 with the file's user_version. A new file is created straight at 17,
    // and an older one is upgraded by the migrations in the configuration. The identity hash
    // passed below is what Room compares, on later opens, with the value stored in
    // room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(17) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These steps must stay in ascending version order, because each one works on the tables
        // that the previous one left. Reordering or skipping a step can leave a fresh file shaped
        // unlike an upgraded one.
        DatabaseMigration.Helper.createTables(_db);
        Migration10To11.MIGRATION_10_11.migrate(_db);
        Migration11To12.MIGRATION_11_12.migrate(_db);
        Migration12To13.MIGRATION_12_13.migrate(_db);
        Migration13To14.MIGRATION_13_14.migrate(_db);
        Migration14To15.MIGRATION_14_15.migrate(_db);
        Migration15To16.MIGRATION_15_16.migrate(_db);
        Migration16To17.INSTANCE.migrate(_db);
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This stored hash and the 'kiosk-17' passed to the delegate are compared on each later
        // open, so both literals must change together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'kiosk-17')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Besides the eight validated tables, this also drops promo_contents, subscriptions and
        // categories, which clearAllTables and the tracker leave out. IF EXISTS lets a reset run
        // on a file where a table was never created.
        for (String table : Arrays.asList("thumbnails", "properties", "content_bundles", "assets", "promo_contents", "subscriptions", "preview_issues", "issues", "toc_settings", "categories", "publications")) {
          _db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        KioskDatabase_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        KioskDatabase_Impl.this.internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // A table passes when every listed column exists, whatever its type, nullability or indexes;
      // extra columns and tables are ignored. A missing table reads as having no columns and
      // fails. For example, an issues table without product_id returns invalid with "issues", the
      // expected list and the found set, and Room rejects the open with that message.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        for (Map.Entry<String, List<String>> table : READ_COLUMNS.entrySet()) {
          final Set<String> found = TableInfo.read(_db, table.getKey()).columns.keySet();
          if (!found.containsAll(table.getValue())) {
            return new RoomOpenHelper.ValidationResult(false, table.getKey() + "\n Expected columns: " + table.getValue() + "\n Found: " + found);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "kiosk-17", "kiosk-17");
    // A null config.name makes the helper open an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    return config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views. Only the eight READ_COLUMNS tables are observed, so
    // writes to the three other tables dropped above notify no observer.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), READ_COLUMNS.keySet().toArray(new String[0]));
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign key checks wait until commit, so the deletes can run in READ_COLUMNS order
      // whichever tables reference which. If anything throws, endTransaction in the finally block
      // rolls every delete back.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      for (String table : READ_COLUMNS.keySet()) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  /**
   * The null check and the creation both run under the object's lock, so concurrent first calls
   * still build a single DAO. Every getter below follows the same pattern.
   */
  @Override
  public synchronized PublicationDao getPublicationDao() {
    if (publicationDao == null) {
      publicationDao = new IssuesDao(this);
    }
    return publicationDao;
  }

  @Override
  public synchronized IssueDao getIssueDao() {
    if (issueDao == null) {
      issueDao = new AssetDao(this);
    }
    return issueDao;
  }

  @Override
  public synchronized PreviewIssueDao getPreviewIssueDao() {
    if (previewIssueDao == null) {
      previewIssueDao = new ContentBundlesDao(this);
    }
    return previewIssueDao;
  }

  @Override
  public synchronized SubscriptionDao getSubscriptionDao() {
    if (subscriptionDao == null) {
      subscriptionDao = new PreviewIssuesDao(this);
    }
    return subscriptionDao;
  }

  @Override
  public synchronized PropertyDao getPropertyDao() {
    if (propertyDao == null) {
      propertyDao = new PublicationDaoImpl(this);
    }
    return propertyDao;
  }

  @Override
  public synchronized ThumbnailDao getThumbnailDao() {
    if (thumbnailDao == null) {
      thumbnailDao = new PropertyDaoImpl(this);
    }
    return thumbnailDao;
  }

  @Override
  public synchronized PublicationDao2 getTocSettingsDao() {
    if (tocSettingsDao == null) {
      tocSettingsDao = new TocSettingsDaoImpl(this);
    }
    return tocSettingsDao;
  }

  /**
   * SQL NULL becomes Java null. A column missing from the result set makes getColumnIndexOrThrow
   * throw IllegalArgumentException.
   */
  private static String text(Cursor cursor, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  /**
   * Android's SQLite cursor reads a NULL value as 0, so the mappers turn a NULL flag into false
   * and a NULL count into 0.
   */
  private static long number(Cursor cursor, String column) {
    return cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }

  /** Runs a query with one string argument and maps each row. */
  private static <T> List<T> query(RoomDatabase database, String sql, String argument, java.util.function.Function<Cursor, T> row) {
    // The statement comes from Room's shared pool with room for one argument, and release()
    // returns it to the pool in the finally block. Binding NULL makes "col = ?" match no row. A
    // null id therefore yields an empty list, and findById returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    if (argument == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, argument);
    }
    database.assertNotSuspendingTransaction();
    // The cursor is read directly rather than copied, and it has no cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<T> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(row.apply(_cursor));
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and both happen even when
      // the mapper throws.
      _cursor.close();
      _statement.release();
    }
  }

  /** Inserts a row unless its key is taken (-1 then), or rewrites the row of that id. */
  private static long write(RoomDatabase database, String table, ContentValues values, boolean update) {
    // The update matches the id taken from values, uses CONFLICT_ABORT and returns the number of
    // changed rows, not a row id. The insert returns the new rowid, or -1 whenever SQLite's IGNORE
    // skips the row, which covers any conflict it ignores and not only a taken id.
    final SupportSQLiteDatabase _db = database.getOpenHelper().getWritableDatabase();
    if (update) {
      return _db.update(table, SQLiteDatabase.CONFLICT_ABORT, values, "id = ?", new Object[] {values.getAsString("id")});
    }
    return _db.insert(table, SQLiteDatabase.CONFLICT_IGNORE, values);
  }

  /** The kiosk issues (`issues` rows), found by id. */
  static final class IssuesDao extends PublicationDao {
    private final RoomDatabase database;
    /**
     * This converter turns the tags and categories sets into JSON text and back, and one instance
     * serves every call on this DAO.
     */
    private final JsonStringSetConverter setConverter = new JsonStringSetConverter();

    IssuesDao(RoomDatabase database) {
      this.database = database;
    }

    /**
     * If several rows match, only the first is used. Int columns are narrowed with a cast that
     * keeps the low 32 bits, and a flag is true for any non-zero value.
     */
    @Override
    public Issue findById(String id) {
      final List<Issue> found = query(database, "SELECT * FROM issues WHERE id = ?", id, cursor -> new Issue(
          text(cursor, "id"), text(cursor, "external_id"), text(cursor, "alias"), (int) number(cursor, "sort_index"),
          (int) number(cursor, "version"), number(cursor, "coming_soon") != 0, number(cursor, "content_length"),
          number(cursor, "publication_date"), (int) number(cursor, "number_of_pages"), number(cursor, "paid") != 0,
          number(cursor, "locked") != 0, number(cursor, "forceContentPageShareEnabled") != 0,
          number(cursor, "content_share_icon_disabled") != 0, setConverter.fromJson(text(cursor, "tags")),
          setConverter.fromJson(text(cursor, "categories")), text(cursor, "publication_id"),
          text(cursor, "display_description"), text(cursor, "display_name"), text(cursor, "thumbnail_url"),
          text(cursor, "product_id")));
      return found.isEmpty() ? null : found.get(0);
    }

    /**
     * ContentValues stores Boolean values as 1 or 0, which findById reads back through its != 0
     * tests. The sets go through the same converter used for reading.
     */
    private ContentValues values(Issue issue) {
      final ContentValues values = new ContentValues();
      values.put("id", issue.getId());
      values.put("external_id", issue.getExternalIssueId());
      values.put("alias", issue.getDescription2());
      values.put("sort_index", issue.getIndex());
      values.put("version", issue.getVersion());
      values.put("coming_soon", issue.isComingSoon());
      values.put("content_length", issue.getContentLength());
      values.put("publication_date", issue.getTimestamp());
      values.put("number_of_pages", issue.getNumberOfPages());
      values.put("paid", issue.isDownloaded());
      values.put("locked", issue.isLockedContent());
      values.put("forceContentPageShareEnabled", issue.isPublished());
      values.put("content_share_icon_disabled", issue.isFree());
      values.put("tags", setConverter.toJson(issue.getTags()));
      values.put("categories", setConverter.toJson(issue.getCategories()));
      values.put("publication_id", issue.getPublicationId());
      values.put("display_description", issue.getDisplayDescription());
      values.put("display_name", issue.getDisplayName());
      values.put("thumbnail_url", issue.getThumbnailUrl());
      values.put("product_id", issue.getProductId());
      return values;
    }

    @Override
    public long insertAndReturnId(Issue issue) {
      return write(database, "issues", values(issue), false);
    }

    /**
     * A new id costs one INSERT. A taken id gets an ignored INSERT and then an UPDATE that
     * overwrites every column from values(). The two statements share no transaction opened here,
     * and the update's row count is discarded.
     */
    @Override
    public void insert(Issue issue) {
      if (insertAndReturnId(issue) == -1) {
        write(database, "issues", values(issue), true);
      }
    }

    /**
     * Each element goes through insert() on its own. The result is the list size whichever path
     * each row took: a list of 3 returns 3, and an empty list returns 0 with no writes.
     */
    @Override
    public int insertAll(List<? extends Issue> issues) {
      for (Issue issue : issues) {
        insert(issue);
      }
      return issues.size();
    }
  }

  /** The content bundles of issues and preview issues (`content_bundles` rows). */
  static final class ContentBundlesDao extends PreviewIssueDao {
    private final RoomDatabase database;

    ContentBundlesDao(RoomDatabase database) {
      this.database = database;
    }

    /**
     * values() writes issue_id, preview_issue_id and promo_content_id back from the same three
     * path fields, so a bundle read here and inserted again keeps its owners.
     */
    private static ContentBundle bundle(Cursor cursor) {
      final ContentBundle bundle = new ContentBundle(text(cursor, "id"), (int) number(cursor, "version"),
          text(cursor, "url"), number(cursor, "content_length"), (int) number(cursor, "number_of_pages"));
      // As for assets, the owner ids are kept in the path fields.
      bundle.setFilePath(text(cursor, "issue_id"));
      bundle.setLocalPath(text(cursor, "preview_issue_id"));
      bundle.setExtractedPath(text(cursor, "promo_content_id"));
      return bundle;
    }

    @Override
    public List<ContentBundle> findByIssueId(String issueId) {
      // The query has no ORDER BY, so bundles come back in whatever order SQLite returns them.
      return query(database, "SELECT * FROM content_bundles WHERE issue_id = ?", issueId, ContentBundlesDao::bundle);
    }

    @Override
    public List<ContentBundle> findByPreviewIssueId(String previewIssueId) {
      return query(database, "SELECT * FROM content_bundles WHERE preview_issue_id = ?", previewIssueId, ContentBundlesDao::bundle);
    }

    private static ContentValues values(ContentBundle bundle) {
      final ContentValues values = new ContentValues();
      values.put("id", bundle.getId());
      values.put("version", bundle.getVersion());
      values.put("url", bundle.getTitle());
      values.put("content_length", bundle.getTimestamp());
      values.put("number_of_pages", bundle.getNumberOfPages());
      values.put("issue_id", bundle.getFilePath());
      values.put("preview_issue_id", bundle.getLocalPath());
      values.put("promo_content_id", bundle.getExtractedPath());
      return values;
    }

    @Override
    public long insertAndReturnId(ContentBundle bundle) {
      return write(database, "content_bundles", values(bundle), false);
    }

    @Override
    public void insert(ContentBundle bundle) {
      if (insertAndReturnId(bundle) == -1) {
        write(database, "content_bundles", values(bundle), true);
      }
    }

    @Override
    public int insertAll(List<? extends ContentBundle> bundles) {
      for (ContentBundle bundle : bundles) {
        insert(bundle);
      }
      return bundles.size();
    }
  }

  /** The preview issues (`preview_issues` rows), found by id. */
  static final class PreviewIssuesDao extends SubscriptionDao {
    private final RoomDatabase database;

    PreviewIssuesDao(RoomDatabase database) {
      this.database = database;
    }

    /**
     * The constructor arguments follow the preview_issues column order in READ_COLUMNS. As in
     * IssuesDao.findById, only the first matching row is used.
     */
    @Override
    public PreviewIssue findById(String id) {
      final List<PreviewIssue> found = query(database, "SELECT * FROM preview_issues WHERE id = ?", id, cursor -> new PreviewIssue(
          text(cursor, "id"), text(cursor, "display_name"), (int) number(cursor, "version"),
          (int) number(cursor, "number_of_pages"), number(cursor, "content_length"), text(cursor, "publication_id"),
          text(cursor, "issue_id")));
      return found.isEmpty() ? null : found.get(0);
    }

    /**
     * These are the same seven columns that findById reads and that READ_COLUMNS validates for
     * preview_issues.
     */
    private static ContentValues values(PreviewIssue preview) {
      final ContentValues values = new ContentValues();
      values.put("id", preview.getId());
      values.put("display_name", preview.getUrl());
      values.put("version", preview.getVersion());
      values.put("number_of_pages", preview.getNumberOfPages());
      values.put("content_length", preview.getContentLength());
      values.put("publication_id", preview.getPublicationId());
      values.put("issue_id", preview.getParentIssueId());
      return values;
    }

    @Override
    public long insertAndReturnId(PreviewIssue preview) {
      return write(database, "preview_issues", values(preview), false);
    }

    @Override
    public void insert(PreviewIssue preview) {
      if (insertAndReturnId(preview) == -1) {
        write(database, "preview_issues", values(preview), true);
      }
    }

    /**
     * Like the other insertAll methods, this returns the list size rather than the number of rows
     * newly inserted.
     */
    @Override
    public int insertAll(List<? extends PreviewIssue> previews) {
      for (PreviewIssue preview : previews) {
        insert(preview);
      }
      return previews.size();
    }
  }
}
