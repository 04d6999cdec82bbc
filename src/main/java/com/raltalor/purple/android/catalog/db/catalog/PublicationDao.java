/*
 * Room-backed data access for the publications table: it stores CatalogPublicationEntity rows and
 * clears out publications that nothing refers to. insert works as an upsert: an INSERT OR IGNORE
 * adapter runs first, and an id-keyed UPDATE follows when that insert is ignored. The publication
 * type, TOC style and properties map become text through the DAO's CatalogJsonConverter, and the
 * TOC-labels flag is stored as 1 or 0. Each instance method runs inside a transaction on the one
 * RoomDatabase.
 */
package com.raltalor.purple.android.catalog.db.catalog;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class PublicationDao extends CatalogPublicationDao {
    /**
     * The database that every adapter and statement here is bound to and whose transactions wrap
     * each method.
     */
    private final RoomDatabase database;
    /**
     * Turns the type, TOC style and properties map into the text stored in their columns; the
     * adapters reach it through PublicationDao.this.
     */
    private final CatalogJsonConverter converters = new CatalogJsonConverter();
    /**
     * OR IGNORE adapter whose -1 result tells insert that the row was not written and an update
     * must follow.
     */
    private final EntityInsertionAdapter<CatalogPublicationEntity> insertAdapter;
    /**
     * Rewrites all six columns of the row whose id matches, binding the id both as a value and as
     * the key.
     */
    private final EntityDeletionOrUpdateAdapter<CatalogPublicationEntity> updateAdapter;
    /**
     * Shared statement for deleteOrphans; it takes no arguments, so the same compiled SQL serves
     * every call.
     */
    private final SharedSQLiteStatement deleteOrphansStatement;

    /**
     * Builds the kept adapters and the orphan-delete statement against _db.
     */
    public PublicationDao(final RoomDatabase _db) {
        this.database = _db;
        // The OR ABORT and OR REPLACE adapters and the delete adapter are built but never kept.
        new EntityInsertionAdapter<CatalogPublicationEntity>(_db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `publications` (`id`,`name`,`type`,`tocPageLabelsEnabled`,`tocStyle`,`properties`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CatalogPublicationEntity value) {
                if (value.getPublicationId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPublicationId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                // Positions 1 to 6 follow the column list: id, name, type, tocPageLabelsEnabled,
                // tocStyle, properties. Nullable strings bind SQL NULL.
                final String _tmp;
                _tmp = PublicationDao.this.converters.publicationTypeToString(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final int _tmp_1;
                // The boolean is stored as an integer: true binds 1 and false binds 0.
                _tmp_1 = value.isTocPageLabelsEnabled() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                final String _tmp_2;
                _tmp_2 = PublicationDao.this.converters.tocStyleToString(value.getTocStyle());
                if (_tmp_2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_2);
                }
                final String _tmp_3;
                // The properties map is stored as one text value produced by mapToJson; a null
                // result leaves the column NULL.
                _tmp_3 = PublicationDao.this.converters.mapToJson(value.getProperties());
                if (_tmp_3 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_3);
                }
            }
        };
        new EntityInsertionAdapter<CatalogPublicationEntity>(_db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `publications` (`id`,`name`,`type`,`tocPageLabelsEnabled`,`tocStyle`,`properties`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CatalogPublicationEntity value) {
                if (value.getPublicationId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPublicationId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                final String _tmp;
                _tmp = PublicationDao.this.converters.publicationTypeToString(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final int _tmp_1;
                _tmp_1 = value.isTocPageLabelsEnabled() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                final String _tmp_2;
                _tmp_2 = PublicationDao.this.converters.tocStyleToString(value.getTocStyle());
                if (_tmp_2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_2);
                }
                final String _tmp_3;
                _tmp_3 = PublicationDao.this.converters.mapToJson(value.getProperties());
                if (_tmp_3 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_3);
                }
            }
        };
        this.insertAdapter = new EntityInsertionAdapter<CatalogPublicationEntity>(_db) {
            @Override
            public String createQuery() {
                // A duplicate id makes this insert a silent no-op, leaving the stored row
                // untouched until insert runs the update.
                return "INSERT OR IGNORE INTO `publications` (`id`,`name`,`type`,`tocPageLabelsEnabled`,`tocStyle`,`properties`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CatalogPublicationEntity value) {
                if (value.getPublicationId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPublicationId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                final String _tmp;
                _tmp = PublicationDao.this.converters.publicationTypeToString(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final int _tmp_1;
                _tmp_1 = value.isTocPageLabelsEnabled() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                final String _tmp_2;
                _tmp_2 = PublicationDao.this.converters.tocStyleToString(value.getTocStyle());
                if (_tmp_2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_2);
                }
                final String _tmp_3;
                _tmp_3 = PublicationDao.this.converters.mapToJson(value.getProperties());
                if (_tmp_3 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_3);
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<CatalogPublicationEntity>(_db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `publications` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CatalogPublicationEntity value) {
                if (value.getPublicationId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPublicationId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CatalogPublicationEntity>(_db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure throw, so the enclosing transaction rolls
                // back instead of committing.
                return "UPDATE OR ABORT `publications` SET `id` = ?,`name` = ?,`type` = ?,`tocPageLabelsEnabled` = ?,`tocStyle` = ?,`properties` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CatalogPublicationEntity value) {
                if (value.getPublicationId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPublicationId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                final String _tmp;
                _tmp = PublicationDao.this.converters.publicationTypeToString(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final int _tmp_1;
                _tmp_1 = value.isTocPageLabelsEnabled() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                final String _tmp_2;
                _tmp_2 = PublicationDao.this.converters.tocStyleToString(value.getTocStyle());
                if (_tmp_2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_2);
                }
                final String _tmp_3;
                _tmp_3 = PublicationDao.this.converters.mapToJson(value.getProperties());
                if (_tmp_3 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_3);
                }
                // Position 7 is the WHERE key and repeats the entity's own id, so the row is
                // rewritten in place and never moved to a new id.
                if (value.getPublicationId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getPublicationId());
                }
            }
        };
        this.deleteOrphansStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                final StringBuilder _stringBuilder = new StringBuilder();
                _stringBuilder.append("DELETE FROM publications WHERE id IN (");
                // A publication is deleted only if no issues row and no preview_issues row names
                // it. Example: p1 with one issue is kept, p2 with only a preview issue is kept,
                // and p3 with neither is deleted.
                _stringBuilder.append("SELECT id FROM publications p WHERE NOT EXISTS (SELECT 1 FROM issues i WHERE i.publicationId = p.id) AND NOT EXISTS (SELECT 1 from preview_issues pi WHERE pi.publicationId = p.id)");
                _stringBuilder.append(")");
                return _stringBuilder.toString();
            }
        };
    }

    /**
     * Reports no extra converter classes; conversion goes through this DAO's own converters field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Inserts the row, or updates the stored row of the same id, in one transaction.
    @Override
    public void insert(final CatalogPublicationEntity publication) {
        // Nests inside any transaction already open on the thread, as when insertAll calls it, so
        // the insert and any update commit together.
        database.beginTransaction();
        try {
            // -1 means the OR IGNORE insert wrote nothing, for example because this id already
            // exists, so the update overwrites that row with the new values.
            if (insertAdapter.insertAndReturnId(publication) == -1) {
          updateAdapter.handle(publication);
        }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int insertAll(final List<? extends CatalogPublicationEntity> records) {
      // One outer transaction covers the list: an exception from any record rolls back every
      // record before it.
      database.beginTransaction();
      try {
        for (CatalogPublicationEntity record : records) {
          insert(record);
        }
        database.setTransactionSuccessful();
        // Returns the count of records passed in, not a database count; an empty list returns 0.
        return records.size();
      } finally {
        database.endTransaction();
      }
    }

    @Override
    public long insertAndReturnId(final CatalogPublicationEntity publication) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Never falls back to an update: a conflicting id gives -1 and the stored row stays as
            // it was.
            final long _result = insertAdapter.insertAndReturnId(publication);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(final CatalogPublicationEntity publication) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Affects only the row whose id matches; with no match nothing changes and nothing is
            // thrown.
            updateAdapter.handle(publication);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteOrphans() {
        database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, and the finally block releases it so
        // the next call can reuse it.
        final SupportSQLiteStatement _stmt = deleteOrphansStatement.acquire();
        database.beginTransaction();
        try {
            // A single DELETE with a subquery, so the orphan check and the deletion run as one
            // statement inside the transaction.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteOrphansStatement.release(_stmt);
        }
    }
}
