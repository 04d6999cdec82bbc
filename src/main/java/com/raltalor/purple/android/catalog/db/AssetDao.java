/*
 * Stores and reads IssueContentRecord rows in the assets table through Room statement adapters and
 * pooled queries, all blocking on the caller's thread. Writes go through insert, which first tries
 * INSERT OR IGNORE and, when that reports -1 because a stored row conflicts, falls back to an
 * UPDATE matched on id; insertAll repeats this record by record. Reads select by issue_id or
 * preview_issue_id and rebuild each record from the cursor. Both directions share one column
 * mapping: filePath, localPath and extractedPath go to issue_id, preview_issue_id and
 * promo_content_id, title to url and timestamp to content_length, while id and version keep their
 * own columns.
 */
package com.raltalor.purple.android.catalog.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.kiosk.purple.model.catalog.IssueContentRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AssetDao extends IssueDao
{
    /**
     * The Room database behind every query and transaction here; read methods query it directly
     * and write methods open their transactions on it.
     */
    private final RoomDatabase database;

    /**
     * Adapter for INSERT OR IGNORE: when the row conflicts with a stored one, SQLite skips it
     * without an error, and insertAndReturnId then gets -1 instead of a row id.
     */
    private final EntityInsertionAdapter<IssueContentRecord> insertOrIgnoreAdapter;

    /**
     * Adapter for UPDATE OR ABORT matched on id; it binds eight values, the seven columns and then
     * the id again for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<IssueContentRecord> updateAdapter;

    /**
     * Builds the statement adapters for the assets table against the given database; the write
     * methods below call the insert-or-ignore and update adapters kept in the fields.
     */
    public AssetDao(RoomDatabase database)
    {
        this.database = database;
        new EntityInsertionAdapter<IssueContentRecord>(database)
        {
            @Override
            public void bind(SupportSQLiteStatement statement, IssueContentRecord entity)
            {
                if (entity.getFilePath() == null)
                {
                    statement.bindNull(1);
                }
                else
                {
                    statement.bindString(1, entity.getFilePath());
                }
                if (entity.getLocalPath() == null)
                {
                    statement.bindNull(2);
                }
                else
                {
                    statement.bindString(2, entity.getLocalPath());
                }
                if (entity.getExtractedPath() == null)
                {
                    statement.bindNull(3);
                }
                else
                {
                    statement.bindString(3, entity.getExtractedPath());
                }
                if (entity.getId() == null)
                {
                    statement.bindNull(4);
                }
                else
                {
                    statement.bindString(4, entity.getId());
                }
                statement.bindLong(5, entity.getVersion());
                if (entity.getTitle() == null)
                {
                    statement.bindNull(6);
                }
                else
                {
                    statement.bindString(6, entity.getTitle());
                }
                statement.bindLong(7, entity.getTimestamp());
            }

            @Override
            public String createQuery()
            {
                return "INSERT OR ABORT INTO `assets` (`issue_id`,`preview_issue_id`,`promo_content_id`,`id`,`version`,`url`,`content_length`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        new EntityInsertionAdapter<IssueContentRecord>(database)
        {
            @Override
            public void bind(SupportSQLiteStatement statement, IssueContentRecord entity)
            {
                if (entity.getFilePath() == null)
                {
                    statement.bindNull(1);
                }
                else
                {
                    statement.bindString(1, entity.getFilePath());
                }
                if (entity.getLocalPath() == null)
                {
                    statement.bindNull(2);
                }
                else
                {
                    statement.bindString(2, entity.getLocalPath());
                }
                if (entity.getExtractedPath() == null)
                {
                    statement.bindNull(3);
                }
                else
                {
                    statement.bindString(3, entity.getExtractedPath());
                }
                if (entity.getId() == null)
                {
                    statement.bindNull(4);
                }
                else
                {
                    statement.bindString(4, entity.getId());
                }
                statement.bindLong(5, entity.getVersion());
                if (entity.getTitle() == null)
                {
                    statement.bindNull(6);
                }
                else
                {
                    statement.bindString(6, entity.getTitle());
                }
                statement.bindLong(7, entity.getTimestamp());
            }

            @Override
            public String createQuery()
            {
                return "INSERT OR REPLACE INTO `assets` (`issue_id`,`preview_issue_id`,`promo_content_id`,`id`,`version`,`url`,`content_length`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        // Binds a record to the seven placeholders in column order. Example: filePath "p", null
        // localPath, extractedPath "e", id "a1", version 3, title "t" and timestamp 500 bind
        // issue_id "p", preview_issue_id NULL, promo_content_id "e", id "a1", version 3, url "t"
        // and content_length 500.
        this.insertOrIgnoreAdapter = new EntityInsertionAdapter<IssueContentRecord>(database)
        {
            @Override
            public void bind(SupportSQLiteStatement statement, IssueContentRecord entity)
            {
                // Each nullable string is checked first, so that a null field is bound as SQL NULL
                // and never passed to bindString.
                if (entity.getFilePath() == null)
                {
                    statement.bindNull(1);
                }
                else
                {
                    statement.bindString(1, entity.getFilePath());
                }
                if (entity.getLocalPath() == null)
                {
                    statement.bindNull(2);
                }
                else
                {
                    statement.bindString(2, entity.getLocalPath());
                }
                if (entity.getExtractedPath() == null)
                {
                    statement.bindNull(3);
                }
                else
                {
                    statement.bindString(3, entity.getExtractedPath());
                }
                if (entity.getId() == null)
                {
                    statement.bindNull(4);
                }
                else
                {
                    statement.bindString(4, entity.getId());
                }
                // Version and timestamp are bound as numbers, with no null branch like the string
                // fields have.
                statement.bindLong(5, entity.getVersion());
                if (entity.getTitle() == null)
                {
                    statement.bindNull(6);
                }
                else
                {
                    statement.bindString(6, entity.getTitle());
                }
                statement.bindLong(7, entity.getTimestamp());
            }

            @Override
            public String createQuery()
            {
                // The IGNORE clause is what lets insert spot a conflicting row through a -1 result
                // and switch to update; the column order here must match bind positions 1 to 7.
                return "INSERT OR IGNORE INTO `assets` (`issue_id`,`preview_issue_id`,`promo_content_id`,`id`,`version`,`url`,`content_length`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        new EntityDeletionOrUpdateAdapter<IssueContentRecord>(database)
        {
            @Override
            public void bind(SupportSQLiteStatement statement, IssueContentRecord entity)
            {
                if (entity.getId() == null)
                {
                    statement.bindNull(1);
                }
                else
                {
                    statement.bindString(1, entity.getId());
                }
            }

            @Override
            public String createQuery()
            {
                return "DELETE FROM `assets` WHERE `id` = ?";
            }
        };
        // Sets all seven columns from the record and picks the target row by the record's id.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<IssueContentRecord>(database)
        {
            @Override
            public void bind(SupportSQLiteStatement statement, IssueContentRecord entity)
            {
                if (entity.getFilePath() == null)
                {
                    statement.bindNull(1);
                }
                else
                {
                    statement.bindString(1, entity.getFilePath());
                }
                if (entity.getLocalPath() == null)
                {
                    statement.bindNull(2);
                }
                else
                {
                    statement.bindString(2, entity.getLocalPath());
                }
                if (entity.getExtractedPath() == null)
                {
                    statement.bindNull(3);
                }
                else
                {
                    statement.bindString(3, entity.getExtractedPath());
                }
                if (entity.getId() == null)
                {
                    statement.bindNull(4);
                }
                else
                {
                    statement.bindString(4, entity.getId());
                }
                statement.bindLong(5, entity.getVersion());
                if (entity.getTitle() == null)
                {
                    statement.bindNull(6);
                }
                else
                {
                    statement.bindString(6, entity.getTitle());
                }
                statement.bindLong(7, entity.getTimestamp());
                // Position 8 feeds the WHERE id = ? clause. Because it holds the same id as
                // position 4, an update rewrites the row that already has that id and never moves
                // a record to a different row.
                if (entity.getId() == null)
                {
                    statement.bindNull(8);
                }
                else
                {
                    statement.bindString(8, entity.getId());
                }
            }

            @Override
            public String createQuery()
            {
                // OR ABORT makes a constraint conflict raise an exception from this statement
                // instead of skipping the row.
                return "UPDATE OR ABORT `assets` SET `issue_id` = ?,`preview_issue_id` = ?,`promo_content_id` = ?,`id` = ?,`version` = ?,`url` = ?,`content_length` = ? WHERE `id` = ?";
            }
        };
        new SharedSQLiteStatement(database)
        {
            @Override
            public String createQuery()
            {
                return "DELETE FROM assets WHERE issue_id = ?";
            }
        };
    }

    /**
     * Reports no dependency classes; the list is Collections.emptyList, so it is immutable and
     * adding to it throws.
     */
    public static List<Class<?>> getDependencies()
    {
        return Collections.emptyList();
    }

    /**
     * Returns every row whose issue_id, the column holding each record's filePath, equals the
     * argument, mapped back to records in cursor order. No match gives an empty list, and so does
     * a null argument, because comparing with a bound NULL is never true.
     */
    @Override
    public List<IssueContentRecord> findByIssueId(String id)
    {
        // Pooled query with one bind slot; it has to be released after use, which the finally
        // block does.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM assets WHERE issue_id = ?", 1);
        if (id == null)
        {
            statement.bindNull(1);
        }
        else
        {
            statement.bindString(1, id);
        }
        // Room rejects this blocking read if the caller is inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        // false reads the cursor without copying it first, and null means no cancellation signal.
        Cursor cursor = androidx.room.util.DBUtil.query(database, statement, false, null);
        try
        {
            // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow
            // fails at once if any of the seven columns is missing from the result.
            int iIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "issue_id");
            int iIdIndex2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "preview_issue_id");
            int pIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "promo_content_id");
            int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int version = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "version");
            int idIndex2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int id2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "content_length");
            // Presized to the row count so the list does not grow while it fills.
            List<IssueContentRecord> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext())
            {
                // The constructor takes id, version, url and content_length; the three path fields
                // are not constructor arguments and are set afterwards.
                String cursor2;
                if (cursor.isNull(idIndex))
                {
                    cursor2 = null;
                }
                else
                {
                    cursor2 = cursor.getString(idIndex);
                }
                int cursor3 = cursor.getInt(version);
                String cursor4;
                if (cursor.isNull(idIndex2))
                {
                    cursor4 = null;
                }
                else
                {
                    cursor4 = cursor.getString(idIndex2);
                }
                long cursor5 = cursor.getLong(id2);

                IssueContentRecord item = new IssueContentRecord(cursor2,cursor3,cursor4,cursor5);

                // cursor2 is reused once the constructor has its id: it now carries issue_id into
                // filePath, then preview_issue_id into localPath and promo_content_id into
                // extractedPath. This reverses the write mapping for those three fields.
                if (!cursor.isNull(iIdIndex))
                {
                    cursor2 = cursor.getString(iIdIndex);
                }
                else
                {
                    cursor2 = null;
                }


                item.setFilePath(cursor2);
                if (!cursor.isNull(iIdIndex2))
                {
                    cursor2 = cursor.getString(iIdIndex2);
                }
                else
                {
                    cursor2 = null;
                }

                item.setLocalPath(cursor2);

                if (!cursor.isNull(pIdIndex))
                {
                    cursor2 = cursor.getString(pIdIndex);
                }
                else
                {
                    cursor2 = null;
                }
                item.setExtractedPath(cursor2);

                items.add(item);
            }
            return items;
        }
        finally
        {
            // Runs on success and on any exception, so the cursor is closed and the query returned
            // to the pool either way.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Same read and mapping as findByIssueId, filtered on preview_issue_id, the column that holds
     * each record's localPath; a null or unmatched argument gives an empty list.
     */
    @Override
    public List<IssueContentRecord> findByPreviewIssueId(String previewId)
    {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM assets WHERE preview_issue_id = ?", 1);
        if (previewId == null)
        {
            statement.bindNull(1);
        }
        else
        {
            statement.bindString(1, previewId);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(database, statement, false, null);
        try
        {
            int iIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "issue_id");
            int iIdIndex2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "preview_issue_id");
            int pIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "promo_content_id");
            int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int version = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "version");
            int idIndex2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int id2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "content_length");
            final List<IssueContentRecord> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext())
            {
                String cursor2;
                if (cursor.isNull(idIndex))
                {
                    cursor2 = null;
                }
                else
                {
                    cursor2 = cursor.getString(idIndex);
                }
                int cursor3 = cursor.getInt(version);
                String cursor4;
                if (cursor.isNull(idIndex2))
                {
                    cursor4 = null;
                }
                else
                {
                    cursor4 = cursor.getString(idIndex2);
                }
                long cursor5 = cursor.getLong(id2);
                IssueContentRecord item = new IssueContentRecord(cursor2,cursor3,cursor4,cursor5);

                if (!cursor.isNull(iIdIndex))
                {
                    cursor2 = cursor.getString(iIdIndex);
                }
                else
                {
                    cursor2 = null;
                }
                item.setFilePath(cursor2);
                if (!cursor.isNull(iIdIndex2))
                {
                    cursor2 = cursor.getString(iIdIndex2);
                }
                else
                {
                    cursor2 = null;
                }
                item.setLocalPath(cursor2);

                if (!cursor.isNull(pIdIndex))
                {
                    cursor2 = cursor.getString(pIdIndex);
                }
                else
                {
                    cursor2 = null;
                }
                item.setExtractedPath(cursor2);

                items.add(item);
            }
            return items;
        }
        finally
        {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Runs the insert-or-ignore in its own transaction and returns SQLite's row id for the new
     * row, or -1 when a conflict meant nothing was inserted.
     */
    @Override
    public long insertAndReturnId(IssueContentRecord issueAssetX)
    {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try
        {
            long insertionIdAsLong = this.insertOrIgnoreAdapter.insertAndReturnId(issueAssetX);
            // Marking success before endTransaction makes it commit; if the insert throws, this
            // line is skipped and endTransaction rolls back.
            this.database.setTransactionSuccessful();
            return insertionIdAsLong;
        }
        finally
        {
            this.database.endTransaction();
        }
    }

    /**
     * Rewrites the row whose id equals the record's id, inside its own transaction. When no row
     * has that id, including when the id is null, nothing changes and no error is raised.
     */
    @Override
    public void update(IssueContentRecord issueAssetX)
    {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try
        {
            // An exception here, such as an abort on a constraint conflict, skips
            // setTransactionSuccessful, so endTransaction rolls the update back.
            this.updateAdapter.handle(issueAssetX);
            this.database.setTransactionSuccessful();
        }
        finally
        {
            this.database.endTransaction();
        }
    }

    /**
     * Adds the row, or rewrites the stored one of the same id when the insert is ignored.
     */
    @Override
    public void insert(IssueContentRecord record)
    {
        // Example: if the record conflicts with a stored row, the ignore-insert returns -1 and
        // update overwrites the row whose id matches; otherwise it returns the new row id and
        // update is skipped. The two steps run in separate transactions, not one.
        if (insertAndReturnId(record) == -1)
        {
            update(record);
        }
    }

    /**
     * Stores each record through insert and returns the size of the input list, which counts the
     * records passed in, not the rows newly added; an empty list stores nothing and returns 0.
     */
    @Override
    public int insertAll(List<? extends IssueContentRecord> records)
    {
        // No transaction spans the loop, so if one record throws, the records before it stay
        // stored and the rest are never tried.
        for (IssueContentRecord record : records)
        {
            insert(record);
        }
        return records.size();
    }
}
