/*
 * Implements the content database on Room's runtime. It declares five tables (storages, packages,
 * package_bundles, package_files and package_downloads), checks an existing file against that
 * schema, and hands out one DAO object of each kind bound to this instance. createOpenHelper
 * attaches a RoomOpenHelper delegate to the SQLite open helper, so table creation, destructive
 * drops, schema validation and per-connection setup all run when the file is opened. Foreign keys
 * run from storages to packages, from packages to bundles and downloads, and from bundles to
 * files, each with ON DELETE CASCADE. The invalidation tracker watches the same five table names.
 */
package com.raltalor.purple.android.content.manager.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds at most one lazily built instance of each DAO per database object. All five accessors
 * below use the same double-checked locking on this object.
 */
public final class ContentDatabase_Impl extends ContentDatabase {
    /**
     * Each DAO field starts null and is assigned once, inside the lock. Because it is volatile, a
     * thread that reads a non-null reference outside the lock also sees the fully built object.
     */
    private volatile StorageDao storageDao;

    private volatile PackageDao packageDao;

    private volatile PackageBundleDao packageBundleDao;

    private volatile PackageFileDao packageFileDao;

    private volatile PackageDownloadDao packageDownloadDao;

    @Override
    public PackageBundleDao packageBundleDao() {
        // Fast path without locking once the DAO exists.
        if (packageBundleDao != null) {
            return packageBundleDao;
        } else {
            synchronized (this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two instances. The lock is the database object itself, which all five
                // accessors share.
                if (packageBundleDao == null) {
                    // Passing this binds the DAO's queries and transactions to this database.
                    packageBundleDao = new PackageBundleDaoImpl(this);
                }
                return packageBundleDao;
            }
        }
    }

    /**
     * Same lazy single-instance pattern as packageBundleDao, here for PackageDao_Impl.
     */
    @Override
    public PackageDao contentPackageDao() {
        if (packageDao != null) {
            return packageDao;
        } else {
            synchronized (this) {
                if (packageDao == null) {
                    packageDao = new PackageDao_Impl(this);
                }
                return packageDao;
            }
        }
    }

    /**
     * Same lazy single-instance pattern, here for PackageDownloadDaoImpl.
     */
    @Override
    public PackageDownloadDao downloadDao() {
        if (packageDownloadDao != null) {
            return packageDownloadDao;
        } else {
            synchronized (this) {
                if (packageDownloadDao == null) {
                    packageDownloadDao = new PackageDownloadDaoImpl(this);
                }
                return packageDownloadDao;
            }
        }
    }

    /**
     * Same lazy single-instance pattern, here for PackageFileDaoImpl.
     */
    @Override
    public PackageFileDao fileDao() {
        if (packageFileDao != null) {
            return packageFileDao;
        } else {
            synchronized (this) {
                if (packageFileDao == null) {
                    packageFileDao = new PackageFileDaoImpl(this);
                }
                return packageFileDao;
            }
        }
    }

