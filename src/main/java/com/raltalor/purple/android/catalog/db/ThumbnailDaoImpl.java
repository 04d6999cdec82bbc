/*
 * Writes Thumbnail rows to the thumbnails table through Room adapters that are built once in the
 * constructor and kept for the life of the DAO. An insert first runs an INSERT OR IGNORE in its
 * own transaction. Only when SQLite reports that no row was added does it run an UPDATE keyed on
 * id, in a second transaction, so the call either adds or overwrites. insertAll repeats that step
 * for each element. Every Thumbnail field is bound as text, and the column list order fixes which
 * getter fills which placeholder.
 */
package com.raltalor.purple.android.catalog.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.kiosk.purple.model.catalog.Thumbnail;

import java.util.Collections;
import java.util.List;

public final class ThumbnailDaoImpl extends IssueDao2 {
  /**
   * The one database that every adapter and every transaction call in this DAO goes through.
   */
  private final RoomDatabase __db;

  /**
   * The INSERT OR IGNORE adapter. When SQLite skips a row, insertAndReturnId yields -1 instead of
   * throwing, and that lets insert fall back to update.
   */
  private final EntityInsertionAdapter<Thumbnail> __insertionAdapterOfThumbnail_1;

  /**
   * The UPDATE OR ABORT adapter, keyed on id. handle returns the affected row count, but update
   * discards it, so updating a row that is not stored changes nothing and reports nothing.
   */
  private final EntityDeletionOrUpdateAdapter<Thumbnail> __updateAdapterOfThumbnail;

  public ThumbnailDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Adapters and statements that no method of this DAO uses are still created.
    new EntityInsertionAdapter<Thumbnail>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `thumbnails` (`id`,`kind`,`url`,`issue_id`,`publication_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Thumbnail value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getKind() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKind());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getIssueId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIssueId());
        }
        if (value.getPublicationId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPublicationId());
        }
      }
    };
    new EntityInsertionAdapter<Thumbnail>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `thumbnails` (`id`,`kind`,`url`,`issue_id`,`publication_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Thumbnail value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getKind() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKind());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getIssueId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIssueId());
        }
        if (value.getPublicationId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPublicationId());
        }
      }
    };
    this.__insertionAdapterOfThumbnail_1 = new EntityInsertionAdapter<Thumbnail>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `thumbnails` (`id`,`kind`,`url`,`issue_id`,`publication_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Thumbnail value) {
        // Placeholders 1 to 5 follow the column order id, kind, url, issue_id, publication_id, and
        // a null getter result is bound as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getKind() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKind());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getIssueId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIssueId());
        }
        if (value.getPublicationId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPublicationId());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<Thumbnail>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `thumbnails` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Thumbnail value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfThumbnail = new EntityDeletionOrUpdateAdapter<Thumbnail>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `thumbnails` SET `id` = ?,`kind` = ?,`url` = ?,`issue_id` = ?,`publication_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Thumbnail value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getKind() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKind());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getIssueId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIssueId());
        }
        if (value.getPublicationId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPublicationId());
        }
        // The id is bound a second time for the WHERE clause, so the row keeps its key. A null id
        // matches no row, because WHERE id = NULL is never true in SQL.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId());
        }
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM thumbnails WHERE publication_id = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM thumbnails WHERE issue_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertAndReturnId(Thumbnail thumbnail) {
    // Room's guard against making this blocking call inside a suspending transaction. The insert
    // then commits only if setTransactionSuccessful is reached before endTransaction in the
    // finally block.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid, or -1 when the OR IGNORE clause makes SQLite skip the row, for
      // example on a conflicting id.
      long _result = __insertionAdapterOfThumbnail_1.insertAndReturnId(thumbnail);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Thumbnail thumbnail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfThumbnail.handle(thumbnail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Lists no type converters, since every Thumbnail column is bound as a plain string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Adds the row, or rewrites the stored one of the same key when the insert is ignored.
   */
  @Override
  public void insert(final Thumbnail thumbnail) {
    // For an id that is already stored, the insert returns -1 and update rewrites kind, url,
    // issue_id and publication_id. For a new id the update is skipped. The two steps run in
    // separate transactions, not in one.
    if (insertAndReturnId(thumbnail) == -1) {
      update(thumbnail);
    }
  }

  @Override
  public int insertAll(final List<? extends Thumbnail> thumbnails) {
    // Each element goes through insert on its own, so a failure partway through leaves the earlier
    // elements written. An empty list writes nothing and returns 0.
    for (Thumbnail thumbnail : thumbnails) {
      insert(thumbnail);
    }
    // The size counts every element, whether it was newly inserted or overwrote a stored row.
    return thumbnails.size();
  }
}
