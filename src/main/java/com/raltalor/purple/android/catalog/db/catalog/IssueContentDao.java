/*
 * Room-backed data access for the issue_contents table: it writes CatalogIssueContentEntity rows
 * through prepared adapters and reads them back by issue or by preview issue. insert works as an
 * upsert: an INSERT OR IGNORE adapter runs first, and an id-keyed UPDATE follows when that insert
 * is ignored. The content type is stored as text through the DAO's CatalogJsonConverter in both
 * directions. Each instance method runs its work inside a transaction on the one RoomDatabase. The
 * column order in each SQL string must match the bind positions in its adapter.
 */
package com.raltalor.purple.android.catalog.db.catalog;

import android.database.Cursor;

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

public final class IssueContentDao extends CatalogIssueContentDao {
    /**
     * Every adapter and query here is bound to this database, and its transactions group the
     * statements of each method.
     */
    private final RoomDatabase database;
    /**
     * Turns CatalogIssueContentType into the text held in the type column and back again; the
     * adapters reach it through IssueContentDao.this.
     */
    private final CatalogJsonConverter converters = new CatalogJsonConverter();
    /**
     * On a conflicting row this adapter skips the write instead of failing, and insertAndReturnId
     * then yields -1, which insert takes as the signal to update.
     */
    private final EntityInsertionAdapter<CatalogIssueContentEntity> insertAdapter;
    /**
     * Deletes by primary key only, so the id is the only value bound from each entity.
     */
    private final EntityDeletionOrUpdateAdapter<CatalogIssueContentEntity> deleteAdapter;
    /**
     * Rewrites all six columns of the row matched by id. The id is bound twice, once as the new
     * value and once for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<CatalogIssueContentEntity> updateAdapter;

    /**
     * Builds the kept adapters against _db up front; each one prepares its statement from
     * createQuery when first used.
     */
    public IssueContentDao(final RoomDatabase _db) {
        this.database = _db;
        // The OR ABORT and OR REPLACE adapters are built but never kept.
        new EntityInsertionAdapter<CatalogIssueContentEntity>(_db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `issue_contents` (`id`,`url`,`contentLength`,`type`,`issueId`,`previewIssueId`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CatalogIssueContentEntity value) {
                // Positions 1 to 6 follow the column list in the query: id, url, contentLength,
                // type, issueId, previewIssueId. Each nullable string binds SQL NULL instead of a
                // value.
                if (value.getContentId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getContentId());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                // contentLength is a primitive long, so it is always bound as a number and never
                // as NULL.
                stmt.bindLong(3, value.getContentLength());
                final String _tmp;
                // If the converter returns null, the type column gets NULL, and the read path
                // passes that null back through contentTypeFromString.
                _tmp = IssueContentDao.this.converters.contentTypeToString(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                if (value.getIssueId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getIssueId());
                }
                if (value.getPreviewIssueId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPreviewIssueId());
                }
            }
        };
        new EntityInsertionAdapter<CatalogIssueContentEntity>(_db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `issue_contents` (`id`,`url`,`contentLength`,`type`,`issueId`,`previewIssueId`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CatalogIssueContentEntity value) {
                if (value.getContentId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getContentId());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                stmt.bindLong(3, value.getContentLength());
                final String _tmp;
                _tmp = IssueContentDao.this.converters.contentTypeToString(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                if (value.getIssueId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getIssueId());
                }
                if (value.getPreviewIssueId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPreviewIssueId());
                }
            }
        };
        this.insertAdapter = new EntityInsertionAdapter<CatalogIssueContentEntity>(_db) {
            @Override
            public String createQuery() {
                // OR IGNORE turns a duplicate id into a silent no-op instead of an error. The
                // stored row stays as it was until insert follows up with the update.
                return "INSERT OR IGNORE INTO `issue_contents` (`id`,`url`,`contentLength`,`type`,`issueId`,`previewIssueId`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CatalogIssueContentEntity value) {
                if (value.getContentId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getContentId());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                stmt.bindLong(3, value.getContentLength());
                final String _tmp;
                _tmp = IssueContentDao.this.converters.contentTypeToString(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                if (value.getIssueId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getIssueId());
                }
                if (value.getPreviewIssueId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPreviewIssueId());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CatalogIssueContentEntity>(_db) {
            @Override
            public String createQuery() {
                // Matches on id alone, so an entity whose other fields differ from the stored row
                // still deletes it.
                return "DELETE FROM `issue_contents` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CatalogIssueContentEntity value) {
                if (value.getContentId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getContentId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CatalogIssueContentEntity>(_db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure throw. The enclosing transaction then rolls
                // back, because setTransactionSuccessful is never reached.
                return "UPDATE OR ABORT `issue_contents` SET `id` = ?,`url` = ?,`contentLength` = ?,`type` = ?,`issueId` = ?,`previewIssueId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CatalogIssueContentEntity value) {
                if (value.getContentId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getContentId());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                stmt.bindLong(3, value.getContentLength());
                final String _tmp;
                _tmp = IssueContentDao.this.converters.contentTypeToString(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                if (value.getIssueId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getIssueId());
                }
                if (value.getPreviewIssueId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPreviewIssueId());
                }
                // Position 7 is the WHERE key and repeats the entity's own id. The update can
                // therefore rewrite a row but not move it to a new id: id "c1" binds "c1" at both
                // 1 and 7.
                if (value.getContentId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getContentId());
                }
            }
        };
    }

    /**
     * Reports no extra converter classes; type conversion goes through the converters field that
     * this DAO creates itself.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public int delete(final List<? extends CatalogIssueContentEntity> entities) {
        // Room check that this blocking call is not made from inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handleMultiple runs the id-keyed DELETE once per entity and adds up the rows
            // affected. An entity with no stored row adds 0, and an empty list returns 0.
            int _result = deleteAdapter.handleMultiple(entities);
            // Success is marked only after every delete has run. If handleMultiple throws,
            // endTransaction rolls all the deletions back.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    // Inserts the row, or updates the stored row of the same id, in one transaction.
    @Override
    public void insert(final CatalogIssueContentEntity entity) {
        // This transaction nests inside any transaction already open on the thread, as when
        // insertAll calls it, so the insert and any update commit or roll back with the outer one.
        database.beginTransaction();
        try {
            // -1 means the OR IGNORE insert stored nothing, for example because a row with this id
            // already exists, and the update then overwrites that row with the new values. Any
            // other result is the new rowid, and no update is needed.
            if (insertAdapter.insertAndReturnId(entity) == -1) {
          updateAdapter.handle(entity);
        }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int insertAll(final List<? extends CatalogIssueContentEntity> records) {
      // The outer transaction makes the whole list one unit. Each insert nests inside it, and an
      // exception from any record rolls back every record written before it.
      database.beginTransaction();
      try {
        for (CatalogIssueContentEntity record : records) {
          insert(record);
        }
        database.setTransactionSuccessful();
        // Returns the number of records passed in, not a count read from the database; an empty
        // list returns 0.
        return records.size();
      } finally {
        database.endTransaction();
      }
    }

    @Override
    public void update(final CatalogIssueContentEntity entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Changes only the row whose id equals the entity's id. If no row matches, nothing
            // changes and no error is raised.
            updateAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insertAndReturnId(final CatalogIssueContentEntity entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Unlike insert, this never falls back to an update. A conflicting id gives -1 and
            // leaves the stored row as it was; otherwise the new rowid is returned.
            final long _result = insertAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<CatalogIssueContentEntity> findByIssueId(final String issueId) {
        // Selects every column so the cursor holds all six fields the entity needs; no ORDER BY is
        // given.
        final String _sql = "SELECT * from issue_contents WHERE issueId = ?";
        // Takes a pooled query object sized for one argument; the inner finally releases it back
        // to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null issueId binds SQL NULL, and issueId = NULL is never true in SQL. A null argument
        // therefore gives an empty list, not the rows that have no issue.
        if (issueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, issueId);
        }
        database.assertNotSuspendingTransaction();
        // The query runs and the rows are copied inside one transaction, and success is marked
        // only after the last row is read.
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                // Column positions are looked up by name once, before the loop; a missing column
                // throws here rather than partway through the rows.
                final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
                final int _cursorIndexOfPreviewIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "previewIssueId");
                // Presized to the cursor's row count; when nothing matches, the list is empty,
                // never null.
                final List<CatalogIssueContentEntity> _result = new ArrayList<CatalogIssueContentEntity>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final CatalogIssueContentEntity _item;
                    final String _tmpContentId;
                    if (_cursor.isNull(_cursorIndexOfContentId)) {
                        _tmpContentId = null;
                    } else {
                        _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                    }
                    final String _tmpUrl;
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpUrl = null;
                    } else {
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                    }
                    final long _tmpContentLength;
                    _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
                    final CatalogIssueContentType _tmpType;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfType)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfType);
                    }
                    // Turns the stored text, null included, back into a CatalogIssueContentType,
                    // the reverse of contentTypeToString in the adapters.
                    _tmpType = converters.contentTypeFromString(_tmp);
                    final String _tmpIssueId;
                    if (_cursor.isNull(_cursorIndexOfIssueId)) {
                        _tmpIssueId = null;
                    } else {
                        _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
                    }
                    final String _tmpPreviewIssueId;
                    if (_cursor.isNull(_cursorIndexOfPreviewIssueId)) {
                        _tmpPreviewIssueId = null;
                    } else {
                        _tmpPreviewIssueId = _cursor.getString(_cursorIndexOfPreviewIssueId);
                    }
                    // Values go in the constructor's order: id, url, contentLength, type, issueId,
                    // previewIssueId.
                    _item = new CatalogIssueContentEntity(_tmpContentId, _tmpUrl, _tmpContentLength, _tmpType, _tmpIssueId, _tmpPreviewIssueId);
                    _result.add(_item);
                }
                database.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor and the pooled statement are freed even if reading a row throws. The
                // outer finally then ends the transaction, rolling it back when success was not
                // marked.
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<CatalogIssueContentEntity> findByPreviewIssueId(final String previewIssueId) {
        // Same read path as findByIssueId but matched on previewIssueId. A null argument again
        // matches no rows.
        final String _sql = "SELECT * from issue_contents WHERE previewIssueId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (previewIssueId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, previewIssueId);
        }
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issueId");
                final int _cursorIndexOfPreviewIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "previewIssueId");
                final List<CatalogIssueContentEntity> _result = new ArrayList<CatalogIssueContentEntity>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final CatalogIssueContentEntity _item;
                    final String _tmpContentId;
                    if (_cursor.isNull(_cursorIndexOfContentId)) {
                        _tmpContentId = null;
                    } else {
                        _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                    }
                    final String _tmpUrl;
                    if (_cursor.isNull(_cursorIndexOfUrl)) {
                        _tmpUrl = null;
                    } else {
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                    }
                    final long _tmpContentLength;
                    _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
                    final CatalogIssueContentType _tmpType;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfType)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfType);
                    }
                    // The stored type text is converted back exactly as in findByIssueId, so both
                    // reads yield the same type for the same stored value.
                    _tmpType = converters.contentTypeFromString(_tmp);
                    final String _tmpIssueId;
                    if (_cursor.isNull(_cursorIndexOfIssueId)) {
                        _tmpIssueId = null;
                    } else {
                        _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
                    }
                    final String _tmpPreviewIssueId;
                    if (_cursor.isNull(_cursorIndexOfPreviewIssueId)) {
                        _tmpPreviewIssueId = null;
                    } else {
                        _tmpPreviewIssueId = _cursor.getString(_cursorIndexOfPreviewIssueId);
                    }
                    _item = new CatalogIssueContentEntity(_tmpContentId, _tmpUrl, _tmpContentLength, _tmpType, _tmpIssueId, _tmpPreviewIssueId);
                    _result.add(_item);
                }
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }
}
