/*
 * Maps Property objects to rows of the properties table through Room, reads them back by issue or
 * publication id, and writes them as an insert-or-update. Writes go through two adapters kept in
 * fields: an INSERT OR IGNORE adapter whose returned row id shows whether a row was added, and an
 * UPDATE adapter matched on id. insert calls the first and falls back to the second only when it
 * gets -1, and insertAll repeats that for each item. Both finders bind one argument, query,
 * resolve column indexes once, build a Property per row, then close the cursor and release the
 * pooled statement in finally.
 */
package com.raltalor.purple.android.catalog.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "cast"})
public final class PropertyDaoImpl extends ThumbnailDao {
  // Handle used by the adapters and the queries; every call in this class runs against it
  // synchronously on the calling thread.
  private final RoomDatabase database;

  // Conflict-ignoring insert; its insertAndReturnId gives -1 when SQLite skips the row, which
  // insert reads as a row already stored.
  private final EntityInsertionAdapter<Property> insertAdapter;

  // Rewrites all seven columns of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<Property> updateAdapter;

  public PropertyDaoImpl(RoomDatabase database) {
    this.database = database;
    // Only the IGNORE insert and the update adapter are kept; the other statements are built but never stored.
    new EntityInsertionAdapter<Property>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `properties` (`issue_id`,`publication_id`,`subscription_id`,`category_id`,`id`,`name`,`value`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement __stmt, Property value) {
        // Each nullable string is bound as SQL NULL instead of going to bindString, which does not
        // accept null; the same pattern repeats for all seven columns.
        if (value.getIssueId() == null) {
          __stmt.bindNull(1);
        } else {
          __stmt.bindString(1, value.getIssueId());
        }
        if (value.getPublicationId() == null) {
          __stmt.bindNull(2);
        } else {
          __stmt.bindString(2, value.getPublicationId());
        }
        if (value.getSubscriptionId() == null) {
          __stmt.bindNull(3);
        } else {
          __stmt.bindString(3, value.getSubscriptionId());
        }
        if (value.getCategoryId() == null) {
          __stmt.bindNull(4);
        } else {
          __stmt.bindString(4, value.getCategoryId());
        }
        if (value.getId() == null) {
          __stmt.bindNull(5);
        } else {
          __stmt.bindString(5, value.getId());
        }
        if (value.getName() == null) {
          __stmt.bindNull(6);
        } else {
          __stmt.bindString(6, value.getName());
        }
        if (value.getValue() == null) {
          __stmt.bindNull(7);
        } else {
          __stmt.bindString(7, value.getValue());
        }
      }
    };
    new EntityInsertionAdapter<Property>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `properties` (`issue_id`,`publication_id`,`subscription_id`,`category_id`,`id`,`name`,`value`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement __stmt, Property value) {
        if (value.getIssueId() == null) {
          __stmt.bindNull(1);
        } else {
          __stmt.bindString(1, value.getIssueId());
        }
        if (value.getPublicationId() == null) {
          __stmt.bindNull(2);
        } else {
          __stmt.bindString(2, value.getPublicationId());
        }
        if (value.getSubscriptionId() == null) {
          __stmt.bindNull(3);
        } else {
          __stmt.bindString(3, value.getSubscriptionId());
        }
        if (value.getCategoryId() == null) {
          __stmt.bindNull(4);
        } else {
          __stmt.bindString(4, value.getCategoryId());
        }
        if (value.getId() == null) {
          __stmt.bindNull(5);
        } else {
          __stmt.bindString(5, value.getId());
        }
        if (value.getName() == null) {
          __stmt.bindNull(6);
        } else {
          __stmt.bindString(6, value.getName());
        }
        if (value.getValue() == null) {
          __stmt.bindNull(7);
        } else {
          __stmt.bindString(7, value.getValue());
        }
      }
    };
    this.insertAdapter = new EntityInsertionAdapter<Property>(database) {
      @Override
      public String createQuery() {
        // IGNORE makes the insert-then-update fallback possible: on a constraint conflict SQLite
        // adds nothing and throws nothing, so the -1 result can be checked instead of catching an
        // error.
        return "INSERT OR IGNORE INTO `properties` (`issue_id`,`publication_id`,`subscription_id`,`category_id`,`id`,`name`,`value`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement __stmt, Property value) {
        // Positions 1 to 7 follow the column list in createQuery; changing the order on one side
        // only would store values in the wrong columns.
        if (value.getIssueId() == null) {
          __stmt.bindNull(1);
        } else {
          __stmt.bindString(1, value.getIssueId());
        }
        if (value.getPublicationId() == null) {
          __stmt.bindNull(2);
        } else {
          __stmt.bindString(2, value.getPublicationId());
        }
        if (value.getSubscriptionId() == null) {
          __stmt.bindNull(3);
        } else {
          __stmt.bindString(3, value.getSubscriptionId());
        }
        if (value.getCategoryId() == null) {
          __stmt.bindNull(4);
        } else {
          __stmt.bindString(4, value.getCategoryId());
        }
        if (value.getId() == null) {
          __stmt.bindNull(5);
        } else {
          __stmt.bindString(5, value.getId());
        }
        if (value.getName() == null) {
          __stmt.bindNull(6);
        } else {
          __stmt.bindString(6, value.getName());
        }
        if (value.getValue() == null) {
          __stmt.bindNull(7);
        } else {
          __stmt.bindString(7, value.getValue());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<Property>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `properties` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement __stmt, Property value) {
        if (value.getId() == null) {
          __stmt.bindNull(1);
        } else {
          __stmt.bindString(1, value.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Property>(database) {
      @Override
      public String createQuery() {
        // The id is both written and matched: position 5 sets it and position 8 selects the row,
        // both from getId, so the key never changes here. A null id matches no row, since id =
        // NULL is never true in SQL.
        return "UPDATE OR ABORT `properties` SET `issue_id` = ?,`publication_id` = ?,`subscription_id` = ?,`category_id` = ?,`id` = ?,`name` = ?,`value` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement __stmt, Property value) {
        if (value.getIssueId() == null) {
          __stmt.bindNull(1);
        } else {
          __stmt.bindString(1, value.getIssueId());
        }
        if (value.getPublicationId() == null) {
          __stmt.bindNull(2);
        } else {
          __stmt.bindString(2, value.getPublicationId());
        }
        if (value.getSubscriptionId() == null) {
          __stmt.bindNull(3);
        } else {
          __stmt.bindString(3, value.getSubscriptionId());
        }
        if (value.getCategoryId() == null) {
          __stmt.bindNull(4);
        } else {
          __stmt.bindString(4, value.getCategoryId());
        }
        if (value.getId() == null) {
          __stmt.bindNull(5);
        } else {
          __stmt.bindString(5, value.getId());
        }
        if (value.getName() == null) {
          __stmt.bindNull(6);
        } else {
          __stmt.bindString(6, value.getName());
        }
        if (value.getValue() == null) {
          __stmt.bindNull(7);
        } else {
          __stmt.bindString(7, value.getValue());
        }
        if (value.getId() == null) {
          __stmt.bindNull(8);
        } else {
          __stmt.bindString(8, value.getId());
        }
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM properties WHERE publication_id = ?";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM properties WHERE issue_id = ?";
      }
    };
  }

  // Room asks this DAO for its type converters; the list is empty because every column binds
  // directly as a string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Property> findByIssueId(final String issueId) {
    // A null issueId is bound as NULL, and issue_id = NULL matches no row, so that call yields an
    // empty list rather than the rows that have no issue.
    final String _sql = "SELECT * FROM properties WHERE issue_id = ?";
    // Takes a pooled query object sized for one argument; it returns to the pool in the finally
    // block and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (issueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, issueId);
    }
    // Rejects a call made inside a suspending transaction, because the query below blocks.
    database.assertNotSuspendingTransaction();
    // Runs the query synchronously; false skips copying the cursor into memory and null means
    // there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are looked up once before the loop; getColumnIndexOrThrow fails fast if the result
      // lacks any of the seven columns.
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_id");
      final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_id");
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Sized to the row count; with no matching rows the loop is skipped and an empty list, never
      // null, is returned.
      final List<Property> _result = new ArrayList<Property>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        // Only id, name and value go through the constructor; the four owner columns are applied
        // with setters afterwards, so each must keep a setter on Property.
        final Property _item = new Property(_tmpId, _tmpName, _tmpValue);
        final String _tmpIssueId;
        if (_cursor.isNull(_cursorIndexOfIssueId)) {
          _tmpIssueId = null;
        } else {
          _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
        }
        _item.setIssueId(_tmpIssueId);
        final String _tmpPublicationId;
        if (_cursor.isNull(_cursorIndexOfPublicationId)) {
          _tmpPublicationId = null;
        } else {
          _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
        }
        _item.setPublicationId(_tmpPublicationId);
        final String _tmpSubscriptionId;
        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
          _tmpSubscriptionId = null;
        } else {
          _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
        }
        _item.setSubscriptionId(_tmpSubscriptionId);
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both calls run even when mapping a row throws, so neither the cursor nor the pooled
      // statement is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Property> findByPublicationId(final String publicationId) {
    // Same mapping as findByIssueId but filtered on publication_id; a null argument likewise
    // matches no row.
    final String _sql = "SELECT * FROM properties WHERE publication_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (publicationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, publicationId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_id");
      final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_id");
      final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final List<Property> _result = new ArrayList<Property>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        final Property _item = new Property(_tmpId, _tmpName, _tmpValue);
        final String _tmpIssueId;
        if (_cursor.isNull(_cursorIndexOfIssueId)) {
          _tmpIssueId = null;
        } else {
          _tmpIssueId = _cursor.getString(_cursorIndexOfIssueId);
        }
        _item.setIssueId(_tmpIssueId);
        final String _tmpPublicationId;
        if (_cursor.isNull(_cursorIndexOfPublicationId)) {
          _tmpPublicationId = null;
        } else {
          _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
        }
        _item.setPublicationId(_tmpPublicationId);
        final String _tmpSubscriptionId;
        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
          _tmpSubscriptionId = null;
        } else {
          _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
        }
        _item.setSubscriptionId(_tmpSubscriptionId);
        final String _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertAndReturnId(final Property property) {
    // The insert runs in its own transaction; if it throws, setTransactionSuccessful is skipped
    // and endTransaction rolls the insert back.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Gives the new row id, or -1 when IGNORE dropped the row on a conflict.
      long _result = insertAdapter.insertAndReturnId(property);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final Property property) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The changed-row count from handle is not passed on; an id with no stored row changes
      // nothing and raises no error.
      updateAdapter.handle(property);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Adds the row, or rewrites the stored one of the same key when the insert is ignored.
   */
  @Override
  public void insert(final Property property) {
    // Insert and update commit as two separate transactions, so the pair is not one atomic step.
    // Example: for an id already stored, the insert returns -1 and the update then overwrites all
    // seven columns with the new values; for a new id, any other row id comes back and no update
    // runs.
    if (insertAndReturnId(property) == -1) {
      update(property);
    }
  }

  @Override
  public int insertAll(final List<? extends Property> propertys) {
    // Items are written one at a time, each with its own transactions; a duplicate id later in the
    // list overwrites the earlier one, and an exception stops the loop with earlier items already
    // committed.
    for (Property property : propertys) {
      insert(property);
    }
    // Gives the number of items passed in, whether each was inserted or updated; an empty list
    // gives 0.
    return propertys.size();
  }
}
