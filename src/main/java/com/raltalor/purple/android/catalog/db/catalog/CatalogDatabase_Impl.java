package com.raltalor.purple.android.catalog.db.catalog;

import androidx.room.RoomDatabase;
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
 * Room database with four catalog tables. Each DAO is created lazily, at most once per database
 * instance, and shared by all callers after that.
 */
public final class CatalogDatabase_Impl extends CatalogDatabase {
    private volatile CatalogIssueContentDao issueContentDao;

    private volatile CatalogPublicationDao publicationDao;

    private volatile CatalogIssueDao issueDao;

    private volatile CatalogPreviewIssueDao previewIssueDao;

    @Override
    public CatalogIssueContentDao issueContentDao() {
        // Double-checked locking. The fields must stay volatile so a thread reading outside the
        // lock never sees a DAO that is only partly built. The second null check inside the lock
        // stops two racing threads from each creating their own instance.
        if (issueContentDao != null) {
            return issueContentDao;
        }
        synchronized(this) {
            if(issueContentDao == null) {
                issueContentDao = new CatalogIssueContentDao_Impl(this);
            }
            return issueContentDao;
        }
    }

    @Override
    public CatalogPublicationDao publicationDao() {
        if (publicationDao != null) {
            return publicationDao;
        }
        synchronized(this) {
            if(publicationDao == null) {
                publicationDao = new CatalogPublicationDao_Impl(this);
            }
            return publicationDao;
        }
    }

    @Override
    public CatalogIssueDao issueDao() {
        if (issueDao != null) {
            return issueDao;
        }
        synchronized(this) {
            if(issueDao == null) {
                issueDao = new CatalogIssueDao_Impl(this);
            }
            return issueDao;
        }
    }

    @Override
    public CatalogPreviewIssueDao previewIssueDao() {
        if (previewIssueDao != null) {
            return previewIssueDao;
        }
        synchronized(this) {
            if(previewIssueDao == null) {
                previewIssueDao = new CatalogPreviewIssueDao_Impl(this);
            }
            return previewIssueDao;
        }
    }

    @Override
    protected o0 e() {
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Lists every table the class owns, in creation order. A table added to the schema must
        // also be listed here.
        return new o0(this, shadowTablesMap, _viewTables, "publications","issues","preview_issues","issue_contents");
    }

