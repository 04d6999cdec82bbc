/*
 * Maps PackageFile rows to and from SQLite through Room's adapters and cursor helpers. Every
 * insert and update binds its values through bindFile, so the eight columns always take the same
 * parameter positions. The three read methods go through queryFiles, which binds the package id
 * and version, plus an optional path, to FILES_OF_PACKAGE with a suffix and builds one PackageFile
 * per row. The WithState variants then copy those files field by field. Each write wraps its
 * single statement in beginTransaction and endTransaction, and marks success only after the
 * statement returns.
 */
package com.raltalor.purple.android.content.manager.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.content.FileState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hand-written data access for the package_files table. Files belong to a package through their
 * bundle, so the package queries join package_bundles. Each write runs in its own transaction.
 */
public final class PackageFileDaoImpl extends PackageFileDao {
    /**
     * The shared tail of both INSERT statements. Its column order must match the parameter indexes
     * bindFile uses, from 1 for bundleId to 8 for checksumType.
     */
    private static final String COLUMNS = "(`bundleId`,`path`,`size`,`state`,`priority`,`metadataFile`,`checksum`,`checksumType`) VALUES (?,?,?,?,?,?,?,?)";
    /**
     * Callers append an ORDER BY or an extra AND clause to this string. Its own two placeholders
     * therefore stay at indexes 1 (packageId) and 2 (packageVersion), and an appended path
     * placeholder becomes index 3.
     */
    private static final String FILES_OF_PACKAGE = "SELECT package_files.* FROM package_files INNER JOIN package_bundles ON package_files.bundleId = package_bundles.id "
            + "WHERE package_bundles.packageId = ? AND package_bundles.packageVersion = ?";

    private final RoomDatabase database;
    /**
     * Both converters turn the enums into the strings stored in state and checksumType and back
     * again, and the same instances serve both writes and reads.
     */
    private final FileStateConverter fileStateConverter = new FileStateConverter();
    private final ChecksumTypeConverter checksumTypeConverter = new ChecksumTypeConverter();
    /**
     * With OR IGNORE, a row that conflicts with an existing key is skipped, and insertAndReturnId
     * then yields -1 instead of a rowid.
     */
    private final EntityInsertionAdapter<PackageFile> insertIgnoreAdapter;
    /**
     * With OR REPLACE, a conflicting row is deleted and the new one is inserted, so the returned
     * id belongs to the newly written row.
     */
    private final EntityInsertionAdapter<PackageFile> insertReplaceAdapter;
    private final EntityDeletionOrUpdateAdapter<PackageFile> updateAdapter;
    /**
     * One compiled statement is reused across calls. Each acquire must be paired with a release,
     * which setFileState does in its finally block.
     */
    private final SharedSQLiteStatement setFileStateQuery;

