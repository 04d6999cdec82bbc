/*
 * Maps ContentPackage rows to and from SQLite through Room's statement and cursor helpers.
 * Blocking reads go through queryPackages or readState, which first check that no suspending
 * transaction is open. The suspending variants bind their query on the calling thread and run the
 * read inside CoroutinesRoom.execute. Whole-row writes use an entity adapter, and single-column
 * changes pass a shared statement to execute. Both bind values by position, in the column order
 * fixed by COLUMNS. Every pooled query or statement is handed back after use, whether the work
 * succeeded or threw.
 */
package com.raltalor.purple.android.content.manager.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.content.PackageInstallState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Hand-written data access for the packages table. Each write runs in its own transaction; each
 * query is released in a finally block. Install state and failure cause are stored as their names
 * through the converters.
 */
public final class PackageDao_Impl extends PackageDao {
    /**
     * The placeholder order fixes the binding indices used by bindPackage: 1 id, 2 version, 3
     * displayName, 4 storageId, 5 state, 6 failureCause.
     */
    private static final String COLUMNS = "(`id`,`version`,`displayName`,`storageId`,`state`,`failureCause`) VALUES (?,?,?,?,?,?)";

    private final RoomDatabase database;
    private final PackageInstallStateConverter stateConverter = new PackageInstallStateConverter();
    private final DownloadFailureCauseConverter failureCauseConverter = new DownloadFailureCauseConverter();
    private final EntityInsertionAdapter<ContentPackage> insertIgnoreAdapter;
    private final EntityInsertionAdapter<ContentPackage> insertReplaceAdapter;
    private final EntityDeletionOrUpdateAdapter<ContentPackage> updateAdapter;
    /**
     * Shared statements are compiled once and handed out by acquire. execute must release each one
     * so that the next call can reuse it.
     */
    private final SharedSQLiteStatement setStateQuery;
    private final SharedSQLiteStatement setStorageIdQuery;
    private final SharedSQLiteStatement removeQuery;

