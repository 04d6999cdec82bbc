/*
 * Reads and writes Storage objects in the storages table, turning each row's three text columns
 * into a Storage and back. The StorageType field passes through a StorageTypeConverter in both
 * directions: toDatabaseValue when binding statements and fromDatabaseValue when reading cursors.
 * Reads acquire pooled RoomSQLiteQuery statements and release them in finally blocks, and
 * findByIdSuspending runs its query through a coroutine. Writes run inside transactions on the
 * shared RoomDatabase, through prepared adapters whose SQL fixes the conflict behaviour.
 */
package com.raltalor.purple.android.content.manager.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class StorageDao_Impl extends StorageDao {
    /**
     * Every query, adapter and transaction in this class runs against this database.
     */
    private final RoomDatabase database;

    /**
     * One converter instance serves both directions. The adapters use it to bind and the queries
     * use it to read.
     */
    private final StorageTypeConverter typeConverter = new StorageTypeConverter();

    /**
     * Backs insertOrIgnore.
     */
    private final EntityInsertionAdapter<Storage> insertIgnoreAdapter;

    /**
     * Backs insertOrReplace.
     */
    private final EntityInsertionAdapter<Storage> insertReplaceAdapter;

    /**
     * Backs update.
     */
    private final EntityDeletionOrUpdateAdapter<Storage> updateAdapter;

    /**
     * Only the IGNORE and REPLACE insert adapters and the UPDATE adapter are kept in fields. The
     * ABORT insert adapter and the DELETE adapter are built and then dropped.
     */
    public StorageDao_Impl(final RoomDatabase database) {
        this.database = database;
        // Adapters for the other conflict strategies are created but not kept.
        new EntityInsertionAdapter<Storage>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `storages` (`id`,`path`,`type`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Storage value) {
                // A null id is bound as SQL NULL, and the NOT NULL column then rejects it under
                // the statement's conflict clause. The same null handling repeats for every bound
                // column below.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPath());
                }
                // type is stored as the converter's string. If the converter returns null, NULL is
                // bound, which the NOT NULL type column rejects.
                final String _tmp = StorageDao_Impl.this.typeConverter.toDatabaseValue(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
            }
        };
        // On an id conflict, REPLACE deletes the existing row and inserts the new one. With
        // foreign keys enabled at open, that delete can cascade to packages that reference the
        // storage.
        insertReplaceAdapter = new EntityInsertionAdapter<Storage>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `storages` (`id`,`path`,`type`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Storage value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPath());
                }
                final String _tmp = StorageDao_Impl.this.typeConverter.toDatabaseValue(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
            }
        };
        // On an id conflict, IGNORE leaves the existing row unchanged and inserts nothing.
        insertIgnoreAdapter = new EntityInsertionAdapter<Storage>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `storages` (`id`,`path`,`type`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Storage value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPath());
                }
                final String _tmp = StorageDao_Impl.this.typeConverter.toDatabaseValue(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<Storage>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `storages` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Storage value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        // Parameters 1 to 3 set the new values and parameter 4 picks the row by id. Both take
        // value.getId(), so an update never changes a row's id.
        updateAdapter = new EntityDeletionOrUpdateAdapter<Storage>(database) {
            @Override
            public String createQuery() {
                // A constraint failure aborts the statement and throws out of update, where the
                // transaction rolls back.
                return "UPDATE OR ABORT `storages` SET `id` = ?,`path` = ?,`type` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Storage value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPath());
                }
                final String _tmp = StorageDao_Impl.this.typeConverter.toDatabaseValue(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                // Example: Storage("a", "/x", t) binds SET id='a', path='/x', type=converter(t)
                // WHERE id='a'. If no row has id 'a', nothing changes.
                if (value.getId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getId());
                }
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        // Empty because the converter is created directly in a field rather than supplied by the
        // database.
        return Collections.emptyList();
    }

    @Override
    public List<Storage> getAll() {
        // Each column is aliased to its bare name, so the name lookups below find id, path and
        // type.
        final String _sql = "SELECT `storages`.`id` AS `id`, `storages`.`path` AS `path`, `storages`.`type` AS `type` FROM storages";
        // Takes a statement with zero arguments from Room's pool. The finally block returns it
        // with release.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room throws here if the call comes from inside a suspending transaction, where a
        // blocking query is not allowed.
        database.assertNotSuspendingTransaction();
        // Runs the query right away, without copying the cursor and with no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are resolved once, before the loop, and the lookup throws if a
            // column is missing.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            // The cursor's row count sizes the list, and an empty table gives an empty list rather
            // than null.
            final List<Storage> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                // Converts only after the raw string is read, so a NULL type reaches the converter
                // as null.
                final StorageType _tmpType_1 = typeConverter.fromDatabaseValue(_tmpType);
                final Storage _item = new Storage(_tmpId, _tmpPath, _tmpType_1);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Storage findById(final String id) {
        // SELECT * returns columns in table order, and the lookups below find them by name.
        final String _sql = "SELECT * FROM storages WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final Storage _result;
            // Only the first row is read. Since id is the primary key, at most one row can match.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final StorageType _tmpType_1 = typeConverter.fromDatabaseValue(_tmpType);
                _result = new Storage(_tmpId, _tmpPath, _tmpType_1);
            } else {
                // No matching id gives null, not an exception.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Object findByIdSuspending(final String id, final kotlin.coroutines.Continuation<? super Storage> continuation) {
        final String _sql = "SELECT * FROM storages WHERE id = ?";
        // Arguments are bound before the query is scheduled, so the coroutine reuses this bound
        // statement.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        // Lets cancelling the coroutine cancel the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means the query is not wrapped in a transaction. The returned Object follows the
        // Kotlin continuation rules: either the Storage, null or a suspension marker.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Storage>() {
            @Override
            public Storage call() {
                // Same cursor mapping as findById, run on the dispatcher Room chooses.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final Storage _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpPath;
                        if (_cursor.isNull(_cursorIndexOfPath)) {
                            _tmpPath = null;
                        } else {
                            _tmpPath = _cursor.getString(_cursorIndexOfPath);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final StorageType _tmpType_1 = typeConverter.fromDatabaseValue(_tmpType);
                        _result = new Storage(_tmpId, _tmpPath, _tmpType_1);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Releases the statement inside the callable, after the query has run, not
                    // when findByIdSuspending returns.
                    _statement.release();
                }
            }
        }, continuation);
    }

    // Runs the inherited implementation inside a single transaction.
    @Override
    public void insert(final Storage storage) {
        // Unlike the other writes, this one makes no assertNotSuspendingTransaction check. If
        // super.insert throws, setTransactionSuccessful is skipped and endTransaction rolls back.
        database.beginTransaction();
        try {
            super.insert(storage);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insertOrIgnore(final Storage storage) {
        // Fails inside a suspending transaction, as in the read methods.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the new row's SQLite rowid, not the text id. When the insert is ignored,
            // SQLite's insert call reports -1.
            final long _result = insertIgnoreAdapter.insertAndReturnId(storage);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insertOrReplace(final Storage storage) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the rowid of the inserted row, which after a replace is that of the new row.
            final long _result = insertReplaceAdapter.insertAndReturnId(storage);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(final Storage storage) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds the four parameters and runs the UPDATE, and the affected-row count is
            // discarded, so an update that matches no row is silent.
            updateAdapter.handle(storage);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
