/*
 * Stores and reads per-publication TocSettings rows in the toc_settings table, keyed on
 * publication_id. Writes go through Room adapters built in the constructor. insert tries an INSERT
 * OR IGNORE in one transaction and runs an UPDATE OR ABORT in a second one only when SQLite skips
 * the row. Rows are mapped the same way in both directions: the page-labels flag as 0 or 1, and
 * the TocStyle as a name produced and parsed by one shared TocStyleConverter. findByPublicationId
 * reads at most one row and returns null when none matches.
 */
package com.raltalor.purple.android.catalog.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyleConverter;
import com.raltalor.purple.android.kiosk.purple.model.catalog.TocSettings;

import java.util.Collections;
import java.util.List;

public final class TocSettingsDaoImpl extends PublicationDao2 {
  private final RoomDatabase __db;

  /**
   * The INSERT OR IGNORE adapter. Its -1 result on a skipped row drives the fallback in insert.
   */
  private final EntityInsertionAdapter<TocSettings> __insertionAdapterOfTocSettings;

  /**
   * The UPDATE OR ABORT adapter, keyed on publication_id. update drops the affected-row count that
   * handle returns.
   */
  private final EntityDeletionOrUpdateAdapter<TocSettings> __updateAdapterOfTocSettings;

  /**
   * Initialised before the constructor body runs, so it exists before the adapters are built. All
   * adapter binds and findByPublicationId share this one instance.
   */
  private final TocStyleConverter tocStyleConverter = new TocStyleConverter();

  public TocSettingsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Adapters that no method of this DAO uses are still created.
    new EntityInsertionAdapter<TocSettings>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `toc_settings` (`publication_id`,`page_labels_enabled`,`style`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TocSettings value) {
        if (value.getPublicationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPublicationId());
        }
        final int _tmp;
        if (value.isPageLabelsEnabled()) {
          _tmp = 1;
        } else {
          _tmp = 0;
        }
        stmt.bindLong(2, _tmp);
        final String _tmp_1 = tocStyleConverter.toStyleName(value.getTocStyle());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
      }
    };
    new EntityInsertionAdapter<TocSettings>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `toc_settings` (`publication_id`,`page_labels_enabled`,`style`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TocSettings value) {
        if (value.getPublicationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPublicationId());
        }
        final int _tmp;
        if (value.isPageLabelsEnabled()) {
          _tmp = 1;
        } else {
          _tmp = 0;
        }
        stmt.bindLong(2, _tmp);
        final String _tmp_1 = tocStyleConverter.toStyleName(value.getTocStyle());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfTocSettings = new EntityInsertionAdapter<TocSettings>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `toc_settings` (`publication_id`,`page_labels_enabled`,`style`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TocSettings value) {
        if (value.getPublicationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPublicationId());
        }
        // The flag is stored as an integer: true binds 1 and false binds 0.
        final int _tmp;
        if (value.isPageLabelsEnabled()) {
          _tmp = 1;
        } else {
          _tmp = 0;
        }
        stmt.bindLong(2, _tmp);
        // The style is stored as the converter's name for it, and the column gets NULL when the
        // converter yields null.
        final String _tmp_1 = tocStyleConverter.toStyleName(value.getTocStyle());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<TocSettings>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `toc_settings` WHERE `publication_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TocSettings value) {
        if (value.getPublicationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPublicationId());
        }
      }
    };
    this.__updateAdapterOfTocSettings = new EntityDeletionOrUpdateAdapter<TocSettings>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `toc_settings` SET `publication_id` = ?,`page_labels_enabled` = ?,`style` = ? WHERE `publication_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TocSettings value) {
        if (value.getPublicationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPublicationId());
        }
        final int _tmp;
        if (value.isPageLabelsEnabled()) {
          _tmp = 1;
        } else {
          _tmp = 0;
        }
        stmt.bindLong(2, _tmp);
        final String _tmp_1 = tocStyleConverter.toStyleName(value.getTocStyle());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        // The publication id is bound again for the WHERE clause, so an update can only rewrite
        // the flag and style of the row with that id. A null id matches no row.
        if (value.getPublicationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPublicationId());
        }
      }
    };
  }

  @Override
  public TocSettings findByPublicationId(String publicationId) {
    final String _sql = "SELECT * FROM toc_settings WHERE publication_id = ? LIMIT 1";
    // Takes a query object from Room's pool with one argument slot. It is released in the finally
    // block so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (publicationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, publicationId);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor without copying its rows, and null passes no cancellation signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name, so the order of SELECT * does not matter, and a
      // missing column throws instead of reading the wrong slot.
      final int _cursorIndexOfPublicationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "publication_id");
      final int _cursorIndexOfPageLabelsEnabled = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "page_labels_enabled");
      final int _cursorIndexOfStyle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final TocSettings _result;
      // LIMIT 1 and moveToFirst give at most one row. An unmatched id leaves the cursor empty, and
      // the method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpPublicationId;
        if (_cursor.isNull(_cursorIndexOfPublicationId)) {
          _tmpPublicationId = null;
        } else {
          _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
        }
        final boolean _tmpPageLabelsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPageLabelsEnabled);
        // Any non-zero value counts as true, so a stored 1 reads back as true and 0 as false,
        // matching the binding.
        _tmpPageLabelsEnabled = _tmp != 0;
        final String _tmpStyle;
        if (_cursor.isNull(_cursorIndexOfStyle)) {
          _tmpStyle = null;
        } else {
          _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
        }
        // A NULL style column reaches the converter as null, and whatever TocStyle the converter
        // gives for it is passed on.
        final TocStyle _tmpTocStyle = tocStyleConverter.fromStyleName(_tmpStyle);
        _result = new TocSettings(_tmpPublicationId,_tmpPageLabelsEnabled,_tmpTocStyle);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are released on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertAndReturnId(TocSettings tocSettings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid, or -1 when OR IGNORE makes SQLite skip the row, for example on a
      // publication_id conflict.
      long _result = __insertionAdapterOfTocSettings.insertAndReturnId(tocSettings);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(TocSettings tocSettings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTocSettings.handle(tocSettings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Lists no converters to be supplied, since this DAO creates its TocStyleConverter directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Adds the row, or rewrites the stored one of the same key when the insert is ignored.
   */
  @Override
  public void insert(final TocSettings tocSettings) {
    // For a publication that is already stored, the insert returns -1 and update overwrites its
    // flag and style. For a new one the update is skipped.
    if (insertAndReturnId(tocSettings) == -1) {
      update(tocSettings);
    }
  }

  @Override
  public int insertAll(final List<? extends TocSettings> tocSettingss) {
    // Elements are written one by one, each in its own transactions, so a failure partway through
    // leaves the earlier ones stored. An empty list returns 0.
    for (TocSettings tocSettings : tocSettingss) {
      insert(tocSettings);
    }
    return tocSettingss.size();
  }
}
