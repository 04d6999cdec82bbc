/*
 * Builds and serves a Room-backed SQLite catalog of four linked tables: publications, issues,
 * preview issues and issue contents. Each DAO accessor lazily creates one instance under a lock on
 * the database object, so every caller shares that instance for the database's lifetime.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens and validates the
 * schema, then hands it to the SQLite helper factory from the configuration.
 * createInvalidationTracker registers the same four table names so observers learn of writes, and
 * clearAllTables empties all four inside one transaction.
 */
package com.raltalor.purple.android.catalog.db.catalog;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RoomDatabase calls createOpenHelper, createInvalidationTracker and getRequiredTypeConverters
 * while setting up, and app code reaches the tables only through the four DAO accessors below.
 */
public final class CatalogDatabase_Impl extends CatalogDatabase {
    /**
     * Volatile so that a DAO assigned inside the synchronized block is visible to other threads
     * that read it on the unlocked fast path; it stays null until first requested.
     */
    private volatile CatalogIssueContentDao issueContentDao;

    /**
     * Same lazy, volatile pattern as issueContentDao, holding the publications DAO once created.
     */
    private volatile CatalogPublicationDao publicationDao;

    private volatile CatalogIssueDao issueDao;

    private volatile CatalogPreviewIssueDao previewIssueDao;

    @Override
    public CatalogIssueContentDao issueContentDao() {
        // Fast path without locking: once assigned, the field is never reset to null, so later
        // calls skip the monitor entirely.
        if (issueContentDao != null) {
            return issueContentDao;
        }
        // Second check under the lock: if two threads both saw null above, only the first to enter
        // creates an IssueContentDao and the other returns that same instance.
        synchronized(this) {
            if(issueContentDao == null) {
                issueContentDao = new IssueContentDao(this);
            }
            return issueContentDao;
        }
    }

    @Override
    public CatalogPublicationDao publicationDao() {
        if (publicationDao != null) {
            return publicationDao;
        }
        // Double-checked like issueContentDao, so only one PublicationDao is ever built for this
        // database.
        synchronized(this) {
            if(publicationDao == null) {
                publicationDao = new PublicationDao(this);
            }
            return publicationDao;
        }
    }

    @Override
    public CatalogIssueDao issueDao() {
        if (issueDao != null) {
            return issueDao;
        }
        // Locks on this, the same monitor the other accessors use, so DAO creation is serialized
        // across all four.
        synchronized(this) {
            if(issueDao == null) {
                issueDao = new IssueDao_Impl(this);
            }
            return issueDao;
        }
    }

    @Override
    public CatalogPreviewIssueDao previewIssueDao() {
        if (previewIssueDao != null) {
            return previewIssueDao;
        }
        // Same check-lock-check sequence; the null test inside the block is what prevents a second
        // PreviewIssueDaoImpl.
        synchronized(this) {
            if(previewIssueDao == null) {
                previewIssueDao = new PreviewIssueDaoImpl(this);
            }
            return previewIssueDao;
        }
    }