    @Override
    protected f.r.a.c f(h0 config) {
        final x0 _openCallback = new x0(config, new x0.a(3) {
            @Override
            public void a(f.r.a.b _db) {
                // Tables are created parent first (publications, issues, preview_issues,
                // issue_contents), in the same order as the references between them. Every
                // statement uses IF NOT EXISTS, so running it against a partly built file does not
                // fail.
                _db.t("CREATE TABLE IF NOT EXISTS `publications` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `tocPageLabelsEnabled` INTEGER NOT NULL, `tocStyle` TEXT NOT NULL, `properties` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // ON DELETE CASCADE chains through the tables. Deleting a publication removes its
                // issues and preview issues, and then every issue_contents row that points at any
                // of them. Nothing here needs to delete child rows by hand.
                _db.t("CREATE TABLE IF NOT EXISTS `issues` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `name` TEXT NOT NULL, `alias` TEXT, `externalId` TEXT, `type` TEXT NOT NULL, `contentLength` INTEGER NOT NULL, `publicationDate` INTEGER NOT NULL, `productId` TEXT, `isPurchasable` INTEGER NOT NULL, `isPurchased` INTEGER NOT NULL, `purchasedBy` TEXT NOT NULL, `isComingSoon` INTEGER NOT NULL, `deleteOnLogout` INTEGER NOT NULL, `properties` TEXT NOT NULL, `publicationId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.t("CREATE INDEX IF NOT EXISTS `index_issues_publicationId` ON `issues` (`publicationId`)");
                _db.t("CREATE TABLE IF NOT EXISTS `preview_issues` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `issueId` TEXT NOT NULL, `publicationId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`issueId`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.t("CREATE INDEX IF NOT EXISTS `index_preview_issues_issueId` ON `preview_issues` (`issueId`)");
                _db.t("CREATE INDEX IF NOT EXISTS `index_preview_issues_publicationId` ON `preview_issues` (`publicationId`)");
                // Both foreign keys here are nullable. SQLite does not check a NULL foreign key,
                // so a row may belong to an issue, a preview issue, both, or neither.
                _db.t("CREATE TABLE IF NOT EXISTS `issue_contents` (`id` TEXT NOT NULL, `url` TEXT NOT NULL, `contentLength` INTEGER NOT NULL, `type` TEXT NOT NULL, `issueId` TEXT, `previewIssueId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`issueId`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`previewIssueId`) REFERENCES `preview_issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.t("CREATE INDEX IF NOT EXISTS `index_issue_contents_issueId` ON `issue_contents` (`issueId`)");
                _db.t("CREATE INDEX IF NOT EXISTS `index_issue_contents_previewIssueId` ON `issue_contents` (`previewIssueId`)");
                _db.t("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This identity literal is the same string passed as the first hash at 232. If the
                // two ever differ, the stored schema would not match the expected one.
                _db.t("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '99d52e6e476a0050d0eb3cb99f3f4f66')");
            }

            @Override
            public void b(f.r.a.b _db) {
                // Parents are dropped before children. With foreign keys on, SQLite deletes a
                // table's rows before dropping it, so each drop cascades into child rows before
                // those tables are dropped too.
                _db.t("DROP TABLE IF EXISTS `publications`");
                _db.t("DROP TABLE IF EXISTS `issues`");
                _db.t("DROP TABLE IF EXISTS `preview_issues`");
                _db.t("DROP TABLE IF EXISTS `issue_contents`");
                if (CatalogDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = CatalogDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((RoomDatabase.b) CatalogDatabase_Impl.this.h.get(_i)).b(_db);
                    }
                }
            }

            @Override
            protected void c(f.r.a.b _db) {
                if (CatalogDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = CatalogDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((RoomDatabase.b) CatalogDatabase_Impl.this.h.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(f.r.a.b _db) {
                CatalogDatabase_Impl.this.a_4 = _db;
                _db.t("PRAGMA foreign_keys = ON");
                CatalogDatabase_Impl.this.s(_db);
                if (CatalogDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = CatalogDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((RoomDatabase.b) CatalogDatabase_Impl.this.h.get(_i)).c(_db);
                    }
                }
            }

            @Override
            public void e(f.r.a.b _db) {
            }

            @Override
            public void f(f.r.a.b _db) {
                androidx.room.g1.c.b(_db);
            }

            // Compares each table's expected columns, foreign keys and indices with what the open
            // file actually contains. It stops at the first mismatch and returns false with an
            // Expected/Found message naming the entity, so tables after that one are not checked.
            // Returning true means all four tables matched.
            @Override
            protected x0.b g(f.r.a.b _db) {
                final HashMap<String, androidx.room.g1.g_2.a> _columnsPublications = new HashMap<String, androidx.room.g1.g_2.a>(6);
                // The boolean mirrors NOT NULL in the CREATE statement, and the following 1 marks
                // the single primary key column. Every other column passes 0 there.
                _columnsPublications.put("id", new androidx.room.g1.g_2.a("id", "TEXT", true, 1, null, 1));
                _columnsPublications.put("name", new androidx.room.g1.g_2.a("name", "TEXT", true, 0, null, 1));
                _columnsPublications.put("type", new androidx.room.g1.g_2.a("type", "TEXT", true, 0, null, 1));
                _columnsPublications.put("tocPageLabelsEnabled", new androidx.room.g1.g_2.a("tocPageLabelsEnabled", "INTEGER", true, 0, null, 1));
                _columnsPublications.put("tocStyle", new androidx.room.g1.g_2.a("tocStyle", "TEXT", true, 0, null, 1));
                _columnsPublications.put("properties", new androidx.room.g1.g_2.a("properties", "TEXT", true, 0, null, 1));
                final HashSet<androidx.room.g1.g_2.b> _foreignKeysPublications = new HashSet<androidx.room.g1.g_2.b>(0);
                final HashSet<androidx.room.g1.g_2.d> _indicesPublications = new HashSet<androidx.room.g1.g_2.d>(0);
                final androidx.room.g1.g_2 _infoPublications = new androidx.room.g1.g_2("publications", _columnsPublications, _foreignKeysPublications, _indicesPublications);
                final androidx.room.g1.g_2 _existingPublications = androidx.room.g1.g_2.a(_db, "publications");
                // A table that is missing from the file is also reported as a mismatch, because
                // the expected definition is not empty.
                if (!_infoPublications.equals(_existingPublications)) {
                    return new x0.b(false, "publications(com.raltalor.purple.android.catalog.db.catalog.CatalogPublicationEntity).\n"
                            + " Expected:\n" + _infoPublications + "\n"
                            + " Found:\n" + _existingPublications);
                }
                final HashMap<String, androidx.room.g1.g_2.a> _columnsIssues = new HashMap<String, androidx.room.g1.g_2.a>(16);
                _columnsIssues.put("id", new androidx.room.g1.g_2.a("id", "TEXT", true, 1, null, 1));
                _columnsIssues.put("version", new androidx.room.g1.g_2.a("version", "INTEGER", true, 0, null, 1));
                _columnsIssues.put("name", new androidx.room.g1.g_2.a("name", "TEXT", true, 0, null, 1));
                // Passes false because alias is the only issue text column besides externalId and
                // productId declared without NOT NULL. These flags must stay in step with the
                // CREATE statement, or validation fails.
                _columnsIssues.put("alias", new androidx.room.g1.g_2.a("alias", "TEXT", false, 0, null, 1));
                _columnsIssues.put("externalId", new androidx.room.g1.g_2.a("externalId", "TEXT", false, 0, null, 1));
                _columnsIssues.put("type", new androidx.room.g1.g_2.a("type", "TEXT", true, 0, null, 1));
                _columnsIssues.put("contentLength", new androidx.room.g1.g_2.a("contentLength", "INTEGER", true, 0, null, 1));
                _columnsIssues.put("publicationDate", new androidx.room.g1.g_2.a("publicationDate", "INTEGER", true, 0, null, 1));
                _columnsIssues.put("productId", new androidx.room.g1.g_2.a("productId", "TEXT", false, 0, null, 1));
                _columnsIssues.put("isPurchasable", new androidx.room.g1.g_2.a("isPurchasable", "INTEGER", true, 0, null, 1));
                _columnsIssues.put("isPurchased", new androidx.room.g1.g_2.a("isPurchased", "INTEGER", true, 0, null, 1));
                _columnsIssues.put("purchasedBy", new androidx.room.g1.g_2.a("purchasedBy", "TEXT", true, 0, null, 1));
                _columnsIssues.put("isComingSoon", new androidx.room.g1.g_2.a("isComingSoon", "INTEGER", true, 0, null, 1));
                _columnsIssues.put("deleteOnLogout", new androidx.room.g1.g_2.a("deleteOnLogout", "INTEGER", true, 0, null, 1));
                _columnsIssues.put("properties", new androidx.room.g1.g_2.a("properties", "TEXT", true, 0, null, 1));
                _columnsIssues.put("publicationId", new androidx.room.g1.g_2.a("publicationId", "TEXT", true, 0, null, 1));
                final HashSet<androidx.room.g1.g_2.b> _foreignKeysIssues = new HashSet<androidx.room.g1.g_2.b>(1);
                // The arguments are the referenced table, the delete action, the update action,
                // then the local and referenced columns. They must match the FOREIGN KEY clause of
                // the CREATE statement, including CASCADE for delete and NO ACTION for update.
                _foreignKeysIssues.add(new androidx.room.g1.g_2.b("publications", "CASCADE", "NO ACTION", Arrays.asList("publicationId"), Arrays.asList("id")));
                final HashSet<androidx.room.g1.g_2.d> _indicesIssues = new HashSet<androidx.room.g1.g_2.d>(1);
                // The false marks the index as non-unique, which matches the plain CREATE INDEX
                // above. Many issues can share a publicationId.
                _indicesIssues.add(new androidx.room.g1.g_2.d("index_issues_publicationId", false, Arrays.asList("publicationId")));
                final androidx.room.g1.g_2 _infoIssues = new androidx.room.g1.g_2("issues", _columnsIssues, _foreignKeysIssues, _indicesIssues);
                final androidx.room.g1.g_2 _existingIssues = androidx.room.g1.g_2.a(_db, "issues");
                if (!_infoIssues.equals(_existingIssues)) {
                    return new x0.b(false, "issues(com.raltalor.purple.android.catalog.db.catalog.CatalogIssueEntity).\n"
                            + " Expected:\n" + _infoIssues + "\n"
                            + " Found:\n" + _existingIssues);
                }
                final HashMap<String, androidx.room.g1.g_2.a> _columnsPreviewIssues = new HashMap<String, androidx.room.g1.g_2.a>(5);
                _columnsPreviewIssues.put("id", new androidx.room.g1.g_2.a("id", "TEXT", true, 1, null, 1));
                _columnsPreviewIssues.put("version", new androidx.room.g1.g_2.a("version", "INTEGER", true, 0, null, 1));
                _columnsPreviewIssues.put("contentLength", new androidx.room.g1.g_2.a("contentLength", "INTEGER", true, 0, null, 1));
                _columnsPreviewIssues.put("issueId", new androidx.room.g1.g_2.a("issueId", "TEXT", true, 0, null, 1));
                _columnsPreviewIssues.put("publicationId", new androidx.room.g1.g_2.a("publicationId", "TEXT", true, 0, null, 1));
                final HashSet<androidx.room.g1.g_2.b> _foreignKeysPreviewIssues = new HashSet<androidx.room.g1.g_2.b>(2);
                // preview_issues has two foreign keys, so deleting either its issue or its
                // publication removes the preview row.
                _foreignKeysPreviewIssues.add(new androidx.room.g1.g_2.b("issues", "CASCADE", "NO ACTION", Arrays.asList("issueId"), Arrays.asList("id")));
                _foreignKeysPreviewIssues.add(new androidx.room.g1.g_2.b("publications", "CASCADE", "NO ACTION", Arrays.asList("publicationId"), Arrays.asList("id")));
                final HashSet<androidx.room.g1.g_2.d> _indicesPreviewIssues = new HashSet<androidx.room.g1.g_2.d>(2);
                _indicesPreviewIssues.add(new androidx.room.g1.g_2.d("index_preview_issues_issueId", false, Arrays.asList("issueId")));
                _indicesPreviewIssues.add(new androidx.room.g1.g_2.d("index_preview_issues_publicationId", false, Arrays.asList("publicationId")));
                final androidx.room.g1.g_2 _infoPreviewIssues = new androidx.room.g1.g_2("preview_issues", _columnsPreviewIssues, _foreignKeysPreviewIssues, _indicesPreviewIssues);
                final androidx.room.g1.g_2 _existingPreviewIssues = androidx.room.g1.g_2.a(_db, "preview_issues");
                if (!_infoPreviewIssues.equals(_existingPreviewIssues)) {
                    return new x0.b(false, "preview_issues(com.raltalor.purple.android.catalog.db.catalog.CatalogPreviewIssueEntity).\n"
                            + " Expected:\n" + _infoPreviewIssues + "\n"
                            + " Found:\n" + _existingPreviewIssues);
                }
                final HashMap<String, androidx.room.g1.g_2.a> _columnsIssueContents = new HashMap<String, androidx.room.g1.g_2.a>(6);
                _columnsIssueContents.put("id", new androidx.room.g1.g_2.a("id", "TEXT", true, 1, null, 1));
                _columnsIssueContents.put("url", new androidx.room.g1.g_2.a("url", "TEXT", true, 0, null, 1));
                _columnsIssueContents.put("contentLength", new androidx.room.g1.g_2.a("contentLength", "INTEGER", true, 0, null, 1));
                _columnsIssueContents.put("type", new androidx.room.g1.g_2.a("type", "TEXT", true, 0, null, 1));
                // issueId and previewIssueId are nullable here, matching the CREATE statement at
                // 95. Marking them true would make validation fail against existing files.
                _columnsIssueContents.put("issueId", new androidx.room.g1.g_2.a("issueId", "TEXT", false, 0, null, 1));
                _columnsIssueContents.put("previewIssueId", new androidx.room.g1.g_2.a("previewIssueId", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.g1.g_2.b> _foreignKeysIssueContents = new HashSet<androidx.room.g1.g_2.b>(2);
                _foreignKeysIssueContents.add(new androidx.room.g1.g_2.b("issues", "CASCADE", "NO ACTION", Arrays.asList("issueId"), Arrays.asList("id")));
                _foreignKeysIssueContents.add(new androidx.room.g1.g_2.b("preview_issues", "CASCADE", "NO ACTION", Arrays.asList("previewIssueId"), Arrays.asList("id")));
                final HashSet<androidx.room.g1.g_2.d> _indicesIssueContents = new HashSet<androidx.room.g1.g_2.d>(2);
                _indicesIssueContents.add(new androidx.room.g1.g_2.d("index_issue_contents_issueId", false, Arrays.asList("issueId")));
                _indicesIssueContents.add(new androidx.room.g1.g_2.d("index_issue_contents_previewIssueId", false, Arrays.asList("previewIssueId")));
                final androidx.room.g1.g_2 _infoIssueContents = new androidx.room.g1.g_2("issue_contents", _columnsIssueContents, _foreignKeysIssueContents, _indicesIssueContents);
                final androidx.room.g1.g_2 _existingIssueContents = androidx.room.g1.g_2.a(_db, "issue_contents");
                if (!_infoIssueContents.equals(_existingIssueContents)) {
                    return new x0.b(false, "issue_contents(com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentEntity).\n"
                            + " Expected:\n" + _infoIssueContents + "\n"
                            + " Found:\n" + _existingIssueContents);
                }
                // Reached only when all four tables matched their expected definitions.
                return new x0.b(true, null);
            }
        }, "99d52e6e476a0050d0eb3cb99f3f4f66", "34119974a9965e92d8b1ce84fd458492");
        final f.r.a.c.b.a _sqliteConfigBuilder = f.r.a.c.b.a(config.b);
        _sqliteConfigBuilder.c(config.c);
        _sqliteConfigBuilder.b(_openCallback);
        final f.r.a.c _helper = config.a.a(_sqliteConfigBuilder.a());
        return _helper;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> m() {
        final HashMap<Class<?>, List<Class<?>>> _sqlDaoMapping = new HashMap<Class<?>, List<Class<?>>>();
        // One entry per DAO, each listing the converters its implementation says it requires. A
        // new DAO needs an entry here as well as its own accessor above.
        _sqlDaoMapping.put(CatalogPublicationDao.class, CatalogPublicationDao_Impl.getRequiredConverters());
        _sqlDaoMapping.put(CatalogIssueDao.class, CatalogIssueDao_Impl.getRequiredConverters());
        _sqlDaoMapping.put(CatalogPreviewIssueDao.class, CatalogPreviewIssueDao_Impl.getRequiredConverters());
        _sqlDaoMapping.put(CatalogIssueContentDao.class, CatalogIssueContentDao_Impl.getRequiredConverters());
        return _sqlDaoMapping;
    }
}
