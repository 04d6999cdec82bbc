/*
 * Stores Publication objects in the publications table through Room and reads one back by id.
 * Writes follow the same insert-or-update path as the property DAO: an INSERT OR IGNORE adapter
 * returns -1 when the row conflicts, and only then does the UPDATE adapter rewrite the row matched
 * on id, with insertAll running that for each item. The three boolean fields are stored as 1 or 0
 * and read back with a nonzero test. findById maps at most one row into a Publication through its
 * nine-argument constructor, or returns null.
 */
package com.raltalor.purple.android.catalog.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "cast"})
public final class PublicationDaoImpl extends PropertyDao {
  // Database handle used by every query and write here, all run synchronously on the calling
  // thread.
  private final RoomDatabase database;

  // Conflict-ignoring insert; a -1 from it is the signal that sends insert on to update.
  private final EntityInsertionAdapter<Publication> insertAdapter;

  // Rewrites all nine columns of the row whose id matches getId.
  private final EntityDeletionOrUpdateAdapter<Publication> updateAdapter;

  public PublicationDaoImpl(RoomDatabase database) {
    this.database = database;
    // Only the IGNORE insert and the update adapter are kept; the other statements are built but never stored.
    new EntityInsertionAdapter<Publication>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `publications` (`id`,`sort_index`,`current_issue_id`,`print_subscription_enabled`,`free_consumable`,`hide_in_native_kiosk`,`display_description`,`display_name`,`thumbnail_url`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement __stmt, Publication value) {
        if (value.getId() == null) {
          __stmt.bindNull(1);
        } else {
          __stmt.bindString(1, value.getId());
        }
        // The int from getIndex is widened to long and stored in sort_index.
        __stmt.bindLong(2, value.getIndex());
        if (value.getCurrentIssueId() == null) {
          __stmt.bindNull(3);
        } else {
          __stmt.bindString(3, value.getCurrentIssueId());
        }
        final int _tmp;
        // SQLite has no boolean type, so each flag is bound as 1 for true and 0 for false;
        // findById turns them back with a nonzero test.
        _tmp = value.isPrintSubscriptionEnabled() ? 1 : 0;
        __stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFreeConsumable() ? 1 : 0;
        __stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getHideInNativeKiosk() ? 1 : 0;
        __stmt.bindLong(6, _tmp_2);
        if (value.getDisplayDescription() == null) {
          __stmt.bindNull(7);
        } else {
          __stmt.bindString(7, value.getDisplayDescription());
        }
        if (value.getDisplayName() == null) {
          __stmt.bindNull(8);
        } else {
          __stmt.bindString(8, value.getDisplayName());
        }
        if (value.getThumbnailUrl() == null) {
          __stmt.bindNull(9);
        } else {
          __stmt.bindString(9, value.getThumbnailUrl());
        }
      }
    };
    new EntityInsertionAdapter<Publication>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `publications` (`id`,`sort_index`,`current_issue_id`,`print_subscription_enabled`,`free_consumable`,`hide_in_native_kiosk`,`display_description`,`display_name`,`thumbnail_url`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement __stmt, Publication value) {
        if (value.getId() == null) {
          __stmt.bindNull(1);
        } else {
          __stmt.bindString(1, value.getId());
        }
        __stmt.bindLong(2, value.getIndex());
        if (value.getCurrentIssueId() == null) {
          __stmt.bindNull(3);
        } else {
          __stmt.bindString(3, value.getCurrentIssueId());
        }
        final int _tmp;
        _tmp = value.isPrintSubscriptionEnabled() ? 1 : 0;
        __stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFreeConsumable() ? 1 : 0;
        __stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getHideInNativeKiosk() ? 1 : 0;
        __stmt.bindLong(6, _tmp_2);
        if (value.getDisplayDescription() == null) {
          __stmt.bindNull(7);
        } else {
          __stmt.bindString(7, value.getDisplayDescription());
        }
        if (value.getDisplayName() == null) {
          __stmt.bindNull(8);
        } else {
          __stmt.bindString(8, value.getDisplayName());
        }
        if (value.getThumbnailUrl() == null) {
          __stmt.bindNull(9);
        } else {
          __stmt.bindString(9, value.getThumbnailUrl());
        }
      }
    };
    this.insertAdapter = new EntityInsertionAdapter<Publication>(database) {
      @Override
      public String createQuery() {
        // IGNORE lets a conflicting row be skipped without an exception, so insert can fall back
        // to update on the -1 result.
        return "INSERT OR IGNORE INTO `publications` (`id`,`sort_index`,`current_issue_id`,`print_subscription_enabled`,`free_consumable`,`hide_in_native_kiosk`,`display_description`,`display_name`,`thumbnail_url`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement __stmt, Publication value) {
        // Positions 1 to 9 follow the column order in createQuery; moving a column on one side
        // only would put values in the wrong columns.
        if (value.getId() == null) {
          __stmt.bindNull(1);
        } else {
          __stmt.bindString(1, value.getId());
        }
        __stmt.bindLong(2, value.getIndex());
        if (value.getCurrentIssueId() == null) {
          __stmt.bindNull(3);
        } else {
          __stmt.bindString(3, value.getCurrentIssueId());
        }
        final int _tmp;
        _tmp = value.isPrintSubscriptionEnabled() ? 1 : 0;
        __stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFreeConsumable() ? 1 : 0;
        __stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getHideInNativeKiosk() ? 1 : 0;
        __stmt.bindLong(6, _tmp_2);
        if (value.getDisplayDescription() == null) {
          __stmt.bindNull(7);
        } else {
          __stmt.bindString(7, value.getDisplayDescription());
        }
        if (value.getDisplayName() == null) {
          __stmt.bindNull(8);
        } else {
          __stmt.bindString(8, value.getDisplayName());
        }
        if (value.getThumbnailUrl() == null) {
          __stmt.bindNull(9);
        } else {
          __stmt.bindString(9, value.getThumbnailUrl());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<Publication>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `publications` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement __stmt, Publication value) {
        if (value.getId() == null) {
          __stmt.bindNull(1);
        } else {
          __stmt.bindString(1, value.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Publication>(database) {
      @Override
      public String createQuery() {
        // The trailing placeholder is the tenth parameter and selects the row by the same id that
        // position 1 writes, so the key is unchanged; a null id matches no row because id = NULL
        // is never true.
        return "UPDATE OR ABORT `publications` SET `id` = ?,`sort_index` = ?,`current_issue_id` = ?,`print_subscription_enabled` = ?,`free_consumable` = ?,`hide_in_native_kiosk` = ?,`display_description` = ?,`display_name` = ?,`thumbnail_url` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement __stmt, Publication value) {
        if (value.getId() == null) {
          __stmt.bindNull(1);
        } else {
          __stmt.bindString(1, value.getId());
        }
        __stmt.bindLong(2, value.getIndex());
        if (value.getCurrentIssueId() == null) {
          __stmt.bindNull(3);
        } else {
          __stmt.bindString(3, value.getCurrentIssueId());
        }
        final int _tmp;
        _tmp = value.isPrintSubscriptionEnabled() ? 1 : 0;
        __stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFreeConsumable() ? 1 : 0;
        __stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getHideInNativeKiosk() ? 1 : 0;
        __stmt.bindLong(6, _tmp_2);
        if (value.getDisplayDescription() == null) {
          __stmt.bindNull(7);
        } else {
          __stmt.bindString(7, value.getDisplayDescription());
        }
        if (value.getDisplayName() == null) {
          __stmt.bindNull(8);
        } else {
          __stmt.bindString(8, value.getDisplayName());
        }
        if (value.getThumbnailUrl() == null) {
          __stmt.bindNull(9);
        } else {
          __stmt.bindString(9, value.getThumbnailUrl());
        }
        if (value.getId() == null) {
          __stmt.bindNull(10);
        } else {
          __stmt.bindString(10, value.getId());
        }
      }
    };
  }

  // Empty because strings, ints and the 1/0 flags all bind directly, so no type converters are
  // needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Publication findById(final String id) {
    // A null id binds NULL and matches nothing, so the method then returns null.
    final String _sql = "SELECT * FROM publications WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Refuses to run inside a suspending transaction, since the query below blocks.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are resolved once; a missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSortIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
      final int _cursorIndexOfCurrentIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "current_issue_id");
      final int _cursorIndexOfPrintSubscriptionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "print_subscription_enabled");
      final int _cursorIndexOfFreeConsumable = CursorUtil.getColumnIndexOrThrow(_cursor, "free_consumable");
      final int _cursorIndexOfHideInNativeKiosk = CursorUtil.getColumnIndexOrThrow(_cursor, "hide_in_native_kiosk");
      final int _cursorIndexOfDisplayDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "display_description");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final Publication _result;
      // Only the first row is read; with no row the result is null rather than an exception.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final int _tmpSortIndex;
        // Read without a null check, unlike the strings, because the value goes into a primitive
        // int.
        _tmpSortIndex = _cursor.getInt(_cursorIndexOfSortIndex);
        final String _tmpCurrentIssueId;
        if (_cursor.isNull(_cursorIndexOfCurrentIssueId)) {
          _tmpCurrentIssueId = null;
        } else {
          _tmpCurrentIssueId = _cursor.getString(_cursorIndexOfCurrentIssueId);
        }
        final boolean _tmpPrintSubscriptionEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPrintSubscriptionEnabled);
        // Any nonzero stored value counts as true, so 1 and 2 both read back as true while 0 reads
        // as false.
        _tmpPrintSubscriptionEnabled = _tmp != 0;
        final boolean _tmpFreeConsumable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFreeConsumable);
        _tmpFreeConsumable = _tmp_1 != 0;
        final boolean _tmpHideInNativeKiosk;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHideInNativeKiosk);
        _tmpHideInNativeKiosk = _tmp_2 != 0;
        final String _tmpDisplayDescription;
        if (_cursor.isNull(_cursorIndexOfDisplayDescription)) {
          _tmpDisplayDescription = null;
        } else {
          _tmpDisplayDescription = _cursor.getString(_cursorIndexOfDisplayDescription);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        // All nine values go through the constructor, so no setters follow here, unlike the
        // property mapping.
        _result = new Publication(_tmpId, _tmpSortIndex, _tmpCurrentIssueId, _tmpPrintSubscriptionEnabled, _tmpFreeConsumable, _tmpHideInNativeKiosk, _tmpDisplayDescription, _tmpDisplayName, _tmpThumbnailUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including an exception while mapping, and returns the pooled
      // statement.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertAndReturnId(final Publication publication) {
    // The insert gets its own transaction; if it throws, setTransactionSuccessful is skipped and
    // endTransaction rolls it back.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = insertAdapter.insertAndReturnId(publication);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final Publication publication) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The changed-row count from handle is not passed on; an id with no stored row simply
      // changes nothing.
      updateAdapter.handle(publication);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Adds the row, or rewrites the stored one of the same key when the insert is ignored.
   */
  @Override
  public void insert(final Publication publication) {
    // Insert and update commit separately. Example: an id already stored makes the insert return
    // -1, and the update then overwrites its nine columns, including current_issue_id and the
    // flags; a new id gets its row id back and no update runs.
    if (insertAndReturnId(publication) == -1) {
      update(publication);
    }
  }

  @Override
  public int insertAll(final List<? extends Publication> publications) {
    // One insert-or-update per item, each committed on its own; a later duplicate id overwrites
    // the earlier one, and an exception stops the loop after the earlier items are stored.
    for (Publication publication : publications) {
      insert(publication);
    }
    // Counts the items given, whether added or rewritten; an empty list gives 0.
    return publications.size();
  }
}
