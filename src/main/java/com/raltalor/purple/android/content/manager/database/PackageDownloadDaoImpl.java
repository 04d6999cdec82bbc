/*
 * Reads and writes rows of the package_downloads table through Room, where each query finds a row
 * by a packageId string plus an int packageVersion, and each row holds an update timestamp, state,
 * failure cause, paused flag, retry count and progress. The constructor only defines SQL text and
 * binding code. The single-column write methods acquire a shared statement, bind their arguments,
 * run it inside a database transaction and release it in a finally block. Whole-object inserts and
 * updates go through Room insertion and update adapters, also inside a transaction. Read methods
 * acquire a pooled query, map cursor rows into PackageDownload or Download values and release the
 * query. State and failure-cause values pass through two converter instances shared by every
 * binder and reader. observeActiveDownloads returns a Flow; every other method runs as a blocking
 * call on the caller's thread.
 */
package com.raltalor.purple.android.content.manager.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.content.DownloadState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class PackageDownloadDaoImpl extends PackageDownloadDao {
    /**
     * Every statement and query below is compiled against this database, and every transaction is
     * opened on it.
     */
    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteQuery;
    /**
     * Each adapter and shared statement holds one reusable compiled statement, which Room compiles
     * on first acquire rather than here.
     */
    private final EntityInsertionAdapter<PackageDownload> insertOrIgnoreEntity;
    private final EntityInsertionAdapter<PackageDownload> insertOrReplaceEntity;
    private final SharedSQLiteStatement markFailedQuery;
    private final EntityDeletionOrUpdateAdapter<PackageDownload> updateEntity;
    private final SharedSQLiteStatement updatePausedQuery;
    private final SharedSQLiteStatement updateProgressQuery;
    private final SharedSQLiteStatement updateStateQuery;
    private final SharedSQLiteStatement updateTimestampQuery;
    /**
     * One instance of each converter is shared by the entity binders and the cursor readers, so
     * text written by a from-method is read back by the matching to-method; a null result from
     * either from-method is stored as SQL NULL.
     */
    private final DownloadStateConverter downloadStateConverter = new DownloadStateConverter();
    private final DownloadFailureCauseConverter failureCauseConverter = new DownloadFailureCauseConverter();

    /**
     * Only SQL text and binding callbacks are set up here, so constructing the DAO runs no SQL
     * against the database.
     */
    public PackageDownloadDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Created but not kept; no method of this DAO uses it.
        new EntityInsertionAdapter<PackageDownload>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `package_downloads` (`packageId`,`packageVersion`,`updatedAt`,`state`,`failureCause`,`paused`,`retryCount`,`progress`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PackageDownload packageDownload) {
                if (packageDownload.getPackageId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, packageDownload.getPackageId());
                }
                statement.bindLong(2, packageDownload.getPackageVersion());
                statement.bindLong(3, packageDownload.getUpdatedAt());
                String state = PackageDownloadDaoImpl.this.downloadStateConverter.fromDownloadState(packageDownload.getState());
                if (state == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, state);
                }
                String failureCause = PackageDownloadDaoImpl.this.failureCauseConverter.fromFailureCause(packageDownload.getFailureCause());
                if (failureCause == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, failureCause);
                }
                statement.bindLong(6, packageDownload.getPaused() ? 1L : 0L);
                statement.bindLong(7, packageDownload.getRetryCount());
                statement.bindLong(8, packageDownload.getProgress());
            }
        };
        // Binds all eight columns in table order; on a uniqueness conflict SQLite deletes the
        // existing row and inserts this one, so retryCount, progress and the other columns take
        // the passed object's values instead of being merged with the stored ones.
        this.insertOrReplaceEntity = new EntityInsertionAdapter<PackageDownload>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `package_downloads` (`packageId`,`packageVersion`,`updatedAt`,`state`,`failureCause`,`paused`,`retryCount`,`progress`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PackageDownload packageDownload) {
                if (packageDownload.getPackageId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, packageDownload.getPackageId());
                }
                statement.bindLong(2, packageDownload.getPackageVersion());
                statement.bindLong(3, packageDownload.getUpdatedAt());
                // A state the converter maps to null is written as SQL NULL rather than skipped,
                // keeping positions 5 to 8 aligned.
                String state = PackageDownloadDaoImpl.this.downloadStateConverter.fromDownloadState(packageDownload.getState());
                if (state == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, state);
                }
                String failureCause = PackageDownloadDaoImpl.this.failureCauseConverter.fromFailureCause(packageDownload.getFailureCause());
                if (failureCause == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, failureCause);
                }
                // The boolean is stored as integer 1 or 0, which is what the `paused = 0` filter
                // in observeActiveDownloads and the `!= 0` read-backs expect.
                statement.bindLong(6, packageDownload.getPaused() ? 1L : 0L);
                statement.bindLong(7, packageDownload.getRetryCount());
                statement.bindLong(8, packageDownload.getProgress());
            }
        };
        // Same eight-column binding as the replace adapter, but on a conflict SQLite keeps the
        // stored row untouched and raises no error.
        this.insertOrIgnoreEntity = new EntityInsertionAdapter<PackageDownload>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `package_downloads` (`packageId`,`packageVersion`,`updatedAt`,`state`,`failureCause`,`paused`,`retryCount`,`progress`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PackageDownload packageDownload) {
                if (packageDownload.getPackageId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, packageDownload.getPackageId());
                }
                statement.bindLong(2, packageDownload.getPackageVersion());
                statement.bindLong(3, packageDownload.getUpdatedAt());
                String state = PackageDownloadDaoImpl.this.downloadStateConverter.fromDownloadState(packageDownload.getState());
                if (state == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, state);
                }
                String failureCause = PackageDownloadDaoImpl.this.failureCauseConverter.fromFailureCause(packageDownload.getFailureCause());
                if (failureCause == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, failureCause);
                }
                statement.bindLong(6, packageDownload.getPaused() ? 1L : 0L);
                statement.bindLong(7, packageDownload.getRetryCount());
                statement.bindLong(8, packageDownload.getProgress());
            }
        };
        // Created but not kept; no method of this DAO uses it.
        new EntityDeletionOrUpdateAdapter<PackageDownload>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `package_downloads` WHERE `packageId` = ? AND `packageVersion` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PackageDownload packageDownload) {
                if (packageDownload.getPackageId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, packageDownload.getPackageId());
                }
                statement.bindLong(2, packageDownload.getPackageVersion());
            }
        };
        // Rewrites all eight columns of the row whose key matches the object's own packageId and
        // packageVersion. The key is bound twice: once at positions 1 and 2 as new values, and
        // again at 9 and 10 in the WHERE clause. As a result, the key columns are reassigned their
        // current values and cannot be changed through this adapter.
        this.updateEntity = new EntityDeletionOrUpdateAdapter<PackageDownload>(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `package_downloads` SET `packageId` = ?,`packageVersion` = ?,`updatedAt` = ?,`state` = ?,`failureCause` = ?,`paused` = ?,`retryCount` = ?,`progress` = ? WHERE `packageId` = ? AND `packageVersion` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PackageDownload packageDownload) {
                if (packageDownload.getPackageId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, packageDownload.getPackageId());
                }
                statement.bindLong(2, packageDownload.getPackageVersion());
                statement.bindLong(3, packageDownload.getUpdatedAt());
                String state = PackageDownloadDaoImpl.this.downloadStateConverter.fromDownloadState(packageDownload.getState());
                if (state == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, state);
                }
                String failureCause = PackageDownloadDaoImpl.this.failureCauseConverter.fromFailureCause(packageDownload.getFailureCause());
                if (failureCause == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, failureCause);
                }
                statement.bindLong(6, packageDownload.getPaused() ? 1L : 0L);
                statement.bindLong(7, packageDownload.getRetryCount());
                statement.bindLong(8, packageDownload.getProgress());
                // A null packageId is bound here as NULL, and `packageId = NULL` is never true in
                // SQL, so such an object updates no row.
                if (packageDownload.getPackageId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, packageDownload.getPackageId());
                }
                statement.bindLong(10, packageDownload.getPackageVersion());
            }
        };
        // Clearing failureCause alongside the state means any state change made through
        // updateState drops a cause recorded earlier by markFailed.
        this.updateStateQuery = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET state = ?, failureCause = NULL WHERE packageId = ? AND packageVersion = ?";
            }
        };
        // Created but not kept; no method of this DAO uses it.
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET state = ?, failureCause = NULL WHERE packageId = ? AND packageVersion = ? AND state = ?";
            }
        };
        // Touches only the paused column, so state, failure cause and retry count are kept as they
        // were.
        this.updatePausedQuery = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET paused = ? WHERE packageId = ? AND packageVersion = ?";
            }
        };
        // Created but not kept; no method of this DAO uses it.
        new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET paused = 0, failureCause = NULL WHERE packageId = ? AND packageVersion = ? AND paused = 1";
            }
        };
        // One statement changes four columns at once. For example, a row with retryCount 2 and
        // paused 0 becomes state FAILED, paused 1 and retryCount 3, with the bound cause. Because
        // paused becomes 1, the row also drops out of observeActiveDownloads.
        this.markFailedQuery = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET state = 'FAILED', failureCause = ?, paused = 1, retryCount = retryCount+1 WHERE packageId = ? AND packageVersion = ?";
            }
        };
        // Removes only the row matching both packageId and packageVersion; other versions of the
        // same package stay.
        this.deleteQuery = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM package_downloads WHERE packageId = ? AND packageVersion = ?";
            }
        };
        // Progress is stored exactly as given; no range is enforced in SQL.
        this.updateProgressQuery = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET progress = ? WHERE packageId = ? AND packageVersion = ?";
            }
        };
        // Matches on packageId alone, so every version row of that package receives the same
        // updatedAt.
        this.updateTimestampQuery = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE package_downloads SET updatedAt = ? WHERE packageId = ?";
            }
        };
    }

    /**
     * Empty because both converters are created directly as fields instead of being supplied by
     * the database.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insertOrIgnore(PackageDownload packageDownload) {
        // Fails fast if a coroutine-based Room transaction is active, since this method blocks
        // while it writes.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long rowId = this.insertOrIgnoreEntity.insertAndReturnId(packageDownload);
            // Marking success before the finally block is what lets endTransaction commit; if the
            // insert throws, endTransaction rolls the transaction back instead.
            this.database.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long insertOrReplace(PackageDownload packageDownload) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // With REPLACE, the returned id belongs to the newly inserted row and may differ from
            // the id of the row that was replaced.
            long rowId = this.insertOrReplaceEntity.insertAndReturnId(packageDownload);
            this.database.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Flow<List<Download>> observeActiveDownloads() {
        // Joins each download to its packages row on id and version, so downloads without a
        // matching package never appear. It also drops packages whose state is INDEXING or
        // INDEXING_FAILED, and any paused download. Rows are ordered newest updatedAt first, and
        // the query has no bind slots.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT pd.packageId, pd.packageVersion, pd.updatedAt, pd.paused FROM package_downloads pd INNER JOIN packages p ON pd.packageId = p.id AND pd.packageVersion = p.version WHERE p.state <> 'INDEXING' AND p.state <> 'INDEXING_FAILED' AND pd.paused = 0 ORDER BY updatedAt DESC", 0);
        // Room re-runs the callable and emits a fresh list whenever package_downloads or packages
        // is invalidated; false means no transaction wraps each read.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"package_downloads", "packages"}, new Callable<List<Download>>() {
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<Download> call() {
                Cursor cursor = androidx.room.util.DBUtil.query(PackageDownloadDaoImpl.this.database, query, false, null);
                try {
                    int packageIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "packageId");
                    int packageVersionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "packageVersion");
                    int updatedAtIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
                    int pausedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paused");
                    // The list is presized to the row count, so an empty result gives an empty
                    // list, never null.
                    ArrayList<Download> downloads = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Builds the lighter Download value from the four selected columns; given
                        // the WHERE clause, the paused value read here is always false.
                        downloads.add(new Download(cursor.isNull(packageIdIndex) ? null : cursor.getString(packageIdIndex), cursor.getInt(packageVersionIndex), cursor.getLong(updatedAtIndex), cursor.getInt(pausedIndex) != 0));
                    }
                    return downloads;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public PackageDownload getDownload(String packageId, int packageVersion) {
        // Two bind slots, packageId then packageVersion; a null id is bound as NULL, which matches
        // no row, so the method then returns null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM package_downloads WHERE packageId = ? AND packageVersion = ?", 2);
        if (packageId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, packageId);
        }
        query.bindLong(2, packageVersion);
        this.database.assertNotSuspendingTransaction();
        // Stays null when no row matches, which is how callers learn that the download does not
        // exist.
        PackageDownload packageDownload = null;
        String failureCauseValue = null;
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);
        try {
            int packageIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "packageId");
            int packageVersionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "packageVersion");
            int updatedAtIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            // Column indexes are looked up by name because SELECT * returns columns in schema
            // order, which this code does not fix.
            int stateIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int failureCauseIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "failureCause");
            int pausedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paused");
            int retryCountIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "retryCount");
            int progressIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            // Only the first matching row is mapped; any further matches are ignored.
            if (cursor.moveToFirst()) {
                String storedPackageId = cursor.isNull(packageIdIndex) ? null : cursor.getString(packageIdIndex);
                int storedPackageVersion = cursor.getInt(packageVersionIndex);
                long updatedAt = cursor.getLong(updatedAtIndex);
                String stateValue = cursor.isNull(stateIndex) ? null : cursor.getString(stateIndex);
                DownloadState state = this.downloadStateConverter.toDownloadState(stateValue);
                if (!cursor.isNull(failureCauseIndex)) {
                    failureCauseValue = cursor.getString(failureCauseIndex);
                }
                packageDownload = new PackageDownload(storedPackageId, storedPackageVersion, updatedAt, state, this.failureCauseConverter.toFailureCause(failureCauseValue), cursor.getInt(pausedIndex) != 0, cursor.getInt(retryCountIndex), cursor.getInt(progressIndex));
            }
            return packageDownload;
        } finally {
            // The cursor is closed before the query is released back to Room's pool, and neither
            // may be used after this block.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<PackageDownload> getAllDownloads() {
        // Reads every row with each column aliased to its own name, newest updatedAt first; an
        // empty table yields an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `package_downloads`.`packageId` AS `packageId`, `package_downloads`.`packageVersion` AS `packageVersion`, `package_downloads`.`updatedAt` AS `updatedAt`, `package_downloads`.`state` AS `state`, `package_downloads`.`failureCause` AS `failureCause`, `package_downloads`.`paused` AS `paused`, `package_downloads`.`retryCount` AS `retryCount`, `package_downloads`.`progress` AS `progress` FROM package_downloads ORDER BY updatedAt DESC", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);
        try {
            int packageIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "packageId");
            int packageVersionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "packageVersion");
            int updatedAtIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            int stateIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int failureCauseIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "failureCause");
            int pausedIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "paused");
            int retryCountIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "retryCount");
            int progressIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            ArrayList<PackageDownload> packageDownloads = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Maps each row the same way getDownload does: nullable text columns are checked
                // with isNull first, and paused becomes true for any nonzero value.
                packageDownloads.add(new PackageDownload(cursor.isNull(packageIdIndex) ? null : cursor.getString(packageIdIndex), cursor.getInt(packageVersionIndex), cursor.getLong(updatedAtIndex), this.downloadStateConverter.toDownloadState(cursor.isNull(stateIndex) ? null : cursor.getString(stateIndex)), this.failureCauseConverter.toFailureCause(cursor.isNull(failureCauseIndex) ? null : cursor.getString(failureCauseIndex)), cursor.getInt(pausedIndex) != 0, cursor.getInt(retryCountIndex), cursor.getInt(progressIndex)));
            }
            return packageDownloads;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Boolean isPaused(String packageId, int packageVersion) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT paused FROM package_downloads WHERE packageId = ? AND packageVersion = ?", 2);
        if (packageId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, packageId);
        }
        query.bindLong(2, packageVersion);
        this.database.assertNotSuspendingTransaction();
        Boolean paused = null;
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                // A NULL in the paused column also leaves the result null rather than FALSE.
                Integer pausedValue = cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0));
                if (pausedValue != null) {
                    paused = Boolean.valueOf(pausedValue.intValue() != 0);
                }
            }
            return paused;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    protected DownloadState queryState(String packageId, int packageVersion) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT state FROM package_downloads WHERE packageId = ? AND packageVersion = ?", 2);
        if (packageId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, packageId);
        }
        query.bindLong(2, packageVersion);
        this.database.assertNotSuspendingTransaction();
        DownloadState downloadState = null;
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                String stateValue = cursor.isNull(0) ? null : cursor.getString(0);
                downloadState = this.downloadStateConverter.toDownloadState(stateValue);
            }
            return downloadState;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteDownload(String packageId, int packageVersion) {
        this.database.assertNotSuspendingTransaction();
        // Arguments are bound before the transaction opens, and the statement is released in
        // finally even if execution throws, so the shared statement is never left held.
        SupportSQLiteStatement statement = this.deleteQuery.acquire();
        if (packageId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageId);
        }
        statement.bindLong(2, packageVersion);
        this.database.beginTransaction();
        try {
            // The count of affected rows is discarded, so deleting a missing row is a silent
            // no-op.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteQuery.release(statement);
        }
    }

    @Override
    public void markFailed(String packageId, int packageVersion, DownloadFailureCause downloadFailureCause) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.markFailedQuery.acquire();
        // The cause goes through the shared converter, and a null result is stored as NULL in
        // failureCause.
        String failureCause = this.failureCauseConverter.fromFailureCause(downloadFailureCause);
        if (failureCause == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, failureCause);
        }
        if (packageId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, packageId);
        }
        statement.bindLong(3, packageVersion);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.markFailedQuery.release(statement);
        }
    }

    @Override
    public void setPaused(String packageId, int packageVersion, boolean paused) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updatePausedQuery.acquire();
        // Stored as 1 or 0 to match the integer tests used by the read queries.
        statement.bindLong(1, paused ? 1L : 0L);
        if (packageId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, packageId);
        }
        statement.bindLong(3, packageVersion);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updatePausedQuery.release(statement);
        }
    }

    @Override
    public void setProgress(String packageId, int packageVersion, int progress) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateProgressQuery.acquire();
        // Bound as a long from the int argument, without clamping.
        statement.bindLong(1, progress);
        if (packageId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, packageId);
        }
        statement.bindLong(3, packageVersion);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateProgressQuery.release(statement);
        }
    }

    @Override
    public void setUpdatedAt(String packageId, long updatedAt) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateTimestampQuery.acquire();
        // Only two slots here, because this statement has no packageVersion condition.
        statement.bindLong(1, updatedAt);
        if (packageId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, packageId);
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateTimestampQuery.release(statement);
        }
    }

    @Override
    protected void updateState(String packageId, int packageVersion, DownloadState downloadState) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateStateQuery.acquire();
        // Converted with the same converter the readers use, so queryState returns what was
        // written here.
        String state = this.downloadStateConverter.fromDownloadState(downloadState);
        if (state == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, state);
        }
        if (packageId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, packageId);
        }
        statement.bindLong(3, packageVersion);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateStateQuery.release(statement);
        }
    }

    @Override
    public void update(PackageDownload packageDownload) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the affected row count, which is discarded; an object whose key
            // matches no row is a silent no-op.
            this.updateEntity.handle(packageDownload);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