    @Override
    public void clearAllTables() {
        // Fails on the main thread, because the deletes below block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // One transaction makes the four deletes all-or-nothing; endTransaction in finally
            // rolls back if any statement throws before setTransactionSuccessful is reached.
            super.beginTransaction();
            // Defers foreign-key constraint checks until commit, so the order of the deletes below
            // cannot trip a check midway; by commit all four tables are empty.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `publications`");
            _db.execSQL("DELETE FROM `issues`");
            _db.execSQL("DELETE FROM `preview_issues`");
            _db.execSQL("DELETE FROM `issue_contents`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The schema has no FTS shadow tables and no views, so both maps are empty and the tracker
        // watches only the listed tables.
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the tables in createAllTables; a table left out here would not
        // notify observers when it changes.
        return new InvalidationTracker(this, shadowTablesMap, _viewTables, "publications","issues","preview_issues","issue_contents");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 3 is the schema version; RoomOpenHelper compares it with the version stored in the
        // file to decide between creating, migrating, or destructively recreating the tables.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Tables are created parent-first: publications, then issues referencing it, then
                // preview_issues referencing both, then issue_contents referencing issues and
                // preview_issues.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `publications` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `tocPageLabelsEnabled` INTEGER NOT NULL, `tocStyle` TEXT NOT NULL, `properties` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Deleting a publication cascades to its issues, and from there to their preview
                // issues and content rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `issues` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `name` TEXT NOT NULL, `alias` TEXT, `externalId` TEXT, `type` TEXT NOT NULL, `contentLength` INTEGER NOT NULL, `publicationDate` INTEGER NOT NULL, `productId` TEXT, `isPurchasable` INTEGER NOT NULL, `isPurchased` INTEGER NOT NULL, `purchasedBy` TEXT NOT NULL, `isComingSoon` INTEGER NOT NULL, `deleteOnLogout` INTEGER NOT NULL, `properties` TEXT NOT NULL, `publicationId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Each foreign-key column gets its own index, so cascading deletes and lookups by
                // parent id avoid full table scans.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_issues_publicationId` ON `issues` (`publicationId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `preview_issues` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `issueId` TEXT NOT NULL, `publicationId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`issueId`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_preview_issues_issueId` ON `preview_issues` (`issueId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_preview_issues_publicationId` ON `preview_issues` (`publicationId`)");
                // issueId and previewIssueId are both nullable, so a content row may belong to an
                // issue, a preview issue, both or neither; SQLite skips the foreign-key check on a
                // null column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `issue_contents` (`id` TEXT NOT NULL, `url` TEXT NOT NULL, `contentLength` INTEGER NOT NULL, `type` TEXT NOT NULL, `issueId` TEXT, `previewIssueId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`issueId`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`previewIssueId`) REFERENCES `preview_issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_issue_contents_issueId` ON `issue_contents` (`issueId`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_issue_contents_previewIssueId` ON `issue_contents` (`previewIssueId`)");
                // room_master_table keeps the schema identity hash; on later opens RoomOpenHelper
                // reads it back and compares it with the identity hash passed to its constructor
                // to detect a schema that changed without a migration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '99d52e6e476a0050d0eb3cb99f3f4f66')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Called on destructive migration; RoomOpenHelper then rebuilds the schema through
                // createAllTables, and registered callbacks hear of the reset through
                // onDestructiveMigration.
                _db.execSQL("DROP TABLE IF EXISTS `publications`");
                _db.execSQL("DROP TABLE IF EXISTS `issues`");
                _db.execSQL("DROP TABLE IF EXISTS `preview_issues`");
                _db.execSQL("DROP TABLE IF EXISTS `issue_contents`");
                // mCallbacks is null when no callbacks were added on the builder, hence the guard
                // before each loop.
                if (CatalogDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = CatalogDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) CatalogDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs only when the file was freshly created, after createAllTables, giving app
                // callbacks a chance to seed data.
                if (CatalogDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = CatalogDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) CatalogDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open handle on the RoomDatabase before the tracker and callbacks
                // below use it.
                CatalogDatabase_Impl.this.mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up the invalidation tracker on this connection; it has to follow the
                // mDatabase assignment and precede the app's onOpen callbacks.
                CatalogDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (CatalogDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = CatalogDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) CatalogDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers after a migration; this schema creates no FTS tables,
                // so there are none of its own to remove.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsPublications = new HashMap<String, TableInfo.Column>(6);
                // Column arguments are name, type affinity, notNull, primary-key position (1 for
                // id, 0 for every other column), default value (none here) and an origin flag of
                // 1.
                _columnsPublications.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsPublications.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsPublications.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsPublications.put("tocPageLabelsEnabled", new TableInfo.Column("tocPageLabelsEnabled", "INTEGER", true, 0, null, 1));
                _columnsPublications.put("tocStyle", new TableInfo.Column("tocStyle", "TEXT", true, 0, null, 1));
                _columnsPublications.put("properties", new TableInfo.Column("properties", "TEXT", true, 0, null, 1));
                // publications is the root table, so no foreign keys or indices are expected for
                // it.
                final HashSet<TableInfo.ForeignKey> _foreignKeysPublications = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPublications = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPublications = new TableInfo("publications", _columnsPublications, _foreignKeysPublications, _indicesPublications);
                final TableInfo _existingPublications = TableInfo.read(_db, "publications");
                if (!_infoPublications.equals(_existingPublications)) {
                    return new RoomOpenHelper.ValidationResult(false, "publications(com.raltalor.purple.android.catalog.db.catalog.CatalogPublicationEntity).\n"
                            + " Expected:\n" + _infoPublications + "\n"
                            + " Found:\n" + _existingPublications);
                }
                final HashMap<String, TableInfo.Column> _columnsIssues = new HashMap<String, TableInfo.Column>(16);
                _columnsIssues.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsIssues.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
                _columnsIssues.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                // alias, externalId and productId are the only nullable issue columns, matching
                // the columns without NOT NULL in the CREATE statement.
                _columnsIssues.put("alias", new TableInfo.Column("alias", "TEXT", false, 0, null, 1));
                _columnsIssues.put("externalId", new TableInfo.Column("externalId", "TEXT", false, 0, null, 1));
                _columnsIssues.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsIssues.put("contentLength", new TableInfo.Column("contentLength", "INTEGER", true, 0, null, 1));
                _columnsIssues.put("publicationDate", new TableInfo.Column("publicationDate", "INTEGER", true, 0, null, 1));
                _columnsIssues.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, 1));
                _columnsIssues.put("isPurchasable", new TableInfo.Column("isPurchasable", "INTEGER", true, 0, null, 1));
                _columnsIssues.put("isPurchased", new TableInfo.Column("isPurchased", "INTEGER", true, 0, null, 1));
                _columnsIssues.put("purchasedBy", new TableInfo.Column("purchasedBy", "TEXT", true, 0, null, 1));
                _columnsIssues.put("isComingSoon", new TableInfo.Column("isComingSoon", "INTEGER", true, 0, null, 1));
                _columnsIssues.put("deleteOnLogout", new TableInfo.Column("deleteOnLogout", "INTEGER", true, 0, null, 1));
                _columnsIssues.put("properties", new TableInfo.Column("properties", "TEXT", true, 0, null, 1));
                _columnsIssues.put("publicationId", new TableInfo.Column("publicationId", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysIssues = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are the referenced table, ON DELETE action, ON UPDATE action, then
                // child and parent columns; these must match the CASCADE and NO ACTION clauses in
                // createAllTables exactly or equals fails.
                _foreignKeysIssues.add(new TableInfo.ForeignKey("publications", "CASCADE", "NO ACTION", Arrays.asList("publicationId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesIssues = new HashSet<TableInfo.Index>(1);
                // false marks the index as non-unique, matching CREATE INDEX without UNIQUE.
                _indicesIssues.add(new TableInfo.Index("index_issues_publicationId", false, Arrays.asList("publicationId")));
                final TableInfo _infoIssues = new TableInfo("issues", _columnsIssues, _foreignKeysIssues, _indicesIssues);
                final TableInfo _existingIssues = TableInfo.read(_db, "issues");
                if (!_infoIssues.equals(_existingIssues)) {
                    return new RoomOpenHelper.ValidationResult(false, "issues(com.raltalor.purple.android.catalog.db.catalog.CatalogIssueEntity).\n"
                            + " Expected:\n" + _infoIssues + "\n"
                            + " Found:\n" + _existingIssues);
                }
                final HashMap<String, TableInfo.Column> _columnsPreviewIssues = new HashMap<String, TableInfo.Column>(5);
                _columnsPreviewIssues.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsPreviewIssues.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
                _columnsPreviewIssues.put("contentLength", new TableInfo.Column("contentLength", "INTEGER", true, 0, null, 1));
                // Unlike issue_contents, a preview issue must always reference both an issue and a
                // publication.
                _columnsPreviewIssues.put("issueId", new TableInfo.Column("issueId", "TEXT", true, 0, null, 1));
                _columnsPreviewIssues.put("publicationId", new TableInfo.Column("publicationId", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPreviewIssues = new HashSet<TableInfo.ForeignKey>(2);
                // Two cascades reach preview_issues: deleting either its issue or its publication
                // removes the row.
                _foreignKeysPreviewIssues.add(new TableInfo.ForeignKey("issues", "CASCADE", "NO ACTION", Arrays.asList("issueId"), Arrays.asList("id")));
                _foreignKeysPreviewIssues.add(new TableInfo.ForeignKey("publications", "CASCADE", "NO ACTION", Arrays.asList("publicationId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesPreviewIssues = new HashSet<TableInfo.Index>(2);
                _indicesPreviewIssues.add(new TableInfo.Index("index_preview_issues_issueId", false, Arrays.asList("issueId")));
                _indicesPreviewIssues.add(new TableInfo.Index("index_preview_issues_publicationId", false, Arrays.asList("publicationId")));
                final TableInfo _infoPreviewIssues = new TableInfo("preview_issues", _columnsPreviewIssues, _foreignKeysPreviewIssues, _indicesPreviewIssues);
                final TableInfo _existingPreviewIssues = TableInfo.read(_db, "preview_issues");
                if (!_infoPreviewIssues.equals(_existingPreviewIssues)) {
                    return new RoomOpenHelper.ValidationResult(false, "preview_issues(com.raltalor.purple.android.catalog.db.catalog.CatalogPreviewIssueEntity).\n"
                            + " Expected:\n" + _infoPreviewIssues + "\n"
                            + " Found:\n" + _existingPreviewIssues);
                }
                final HashMap<String, TableInfo.Column> _columnsIssueContents = new HashMap<String, TableInfo.Column>(6);
                _columnsIssueContents.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsIssueContents.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsIssueContents.put("contentLength", new TableInfo.Column("contentLength", "INTEGER", true, 0, null, 1));
                _columnsIssueContents.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                // Nullable here, matching the optional parent links in the issue_contents table
                // definition.
                _columnsIssueContents.put("issueId", new TableInfo.Column("issueId", "TEXT", false, 0, null, 1));
                _columnsIssueContents.put("previewIssueId", new TableInfo.Column("previewIssueId", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysIssueContents = new HashSet<TableInfo.ForeignKey>(2);
                _foreignKeysIssueContents.add(new TableInfo.ForeignKey("issues", "CASCADE", "NO ACTION", Arrays.asList("issueId"), Arrays.asList("id")));
                // This cascade means removing a preview issue also removes the content rows
                // attached to it.
                _foreignKeysIssueContents.add(new TableInfo.ForeignKey("preview_issues", "CASCADE", "NO ACTION", Arrays.asList("previewIssueId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesIssueContents = new HashSet<TableInfo.Index>(2);
                _indicesIssueContents.add(new TableInfo.Index("index_issue_contents_issueId", false, Arrays.asList("issueId")));
                _indicesIssueContents.add(new TableInfo.Index("index_issue_contents_previewIssueId", false, Arrays.asList("previewIssueId")));
                final TableInfo _infoIssueContents = new TableInfo("issue_contents", _columnsIssueContents, _foreignKeysIssueContents, _indicesIssueContents);
                final TableInfo _existingIssueContents = TableInfo.read(_db, "issue_contents");
                if (!_infoIssueContents.equals(_existingIssueContents)) {
                    return new RoomOpenHelper.ValidationResult(false, "issue_contents(com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentEntity).\n"
                            + " Expected:\n" + _infoIssueContents + "\n"
                            + " Found:\n" + _existingIssueContents);
                }
                // All four tables matched, so opening continues with onOpen.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "99d52e6e476a0050d0eb3cb99f3f4f66", "34119974a9965e92d8b1ce84fd458492");
        // Wraps the RoomOpenHelper as the callback of a SupportSQLiteOpenHelper built by whichever
        // factory the configuration carries; the factory opens the database named by config.name.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        _sqliteConfigBuilder.name(config.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
        return _helper;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type converters its implementation declares, so
        // RoomDatabase can check during initialization that each required converter was supplied
        // on the builder.
        final HashMap<Class<?>, List<Class<?>>> _sqlDaoMapping = new HashMap<Class<?>, List<Class<?>>>();
        _sqlDaoMapping.put(CatalogPublicationDao.class, PublicationDao.getRequiredConverters());
        _sqlDaoMapping.put(CatalogIssueDao.class, IssueDao_Impl.getRequiredConverters());
        _sqlDaoMapping.put(CatalogPreviewIssueDao.class, PreviewIssueDaoImpl.getRequiredConverters());
        _sqlDaoMapping.put(CatalogIssueContentDao.class, IssueContentDao.getRequiredConverters());
        return _sqlDaoMapping;
    }
}