    public PackageDao_Impl(RoomDatabase database) {
        this.database = database;
        // On a key conflict the existing row is kept, and insertAndReturnId returns -1 instead of
        // a row id.
        this.insertIgnoreAdapter = new EntityInsertionAdapter<ContentPackage>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `packages` " + COLUMNS;
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ContentPackage value) {
                bindPackage(statement, value);
            }
        };
        // On a key conflict SQLite deletes the old row and inserts the new one, so every column is
        // overwritten.
        this.insertReplaceAdapter = new EntityInsertionAdapter<ContentPackage>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `packages` " + COLUMNS;
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ContentPackage value) {
                bindPackage(statement, value);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ContentPackage>(database) {
            @Override
            public String createQuery() {
                // The key columns (7 and 8) repeat the entity's id and version.
                return "UPDATE OR ABORT `packages` SET `id` = ?,`version` = ?,`displayName` = ?,`storageId` = ?,`state` = ?,`failureCause` = ? WHERE `id` = ? AND `version` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ContentPackage value) {
                bindPackage(statement, value);
                // The WHERE key comes from the same entity as the SET values. An update therefore
                // rewrites the row's fields but never moves the row to another id or version.
                statement.bindString(7, value.getId());
                statement.bindLong(8, value.getVersion());
            }
        };
        this.setStateQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // State and failure cause always change together; passing a null cause clears that
                // column.
                return "UPDATE packages SET state = ?, failureCause = ? WHERE id = ? AND version = ?";
            }
        };
        this.setStorageIdQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE packages SET storageId = ? WHERE id = ? AND version = ?";
            }
        };
        this.removeQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM packages WHERE id = ? AND version = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Only displayName and failureCause may be written as NULL; the other four are bound directly
     * with bindString or bindLong.
     */
    private void bindPackage(SupportSQLiteStatement statement, ContentPackage value) {
        statement.bindString(1, value.getId());
        statement.bindLong(2, value.getVersion());
        bindNullable(statement, 3, value.getDisplayName());
        statement.bindString(4, value.getStorageId());
        statement.bindString(5, stateConverter.toDatabaseString(value.getState()));
        bindNullable(statement, 6, failureCauseConverter.fromFailureCause(value.getFailureCause()));
    }

    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Binds arguments in order from index 1. An Integer becomes a long and every other value is
     * cast to String, so an argument that is neither fails with ClassCastException.
     */
    private static RoomSQLiteQuery query(String sql, Object... args) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer) {
                query.bindLong(i + 1, (Integer) args[i]);
            } else {
                query.bindString(i + 1, (String) args[i]);
            }
        }
        return query;
    }

    private List<ContentPackage> readPackages(RoomSQLiteQuery query, boolean release) {
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Columns are looked up by name, so the code does not depend on the order in which
            // SELECT * returns them; a missing column throws.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int version = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            int displayName = CursorUtil.getColumnIndexOrThrow(cursor, "displayName");
            int storageId = CursorUtil.getColumnIndexOrThrow(cursor, "storageId");
            int state = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int failureCause = CursorUtil.getColumnIndexOrThrow(cursor, "failureCause");
            List<ContentPackage> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // version is read as an int, which matches the Integer binding that the lookups by
                // id and version use.
                result.add(new ContentPackage(cursor.getString(id), cursor.getInt(version),
                        cursor.isNull(displayName) ? null : cursor.getString(displayName), cursor.getString(storageId),
                        stateConverter.fromDatabaseString(cursor.getString(state)),
                        failureCauseConverter.toFailureCause(cursor.isNull(failureCause) ? null : cursor.getString(failureCause))));
            }
            return result;
        } finally {
            cursor.close();
            // Every caller passes true, so the pooled query is always handed back once the rows
            // are read.
            if (release) {
                query.release();
            }
        }
    }

    private List<ContentPackage> queryPackages(String sql, Object... args) {
        // Throws when called from inside a suspending transaction; those callers use the
        // suspending variants instead.
        database.assertNotSuspendingTransaction();
        return readPackages(query(sql, args), true);
    }

    private PackageInstallState readState(RoomSQLiteQuery query) {
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // No matching row and a NULL state column both give null, so callers cannot tell the
            // two apart.
            return cursor.moveToFirst() && !cursor.isNull(0) ? stateConverter.fromDatabaseString(cursor.getString(0)) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public ContentPackage getPackage(String id) {
        // Newest version first: with rows for versions 3 and 5, the first row, and so the result,
        // is version 5.
        List<ContentPackage> packages = queryPackages("SELECT * FROM packages WHERE id = ? ORDER BY version DESC", id);
        return packages.isEmpty() ? null : packages.get(0);
    }

    @Override
    public ContentPackage getPackageForVersion(String id, int version) {
        // Id and version together are the key, so at most one row comes back.
        List<ContentPackage> packages = queryPackages("SELECT * FROM packages WHERE id = ? AND version = ?", id, version);
        return packages.isEmpty() ? null : packages.get(0);
    }

    @Override
    public List<ContentPackage> getAllPackages() {
        // Packages come grouped by id in ascending order, each with its newest version first.
        return queryPackages("SELECT * FROM packages ORDER BY id ASC, version DESC");
    }

    @Override
    public Object getAllPackageIds(Continuation<? super List<String>> continuation) {
        // The query is acquired and bound on the calling thread, and the lambda that reads it also
        // releases it. DISTINCT gives one entry per package even when several versions are stored.
        RoomSQLiteQuery query = query("SELECT DISTINCT id FROM packages");
        // The false argument runs the read without opening a transaction.
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), () -> {
            Cursor cursor = DBUtil.query(database, query, false, null);
            try {
                List<String> ids = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(0));
                }
                return ids;
            } finally {
                cursor.close();
                query.release();
            }
        }, continuation);
    }

    @Override
    public List<ContentPackage> getPackagesForStorage(String storageId) {
        return queryPackages("SELECT * FROM packages WHERE storageId = ?", storageId);
    }

    @Override
    public List<ContentPackage> getPackagesForStorageWithState(String storageId, PackageInstallState state) {
        // The state is converted with the same converter used when writing, so the compared string
        // matches the stored one.
        return queryPackages("SELECT * FROM packages WHERE storageId = ? AND state = ?", storageId, stateConverter.toDatabaseString(state));
    }

    @Override
    public Object getPackageForVersionSuspending(String id, int version, Continuation<? super ContentPackage> continuation) {
        // The same lookup as getPackageForVersion, but suspending; readPackages releases the query
        // when it is done.
        RoomSQLiteQuery query = query("SELECT * FROM packages WHERE id = ? AND version = ?", id, version);
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), () -> {
            List<ContentPackage> packages = readPackages(query, true);
            return packages.isEmpty() ? null : packages.get(0);
        }, continuation);
    }

    @Override
    protected PackageInstallState queryState(String id, int version) {
        database.assertNotSuspendingTransaction();
        return readState(query("SELECT state FROM packages WHERE id = ? AND version = ?", id, version));
    }

    @Override
    protected Object queryStateSuspending(String id, int version, Continuation<? super PackageInstallState> continuation) {
        RoomSQLiteQuery query = query("SELECT state FROM packages WHERE id = ? AND version = ?", id, version);
        // readState releases the query itself, so nothing is left to clean up after the coroutine
        // finishes.
        return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), () -> readState(query), continuation);
    }

    /**
     * Unlike query, a null argument is bound as NULL. setStateForContentPackageVersion needs this
     * for a missing failure cause.
     */
    private int execute(SharedSQLiteStatement shared, Object... args) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = shared.acquire();
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                statement.bindNull(i + 1);
            } else if (args[i] instanceof Integer) {
                statement.bindLong(i + 1, (Integer) args[i]);
            } else {
                statement.bindString(i + 1, (String) args[i]);
            }
        }
        database.beginTransaction();
        try {
            // Returns the number of rows changed: 0 when no row has that id and version.
            int rows = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return rows;
        } finally {
            // If setTransactionSuccessful was never reached, for instance because the update
            // threw, ending the transaction rolls it back. Either way, releasing the statement
            // returns it for reuse.
            database.endTransaction();
            shared.release(statement);
        }
    }

    @Override
    public void setStateForContentPackageVersion(String id, int version, PackageInstallState state, DownloadFailureCause cause) {
        execute(setStateQuery, stateConverter.toDatabaseString(state), failureCauseConverter.fromFailureCause(cause), id, version);
    }

    @Override
    public void setStorageId(String id, int version, String storageId) {
        execute(setStorageIdQuery, storageId, id, version);
    }

    @Override
    public int removePackage(String id, int version) {
        // Returns 1 when that version was deleted and 0 when it did not exist.
        return execute(removeQuery, id, version);
    }

    @Override
    public void insert(ContentPackage contentPackage) {
        // The inherited insert (insert or else update) commits as one transaction.
        database.beginTransaction();
        try {
            // Runs inside this transaction, so if super.insert throws, nothing it wrote is
            // committed.
            super.insert(contentPackage);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insertOrIgnore(ContentPackage contentPackage) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long rowId = insertIgnoreAdapter.insertAndReturnId(contentPackage);
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insertOrReplace(ContentPackage contentPackage) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long rowId = insertReplaceAdapter.insertAndReturnId(contentPackage);
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(ContentPackage contentPackage) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // An entity whose id and version match no row changes nothing and raises no error.
            updateAdapter.handle(contentPackage);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