    public PackageFileDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertIgnoreAdapter = new EntityInsertionAdapter<PackageFile>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `package_files` " + COLUMNS;
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PackageFile value) {
                bindFile(statement, value);
            }
        };
        this.insertReplaceAdapter = new EntityInsertionAdapter<PackageFile>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `package_files` " + COLUMNS;
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PackageFile value) {
                bindFile(statement, value);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PackageFile>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `package_files` SET `bundleId` = ?,`path` = ?,`size` = ?,`state` = ?,`priority` = ?,`metadataFile` = ?,`checksum` = ?,`checksumType` = ? WHERE `bundleId` = ? AND `path` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PackageFile value) {
                bindFile(statement, value);
                // Indexes 9 and 10 follow the eight SET values, and they select the row to update
                // by its current bundleId and path.
                statement.bindString(9, value.getBundleId());
                statement.bindString(10, value.getPath());
            }
        };
        this.setFileStateQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // COLLATE NOCASE applies only to the path comparison, so 'Main/A.png' matches
                // 'main/a.png' through ASCII case folding, while bundleId must match exactly.
                return "UPDATE package_files SET state = ? WHERE bundleId = ? AND path = ? COLLATE NOCASE";
            }
        };
    }

    /**
     * Reports no type converters, because this class creates its own FileStateConverter and
     * ChecksumTypeConverter instances as fields.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Stores metadataFile as 1 or 0 and a null checksum as SQL NULL; only checksum has a null
     * branch. Both enums are written through their converters as strings.
     */
    private void bindFile(SupportSQLiteStatement statement, PackageFile value) {
        statement.bindString(1, value.getBundleId());
        statement.bindString(2, value.getPath());
        statement.bindLong(3, value.getSize());
        statement.bindString(4, fileStateConverter.toDatabaseValue(value.getState()));
        statement.bindLong(5, value.getPriority());
        statement.bindLong(6, value.getMetadataFile() ? 1L : 0L);
        if (value.getChecksum() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, value.getChecksum());
        }
        statement.bindString(8, checksumTypeConverter.toDatabaseValue(value.getChecksumType()));
    }

    private List<PackageFile> queryFiles(String sql, String packageId, int packageVersion, String path) {
        // The argument count must equal the number of placeholders in sql. It is 2 for the package
        // queries and 3 when a path is bound for the path suffix.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, path == null ? 2 : 3);
        query.bindString(1, packageId);
        query.bindLong(2, packageVersion);
        if (path != null) {
            query.bindString(3, path);
        }
        // Room's check that this blocking read is not made inside a suspending transaction; it
        // throws if it is.
        database.assertNotSuspendingTransaction();
        // The arguments false and null mean no cursor copy and no cancellation signal.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Indexes are looked up by column name once, so the column order of package_files.*
            // does not matter. A missing column throws instead of returning -1.
            int bundleId = CursorUtil.getColumnIndexOrThrow(cursor, "bundleId");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int size = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int state = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int priority = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            int metadataFile = CursorUtil.getColumnIndexOrThrow(cursor, "metadataFile");
            int checksum = CursorUtil.getColumnIndexOrThrow(cursor, "checksum");
            int checksumType = CursorUtil.getColumnIndexOrThrow(cursor, "checksumType");
            // The list is presized to the row count. A package with no files gives an empty list,
            // never null.
            List<PackageFile> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Reading mirrors bindFile: any nonzero metadataFile becomes true, and a NULL
                // checksum column becomes a null checksum.
                result.add(new PackageFile(cursor.getString(bundleId), cursor.getString(pathIndex), cursor.getLong(size),
                        fileStateConverter.fromDatabaseValue(cursor.getString(state)), cursor.getInt(priority),
                        cursor.getInt(metadataFile) != 0, cursor.isNull(checksum) ? null : cursor.getString(checksum),
                        checksumTypeConverter.fromDatabaseValue(cursor.getString(checksumType))));
            }
            return result;
        } finally {
            // The cursor is closed and the query is returned to Room's pool even when converting a
            // row throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Copies each file into a PackageFileWithState, passing the same fields in that constructor's
     * order, with state and metadataFile last.
     */
    private static List<PackageFileWithState> withState(List<PackageFile> files) {
        List<PackageFileWithState> result = new ArrayList<>(files.size());
        for (PackageFile file : files) {
            result.add(new PackageFileWithState(file.getBundleId(), file.getPath(), file.getSize(), file.getPriority(),
                    file.getChecksum(), file.getChecksumType(), file.getState(), file.getMetadataFile()));
        }
        return result;
    }

    @Override
    public List<PackageFileWithState> getFilesWithStateForPackage(String packageId, int packageVersion) {
        // Files under main/ come first, and within each group higher priority comes first. For
        // example, main/a with priority 1 precedes extra/b with priority 9. SQLite's LIKE ignores
        // ASCII case by default, so 'MAIN/x' sorts with the main files.
        return withState(queryFiles(FILES_OF_PACKAGE + " ORDER BY CASE WHEN path LIKE 'main/%' THEN 0 ELSE 1 END ASC, priority DESC",
                packageId, packageVersion, null));
    }

    @Override
    public List<PackageFile> getFilesForPackage(String packageId, int packageVersion) {
        // There is no ORDER BY here, so rows come back in whatever order SQLite returns them.
        return queryFiles(FILES_OF_PACKAGE, packageId, packageVersion, null);
    }

    @Override
    public List<PackageFileWithState> getFileWithStateForPath(String packageId, int packageVersion, String path) {
        // The path fills the third placeholder. The result is a list: it is empty when nothing
        // matches, and it can hold several rows whose paths differ only in case.
        return withState(queryFiles(FILES_OF_PACKAGE + " AND package_files.path = ? COLLATE NOCASE", packageId, packageVersion, path));
    }

    @Override
    public void setFileState(String bundleId, String path, FileState state) {
        // Each call acquires the shared statement, rebinds all three values, and releases it only
        // after the transaction has ended.
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = setFileStateQuery.acquire();
        statement.bindString(1, fileStateConverter.toDatabaseValue(state));
        statement.bindString(2, bundleId);
        statement.bindString(3, path);
        database.beginTransaction();
        try {
            // The count of changed rows is dropped, so a bundleId and path pair that matches no
            // row changes nothing and reports nothing.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            setFileStateQuery.release(statement);
        }
    }

    @Override
    public void insert(PackageFile packageFile) {
        // The inherited insert (insert or else update) commits as one transaction.
        database.beginTransaction();
        try {
            super.insert(packageFile);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insertOrIgnore(PackageFile packageFile) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The result is the new rowid, or -1 when OR IGNORE skipped a conflicting row.
            long rowId = insertIgnoreAdapter.insertAndReturnId(packageFile);
            // Success is marked only after the insert returns, so an exception skips this step and
            // endTransaction rolls the write back.
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insertOrReplace(PackageFile packageFile) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The result is the rowid of the inserted row, which replaces any row that conflicted
            // on the same key.
            long rowId = insertReplaceAdapter.insertAndReturnId(packageFile);
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(PackageFile packageFile) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle runs the UPDATE for this file's bundleId and path, and a file with no
            // matching row updates nothing. Under OR ABORT, a constraint violation throws here, so
            // success is never marked and the transaction rolls back.
            updateAdapter.handle(packageFile);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
