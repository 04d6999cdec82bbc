package com.raltalor.purple.android.content.manager.database;

import androidx.room.g1.g_2;
import androidx.room.h0;
import androidx.room.o0;
import androidx.room.x0;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for content storage, with five tables: storages, packages, package_bundles,
 * package_files and package_downloads. Each DAO is created lazily and cached, so every call
 * returns the same instance for the life of this database object.
 */
public final class ContentDatabase_Impl extends ContentDatabase {
    private volatile StorageDao storageDao;

    private volatile PackageDao packageDao;

    private volatile PackageBundleDao packageBundleDao;

    private volatile PackageFileDao packageFileDao;

    private volatile PackageDownloadDao packageDownloadDao;

    @Override
    public PackageBundleDao packageBundleDao() {
        // Double-checked locking: the volatile read skips the lock once the DAO exists, and the
        // second check under the lock keeps two threads from each building an instance.
        if (packageBundleDao != null) {
            return packageBundleDao;
        } else {
            synchronized (this) {
                if (packageBundleDao == null) {
                    packageBundleDao = new PackageBundleDaoImpl(this);
                }
                return packageBundleDao;
            }
        }
    }

    @Override
    public PackageDao packageDao() {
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

    @Override
    public PackageDownloadDao packageDownloadDao() {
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

    @Override
    public PackageFileDao packageFileDao() {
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
    protected o0 e() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Every table a DAO reads must be listed here, or invalidation tracking will not notify
        // observers when that table changes. A new entity table has to be added to this list.
        return new o0(this, _shadowTablesMap, _viewTables, "storages", "packages", "package_bundles", "package_files", "package_downloads");
    }

    @Override
    protected f.r.a.c f(h0 config) {
        // The 5 is the schema version. The two hashes that follow the callback identify the
        // schema, and the first must match the identity hash written into room_master_table.
        // Changing a table without raising the version and the hash makes the validation in g fail
        // on existing installs.
        final x0 openHelper = new x0(config, new x0.a(5) {
            @Override
            public void a(f.r.a.b db) {
                // Tables are created parent first (storages, packages, package_bundles, then the
                // tables that depend on them), so each foreign key refers to a table that already
                // exists.
                db.t("CREATE TABLE IF NOT EXISTS `storages` (`id` TEXT NOT NULL, `path` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.t("CREATE TABLE IF NOT EXISTS `packages` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `displayName` TEXT, `storageId` TEXT NOT NULL, `state` TEXT NOT NULL, `failureCause` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`storageId`) REFERENCES `storages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.t("CREATE INDEX IF NOT EXISTS `index_packages_storageId` ON `packages` (`storageId`)");
                // The unique index on (id, version) lets package_bundles and package_downloads use
                // that column pair as a foreign-key target. SQLite requires a foreign-key parent
                // key to be unique.
                db.t("CREATE UNIQUE INDEX IF NOT EXISTS `index_packages_id_version_storageId` ON `packages` (`id`, `version`, `storageId`)");
                db.t("CREATE UNIQUE INDEX IF NOT EXISTS `index_packages_id_version` ON `packages` (`id`, `version`)");
                db.t("CREATE TABLE IF NOT EXISTS `package_bundles` (`id` TEXT NOT NULL, `fileName` TEXT NOT NULL, `size` INTEGER NOT NULL, `packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, `url` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `packages`(`id`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.t("CREATE INDEX IF NOT EXISTS `index_package_bundles_packageId` ON `package_bundles` (`packageId`)");
                db.t("CREATE INDEX IF NOT EXISTS `index_package_bundles_packageId_packageVersion` ON `package_bundles` (`packageId`, `packageVersion`)");
                db.t("CREATE TABLE IF NOT EXISTS `package_files` (`bundleId` TEXT NOT NULL, `path` TEXT NOT NULL, `size` INTEGER NOT NULL, `state` TEXT NOT NULL, `priority` INTEGER NOT NULL, `metadataFile` INTEGER NOT NULL, `checksum` TEXT, `checksumType` TEXT NOT NULL, PRIMARY KEY(`bundleId`, `path`), FOREIGN KEY(`bundleId`) REFERENCES `package_bundles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.t("CREATE TABLE IF NOT EXISTS `package_downloads` (`packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `state` TEXT NOT NULL, `failureCause` TEXT, `paused` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`packageId`, `packageVersion`), FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `packages`(`id`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Room reads the hash stored under id 42 on later opens and compares it with the
                // expected hash to detect a schema that does not match.
                db.t("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.t("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dfc7a04a42404a18c0adc66a1aac8fd8')");
            }

            @Override
            public void b(f.r.a.b db) {
                // Drop order does not matter for SQLite here, because foreign keys are only
                // enforced after onOpen turns them on. Callbacks run after the drop so they see an
                // empty schema.
                db.t("DROP TABLE IF EXISTS `storages`");
                db.t("DROP TABLE IF EXISTS `packages`");
                db.t("DROP TABLE IF EXISTS `package_bundles`");
                db.t("DROP TABLE IF EXISTS `package_files`");
                db.t("DROP TABLE IF EXISTS `package_downloads`");
                // The callback list may be null when none were registered, so it is checked before
                // it is walked.
                if (ContentDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = ContentDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ContentDatabase_Impl.this.h.get(_i).b(db);
                    }
                }
            }

            @Override
            protected void c(f.r.a.b db) {
                if (ContentDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = ContentDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ContentDatabase_Impl.this.h.get(_i).a(db);
                    }
                }
            }

            @Override
            public void d(f.r.a.b db) {
                // The open database is stored before callbacks run, so code they reach can already
                // use the handle.
                ContentDatabase_Impl.this.a_4 = db;
                db.t("PRAGMA foreign_keys = ON");
                // Starts invalidation tracking on this connection before any user callback can
                // issue queries.
                ContentDatabase_Impl.this.s(db);
                if (ContentDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = ContentDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ContentDatabase_Impl.this.h.get(_i).c(db);
                    }
                }
            }

            @Override
            public void f(f.r.a.b db) {
                androidx.room.g1.c.b(db);
            }

            // Compares each table in the database file with the expected columns, keys and
            // indices, and stops at the first table that differs. A false result carries an
            // Expected/Found dump for that table. The arguments in g_2.a follow the CREATE
            // statements, for example notNull true and primary-key position 1 for id.
            @Override
            protected x0.b g(f.r.a.b db) {
                final HashMap<String, g_2.a> _columnsStorages = new HashMap<>(3);
                _columnsStorages.put("id", new g_2.a("id", "TEXT", true, 1, null, 1));
                _columnsStorages.put("path", new g_2.a("path", "TEXT", true, 0, null, 1));
                _columnsStorages.put("type", new g_2.a("type", "TEXT", true, 0, null, 1));
                final HashSet<g_2.b> _foreignKeysStorages = new HashSet<>(0);
                final HashSet<g_2.d> _indicesStorages = new HashSet<>(0);
                final g_2 _infoStorages = new g_2("storages", _columnsStorages, _foreignKeysStorages, _indicesStorages);
                final g_2 _existingStorages = g_2.a(db, "storages");
                if (!_infoStorages.equals(_existingStorages)) {
                    return new x0.b(false, "storages(com.raltalor.purple.android.content.manager.database.Storage).\n"
                            + " Expected:\n" + _infoStorages + "\n"
                            + " Found:\n" + _existingStorages);
                }
                final HashMap<String, g_2.a> _columnsPackages = new HashMap<>(6);
                _columnsPackages.put("id", new g_2.a("id", "TEXT", true, 1, null, 1));
                _columnsPackages.put("version", new g_2.a("version", "INTEGER", true, 0, null, 1));
                _columnsPackages.put("displayName", new g_2.a("displayName", "TEXT", false, 0, null, 1));
                _columnsPackages.put("storageId", new g_2.a("storageId", "TEXT", true, 0, null, 1));
                _columnsPackages.put("state", new g_2.a("state", "TEXT", true, 0, null, 1));
                _columnsPackages.put("failureCause", new g_2.a("failureCause", "TEXT", false, 0, null, 1));
                final HashSet<g_2.b> _foreignKeysPackages = new HashSet<>(1);
                _foreignKeysPackages.add(new g_2.b("storages", "CASCADE", "NO ACTION", Arrays.asList("storageId"), Arrays.asList("id")));
                final HashSet<g_2.d> _indicesPackages = new HashSet<>(3);
                _indicesPackages.add(new g_2.d("index_packages_storageId", false, Arrays.asList("storageId")));
                _indicesPackages.add(new g_2.d("index_packages_id_version_storageId", true, Arrays.asList("id", "version", "storageId")));
                _indicesPackages.add(new g_2.d("index_packages_id_version", true, Arrays.asList("id", "version")));
                final g_2 _infoPackages = new g_2("packages", _columnsPackages, _foreignKeysPackages, _indicesPackages);
                final g_2 _existingPackages = g_2.a(db, "packages");
                if (!_infoPackages.equals(_existingPackages)) {
                    return new x0.b(false, "packages(com.raltalor.purple.android.content.manager.database.ContentPackage).\n"
                            + " Expected:\n" + _infoPackages + "\n"
                            + " Found:\n" + _existingPackages);
                }
                final HashMap<String, g_2.a> _columnsPackageBundles = new HashMap<>(6);
                _columnsPackageBundles.put("id", new g_2.a("id", "TEXT", true, 1, null, 1));
                _columnsPackageBundles.put("fileName", new g_2.a("fileName", "TEXT", true, 0, null, 1));
                _columnsPackageBundles.put("size", new g_2.a("size", "INTEGER", true, 0, null, 1));
                _columnsPackageBundles.put("packageId", new g_2.a("packageId", "TEXT", true, 0, null, 1));
                _columnsPackageBundles.put("packageVersion", new g_2.a("packageVersion", "INTEGER", true, 0, null, 1));
                _columnsPackageBundles.put("url", new g_2.a("url", "TEXT", false, 0, null, 1));
                final HashSet<g_2.b> _foreignKeysPackageBundles = new HashSet<>(1);
                _foreignKeysPackageBundles.add(new g_2.b("packages", "CASCADE", "NO ACTION", Arrays.asList("packageId", "packageVersion"), Arrays.asList("id", "version")));
                final HashSet<g_2.d> _indicesPackageBundles = new HashSet<>(2);
                _indicesPackageBundles.add(new g_2.d("index_package_bundles_packageId", false, Arrays.asList("packageId")));
                _indicesPackageBundles.add(new g_2.d("index_package_bundles_packageId_packageVersion", false, Arrays.asList("packageId", "packageVersion")));
                final g_2 _infoPackageBundles = new g_2("package_bundles", _columnsPackageBundles, _foreignKeysPackageBundles, _indicesPackageBundles);
                final g_2 _existingPackageBundles = g_2.a(db, "package_bundles");
                if (!_infoPackageBundles.equals(_existingPackageBundles)) {
                    return new x0.b(false, "package_bundles(com.raltalor.purple.android.content.manager.database.PackageBundle).\n"
                            + " Expected:\n" + _infoPackageBundles + "\n"
                            + " Found:\n" + _existingPackageBundles);
                }
                final HashMap<String, g_2.a> _columnsPackageFiles = new HashMap<>(8);
                _columnsPackageFiles.put("bundleId", new g_2.a("bundleId", "TEXT", true, 1, null, 1));
                // Position 2 marks path as the second part of the composite primary key (bundleId,
                // path). A value of 0 means the column is not part of the key.
                _columnsPackageFiles.put("path", new g_2.a("path", "TEXT", true, 2, null, 1));
                _columnsPackageFiles.put("size", new g_2.a("size", "INTEGER", true, 0, null, 1));
                _columnsPackageFiles.put("state", new g_2.a("state", "TEXT", true, 0, null, 1));
                _columnsPackageFiles.put("priority", new g_2.a("priority", "INTEGER", true, 0, null, 1));
                _columnsPackageFiles.put("metadataFile", new g_2.a("metadataFile", "INTEGER", true, 0, null, 1));
                _columnsPackageFiles.put("checksum", new g_2.a("checksum", "TEXT", false, 0, null, 1));
                _columnsPackageFiles.put("checksumType", new g_2.a("checksumType", "TEXT", true, 0, null, 1));
                final HashSet<g_2.b> _foreignKeysPackageFiles = new HashSet<>(1);
                _foreignKeysPackageFiles.add(new g_2.b("package_bundles", "CASCADE", "NO ACTION", Arrays.asList("bundleId"), Arrays.asList("id")));
                // An empty set here must match a table created with no extra index, or validation
                // fails.
                final HashSet<g_2.d> _indicesPackageFiles = new HashSet<>(0);
                final g_2 _infoPackageFiles = new g_2("package_files", _columnsPackageFiles, _foreignKeysPackageFiles, _indicesPackageFiles);
                final g_2 _existingPackageFiles = g_2.a(db, "package_files");
                if (!_infoPackageFiles.equals(_existingPackageFiles)) {
                    return new x0.b(false, "package_files(com.raltalor.purple.android.content.manager.database.PackageFile).\n"
                            + " Expected:\n" + _infoPackageFiles + "\n"
                            + " Found:\n" + _existingPackageFiles);
                }
                final HashMap<String, g_2.a> _columnsPackageDownloads = new HashMap<>(8);
                _columnsPackageDownloads.put("packageId", new g_2.a("packageId", "TEXT", true, 1, null, 1));
                _columnsPackageDownloads.put("packageVersion", new g_2.a("packageVersion", "INTEGER", true, 2, null, 1));
                _columnsPackageDownloads.put("updatedAt", new g_2.a("updatedAt", "INTEGER", true, 0, null, 1));
                _columnsPackageDownloads.put("state", new g_2.a("state", "TEXT", true, 0, null, 1));
                _columnsPackageDownloads.put("failureCause", new g_2.a("failureCause", "TEXT", false, 0, null, 1));
                _columnsPackageDownloads.put("paused", new g_2.a("paused", "INTEGER", true, 0, null, 1));
                _columnsPackageDownloads.put("retryCount", new g_2.a("retryCount", "INTEGER", true, 0, null, 1));
                _columnsPackageDownloads.put("progress", new g_2.a("progress", "INTEGER", true, 0, null, 1));
                final HashSet<g_2.b> _foreignKeysPackageDownloads = new HashSet<>(1);
                _foreignKeysPackageDownloads.add(new g_2.b("packages", "CASCADE", "NO ACTION", Arrays.asList("packageId", "packageVersion"), Arrays.asList("id", "version")));
                final HashSet<g_2.d> _indicesPackageDownloads = new HashSet<>(0);
                final g_2 _infoPackageDownloads = new g_2("package_downloads", _columnsPackageDownloads, _foreignKeysPackageDownloads, _indicesPackageDownloads);
                final g_2 _existingPackageDownloads = g_2.a(db, "package_downloads");
                if (!_infoPackageDownloads.equals(_existingPackageDownloads)) {
                    return new x0.b(false, "package_downloads(com.raltalor.purple.android.content.manager.database.PackageDownload).\n"
                            + " Expected:\n" + _infoPackageDownloads + "\n"
                            + " Found:\n" + _existingPackageDownloads);
                }
                return new x0.b(true, null);
            }

            @Override
            public void e(f.r.a.b db) {
            }
        }, "dfc7a04a42404a18c0adc66a1aac8fd8", "d78f248e1b8ac82e18dc761b8892ba43");
        // Builds the SQLite open configuration from the context, the database name and this
        // callback, then lets the configured factory create the helper.
        final f.r.a.c.b.a _builder = f.r.a.c.b.a(config.b);
        _builder.c(config.c);
        _builder.b(openHelper);
        final f.r.a.c.b _sqLiteConfig = _builder.a();
        return config.a.a(_sqLiteConfig);
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> m() {
        // Each DAO here declares no extra converters. StorageDao_Impl returns an empty list,
        // because it creates its own StorageTypeConverter.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(StorageDao.class, StorageDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PackageDao.class, PackageDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PackageBundleDao.class, PackageBundleDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PackageFileDao.class, PackageFileDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PackageDownloadDao.class, PackageDownloadDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