    /**
     * Same lazy single-instance pattern, here for StorageDao_Impl, which is shown below.
     */
    @Override
    public StorageDao storageDao() {
        if (storageDao != null) {
            return storageDao;
        } else {
            synchronized (this) {
                if (storageDao == null) {
                    storageDao = new StorageDao_Impl(this);
                }
                return storageDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Room's assertion throws when this runs on the main thread, unless the configuration
        // allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Foreign keys are checked at commit, so the parent tables may be emptied first.
        super.beginTransaction();
        try {
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // Every table is cleared by its own DELETE, even where a cascade from an earlier
            // delete has already removed rows. This ends with all five tables empty whether or not
            // foreign keys are enforced.
            _db.execSQL("DELETE FROM `storages`");
            _db.execSQL("DELETE FROM `packages`");
            _db.execSQL("DELETE FROM `package_bundles`");
            _db.execSQL("DELETE FROM `package_files`");
            _db.execSQL("DELETE FROM `package_downloads`");
            // If any DELETE throws, this line is skipped and endTransaction rolls everything back,
            // leaving all five tables as they were.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so both maps are empty. Observers registered on a table
        // hear only about writes to the five names passed below, which must match the CREATE
        // statements.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "storages", "packages", "package_bundles", "package_files", "package_downloads");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 6 is the schema version. The two hashes that follow the callback identify the
        // schema, and the first must match the identity hash written into room_master_table.
        // Changing a table without raising the version and the hash makes the validation in onValidateSchema fail
        // on existing installs.
        final RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Tables are created parent first: storages, then packages, then the tables that
                // reference packages or bundles.
                db.execSQL("CREATE TABLE IF NOT EXISTS `storages` (`id` TEXT NOT NULL, `path` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // The primary key is the pair (id, version), so the same package id can be stored
                // once per version. Deleting a storage cascades to its packages.
                db.execSQL("CREATE TABLE IF NOT EXISTS `packages` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `displayName` TEXT, `storageId` TEXT NOT NULL, `state` TEXT NOT NULL, `failureCause` TEXT, PRIMARY KEY(`id`, `version`), FOREIGN KEY(`storageId`) REFERENCES `storages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_packages_storageId` ON `packages` (`storageId`)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_packages_id_version_storageId` ON `packages` (`id`, `version`, `storageId`)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_packages_id_version` ON `packages` (`id`, `version`)");
                // This references the composite key of packages. Deleting a package version
                // removes its bundles and, through the foreign key of package_files, their files.
                db.execSQL("CREATE TABLE IF NOT EXISTS `package_bundles` (`id` TEXT NOT NULL, `fileName` TEXT NOT NULL, `size` INTEGER NOT NULL, `packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, `url` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `packages`(`id`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_package_bundles_packageId` ON `package_bundles` (`packageId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_package_bundles_packageId_packageVersion` ON `package_bundles` (`packageId`, `packageVersion`)");
                // Keyed by (bundleId, path), so a bundle holds at most one row per path.
                db.execSQL("CREATE TABLE IF NOT EXISTS `package_files` (`bundleId` TEXT NOT NULL, `path` TEXT NOT NULL, `size` INTEGER NOT NULL, `state` TEXT NOT NULL, `priority` INTEGER NOT NULL, `metadataFile` INTEGER NOT NULL, `checksum` TEXT, `checksumType` TEXT NOT NULL, PRIMARY KEY(`bundleId`, `path`), FOREIGN KEY(`bundleId`) REFERENCES `package_bundles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The primary key equals the foreign key into packages, so there is at most one
                // download row per package version, and it cascades away with that version.
                db.execSQL("CREATE TABLE IF NOT EXISTS `package_downloads` (`packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `state` TEXT NOT NULL, `failureCause` TEXT, `paused` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`packageId`, `packageVersion`), FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `packages`(`id`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash. It must equal the first hash passed to
                // RoomOpenHelper after this delegate, or opening an existing file fails the
                // identity check.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dfc7a04a42404a18c0adc66a1aac8fd8')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops run in the same parent-first order as creation.
                db.execSQL("DROP TABLE IF EXISTS `storages`");
                db.execSQL("DROP TABLE IF EXISTS `packages`");
                db.execSQL("DROP TABLE IF EXISTS `package_bundles`");
                db.execSQL("DROP TABLE IF EXISTS `package_files`");
                db.execSQL("DROP TABLE IF EXISTS `package_downloads`");
                // mCallbacks is null when no callbacks were registered. Otherwise each callback is
                // told, in list order, that a destructive migration took place.
                if (ContentDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = ContentDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ContentDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // RoomOpenHelper calls this after createAllTables on a new file, so callbacks see
                // the full schema.
                if (ContentDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = ContentDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ContentDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stores the open connection on the database object before the tracker and the
                // callbacks use it.
                ContentDatabase_Impl.this.mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                ContentDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (ContentDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = ContentDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ContentDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before any migration and removes full-text-search sync triggers through
                // Room's utility.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares each table in the database file with the expected columns, keys and
            // indices, and stops at the first table that differs. A false result carries an
            // Expected/Found dump for that table. The arguments of each Column follow the CREATE
            // statements, for example notNull true and primary-key position 1 for id.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // storages declares no foreign keys or indices, so both sets stay empty and only
                // its three columns are compared.
                final HashMap<String, TableInfo.Column> _columnsStorages = new HashMap<>(3);
                _columnsStorages.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsStorages.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                _columnsStorages.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStorages = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesStorages = new HashSet<>(0);
                final TableInfo _infoStorages = new TableInfo("storages", _columnsStorages, _foreignKeysStorages, _indicesStorages);
                // Reads the columns, foreign keys and indices of the live table from the file.
                final TableInfo _existingStorages = TableInfo.read(db, "storages");
                if (!_infoStorages.equals(_existingStorages)) {
                    return new RoomOpenHelper.ValidationResult(false, "storages(com.raltalor.purple.android.content.manager.database.Storage).\n"
                            + " Expected:\n" + _infoStorages + "\n"
                            + " Found:\n" + _existingStorages);
                }
                // id and version get primary-key positions 1 and 2, matching PRIMARY KEY(`id`,
                // `version`). displayName and failureCause are the only nullable columns, so
                // notNull is false for them alone.
                final HashMap<String, TableInfo.Column> _columnsPackages = new HashMap<>(6);
                _columnsPackages.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsPackages.put("version", new TableInfo.Column("version", "INTEGER", true, 2, null, 1));
                _columnsPackages.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, 1));
                _columnsPackages.put("storageId", new TableInfo.Column("storageId", "TEXT", true, 0, null, 1));
                _columnsPackages.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
                _columnsPackages.put("failureCause", new TableInfo.Column("failureCause", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPackages = new HashSet<>(1);
                // The arguments are, in order: referenced table, on-delete action, on-update
                // action, local columns, referenced columns. This one records storageId pointing
                // at storages.id with CASCADE on delete.
                _foreignKeysPackages.add(new TableInfo.ForeignKey("storages", "CASCADE", "NO ACTION", Arrays.asList("storageId"), Arrays.asList("id")));
                // All three packages indices appear here with the same names, unique flags and
                // column order as in createAllTables. Changing one place and not the other fails
                // validation.
                final HashSet<TableInfo.Index> _indicesPackages = new HashSet<>(3);
                _indicesPackages.add(new TableInfo.Index("index_packages_storageId", false, Arrays.asList("storageId")));
                _indicesPackages.add(new TableInfo.Index("index_packages_id_version_storageId", true, Arrays.asList("id", "version", "storageId")));
                _indicesPackages.add(new TableInfo.Index("index_packages_id_version", true, Arrays.asList("id", "version")));
                final TableInfo _infoPackages = new TableInfo("packages", _columnsPackages, _foreignKeysPackages, _indicesPackages);
                final TableInfo _existingPackages = TableInfo.read(db, "packages");
                if (!_infoPackages.equals(_existingPackages)) {
                    return new RoomOpenHelper.ValidationResult(false, "packages(com.raltalor.purple.android.content.manager.database.ContentPackage).\n"
                            + " Expected:\n" + _infoPackages + "\n"
                            + " Found:\n" + _existingPackages);
                }
                final HashMap<String, TableInfo.Column> _columnsPackageBundles = new HashMap<>(6);
                _columnsPackageBundles.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsPackageBundles.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, 1));
                _columnsPackageBundles.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                _columnsPackageBundles.put("packageId", new TableInfo.Column("packageId", "TEXT", true, 0, null, 1));
                _columnsPackageBundles.put("packageVersion", new TableInfo.Column("packageVersion", "INTEGER", true, 0, null, 1));
                _columnsPackageBundles.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPackageBundles = new HashSet<>(1);
                // The two column lists pair up by position: packageId with id, and packageVersion
                // with version.
                _foreignKeysPackageBundles.add(new TableInfo.ForeignKey("packages", "CASCADE", "NO ACTION", Arrays.asList("packageId", "packageVersion"), Arrays.asList("id", "version")));
                final HashSet<TableInfo.Index> _indicesPackageBundles = new HashSet<>(2);
                _indicesPackageBundles.add(new TableInfo.Index("index_package_bundles_packageId", false, Arrays.asList("packageId")));
                _indicesPackageBundles.add(new TableInfo.Index("index_package_bundles_packageId_packageVersion", false, Arrays.asList("packageId", "packageVersion")));
                final TableInfo _infoPackageBundles = new TableInfo("package_bundles", _columnsPackageBundles, _foreignKeysPackageBundles, _indicesPackageBundles);
                final TableInfo _existingPackageBundles = TableInfo.read(db, "package_bundles");
                if (!_infoPackageBundles.equals(_existingPackageBundles)) {
                    return new RoomOpenHelper.ValidationResult(false, "package_bundles(com.raltalor.purple.android.content.manager.database.PackageBundle).\n"
                            + " Expected:\n" + _infoPackageBundles + "\n"
                            + " Found:\n" + _existingPackageBundles);
                }
                final HashMap<String, TableInfo.Column> _columnsPackageFiles = new HashMap<>(8);
                // bundleId and path are primary-key positions 1 and 2. package_files has no CREATE
                // INDEX, so its index set below is empty.
                _columnsPackageFiles.put("bundleId", new TableInfo.Column("bundleId", "TEXT", true, 1, null, 1));
                _columnsPackageFiles.put("path", new TableInfo.Column("path", "TEXT", true, 2, null, 1));
                _columnsPackageFiles.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                _columnsPackageFiles.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
                _columnsPackageFiles.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsPackageFiles.put("metadataFile", new TableInfo.Column("metadataFile", "INTEGER", true, 0, null, 1));
                _columnsPackageFiles.put("checksum", new TableInfo.Column("checksum", "TEXT", false, 0, null, 1));
                _columnsPackageFiles.put("checksumType", new TableInfo.Column("checksumType", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPackageFiles = new HashSet<>(1);
                _foreignKeysPackageFiles.add(new TableInfo.ForeignKey("package_bundles", "CASCADE", "NO ACTION", Arrays.asList("bundleId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesPackageFiles = new HashSet<>(0);
                final TableInfo _infoPackageFiles = new TableInfo("package_files", _columnsPackageFiles, _foreignKeysPackageFiles, _indicesPackageFiles);
                final TableInfo _existingPackageFiles = TableInfo.read(db, "package_files");
                if (!_infoPackageFiles.equals(_existingPackageFiles)) {
                    return new RoomOpenHelper.ValidationResult(false, "package_files(com.raltalor.purple.android.content.manager.database.PackageFile).\n"
                            + " Expected:\n" + _infoPackageFiles + "\n"
                            + " Found:\n" + _existingPackageFiles);
                }
                // packageId and packageVersion, at positions 1 and 2, make up both the primary key
                // and the foreign key into packages.
                final HashMap<String, TableInfo.Column> _columnsPackageDownloads = new HashMap<>(8);
                _columnsPackageDownloads.put("packageId", new TableInfo.Column("packageId", "TEXT", true, 1, null, 1));
                _columnsPackageDownloads.put("packageVersion", new TableInfo.Column("packageVersion", "INTEGER", true, 2, null, 1));
                _columnsPackageDownloads.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
                _columnsPackageDownloads.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
                _columnsPackageDownloads.put("failureCause", new TableInfo.Column("failureCause", "TEXT", false, 0, null, 1));
                _columnsPackageDownloads.put("paused", new TableInfo.Column("paused", "INTEGER", true, 0, null, 1));
                _columnsPackageDownloads.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0, null, 1));
                _columnsPackageDownloads.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPackageDownloads = new HashSet<>(1);
                _foreignKeysPackageDownloads.add(new TableInfo.ForeignKey("packages", "CASCADE", "NO ACTION", Arrays.asList("packageId", "packageVersion"), Arrays.asList("id", "version")));
                final HashSet<TableInfo.Index> _indicesPackageDownloads = new HashSet<>(0);
                final TableInfo _infoPackageDownloads = new TableInfo("package_downloads", _columnsPackageDownloads, _foreignKeysPackageDownloads, _indicesPackageDownloads);
                final TableInfo _existingPackageDownloads = TableInfo.read(db, "package_downloads");
                if (!_infoPackageDownloads.equals(_existingPackageDownloads)) {
                    return new RoomOpenHelper.ValidationResult(false, "package_downloads(com.raltalor.purple.android.content.manager.database.PackageDownload).\n"
                            + " Expected:\n" + _infoPackageDownloads + "\n"
                            + " Found:\n" + _existingPackageDownloads);
                }
                // Reached only when all five tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "dfc7a04a42404a18c0adc66a1aac8fd8", "d78f248e1b8ac82e18dc761b8892ba43");
        // The configured file name and the RoomOpenHelper callback go into the SQLite
        // configuration, so the delegate above runs when the helper opens the file.
        final SupportSQLiteOpenHelper.Configuration _sqLiteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(openHelper)
                .build();
        // The factory comes from the database configuration, so the SQLite backend is chosen when
        // the database is built.
        return config.sqliteOpenHelperFactory.create(_sqLiteConfig);
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation requires, which Room
        // checks against the converters supplied when the database is built. StorageDao_Impl
        // contributes an empty list because it creates its StorageTypeConverter itself.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(StorageDao.class, StorageDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PackageDao.class, PackageDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PackageBundleDao.class, PackageBundleDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PackageFileDao.class, PackageFileDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PackageDownloadDao.class, PackageDownloadDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
