/*
 * Persists PurpleBookmark rows in the bookmarks table of a Room database. It reads them back as
 * coroutine results, RxJava Singles, or Flowables that re-query whenever the table changes. Writes
 * go through three statement adapters built in the constructor; insert and update share
 * bindBookmark, so both bind the twenty columns identically. Every row read goes through
 * queryList, which maps cursor columns by name onto the PurpleBookmark constructor. createFlowable
 * adds change tracking through the database's invalidation tracker.
 */
package com.raltalor.purple.android.bookmarks;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room-style implementation of {@link BookmarkDao} for the bookmarks table; customData is stored as
 * JSON text through {@link CustomDataJson}.
 */
public final class BookmarkDaoImpl implements BookmarkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PurpleBookmark> __insertionAdapterOfPurpleBookmark;

  /**
   * Turns customData into JSON text when binding and back when reading, so that column always
   * holds a string.
   */
  private final CustomDataJson __customDataJson = new CustomDataJson();

  private final EntityDeletionOrUpdateAdapter<PurpleBookmark> __deletionAdapterOfPurpleBookmark;

  private final EntityDeletionOrUpdateAdapter<PurpleBookmark> __updateAdapterOfPurpleBookmark;

  public BookmarkDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPurpleBookmark = new EntityInsertionAdapter<PurpleBookmark>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a constraint conflict, for example on a unique id, deletes the old
        // row and writes this one instead of failing.
        return "INSERT OR REPLACE INTO `bookmarks` (`id`,`issue_id`,`content_name`,`issue_type`,`section`,`title`,`page`,`page_label`,`note`,`thumbnail_path`,`presenter`,`state`,`created`,`legacy`,`pageId`,`pageAlias`,`sharingEnabled`,`sharingText`,`sharingUrl`,`customData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PurpleBookmark value) {
        bindBookmark(stmt, value);
      }
    };
    this.__deletionAdapterOfPurpleBookmark = new EntityDeletionOrUpdateAdapter<PurpleBookmark>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `bookmarks` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PurpleBookmark value) {
        // id must be non-null: unlike the nullable columns, it goes to bindString without a null
        // branch.
        stmt.bindString(1, value.id);
      }
    };
    this.__updateAdapterOfPurpleBookmark = new EntityDeletionOrUpdateAdapter<PurpleBookmark>(__db) {
      @Override
      public String createQuery() {
        // Both the SET id and the WHERE id are bound from value.id, so an update never changes a
        // row's key. OR ABORT makes a constraint conflict undo this statement and throw.
        return "UPDATE OR ABORT `bookmarks` SET `id` = ?,`issue_id` = ?,`content_name` = ?,`issue_type` = ?,`section` = ?,`title` = ?,`page` = ?,`page_label` = ?,`note` = ?,`thumbnail_path` = ?,`presenter` = ?,`state` = ?,`created` = ?,`legacy` = ?,`pageId` = ?,`pageAlias` = ?,`sharingEnabled` = ?,`sharingText` = ?,`sharingUrl` = ?,`customData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PurpleBookmark value) {
        bindBookmark(stmt, value);
        // Index 21 is the WHERE placeholder that follows the twenty SET columns.
        stmt.bindString(21, value.id);
      }
    };
  }

  /**
   * Binds placeholders 1 to 20 in the column order of the INSERT and UPDATE texts. Adding or
   * moving a column means changing both queries, this method and queryList together.
   */
  private void bindBookmark(SupportSQLiteStatement stmt, PurpleBookmark value) {
    stmt.bindString(1, value.id);
    bindNullable(stmt, 2, value.issueId);
    bindNullable(stmt, 3, value.contentName);
    stmt.bindString(4, value.issueType);
    bindNullable(stmt, 5, value.section);
    bindNullable(stmt, 6, value.title);
    // Nullable Integer and Long fields are checked by hand, because bindLong takes a primitive and
    // would fail when unboxing null.
    if (value.pageIndex == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindLong(7, value.pageIndex);
    }
    bindNullable(stmt, 8, value.pageLabel);
    bindNullable(stmt, 9, value.note);
    bindNullable(stmt, 10, value.thumbnailPath);
    bindNullable(stmt, 11, value.presenter);
    // A null state becomes SQL NULL, not an empty blob.
    if (value.state == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindBlob(12, value.state);
    }
    if (value.created == null) {
      stmt.bindNull(13);
    } else {
      stmt.bindLong(13, value.created);
    }
    // Booleans are stored as 1 or 0.
    stmt.bindLong(14, value.legacy ? 1 : 0);
    bindNullable(stmt, 15, value.pageId);
    bindNullable(stmt, 16, value.pageAlias);
    stmt.bindLong(17, value.sharingEnabled ? 1 : 0);
    bindNullable(stmt, 18, value.sharingText);
    bindNullable(stmt, 19, value.sharingUrl);
    // customData has no null branch: the text from toJson is bound whatever the field holds.
    stmt.bindString(20, __customDataJson.toJson(value.customData));
  }

  private static void bindNullable(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final PurpleBookmark object) {
    // Throws IllegalStateException when called inside a suspending Room transaction, because this
    // write blocks.
    __db.assertNotSuspendingTransaction();
    // Each write runs in its own transaction, so it is all or nothing. endTransaction in finally
    // rolls back if the adapter throws before setTransactionSuccessful.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPurpleBookmark.insert(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final PurpleBookmark object) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, so it returns 0 when no row has this id.
      _total += __updateAdapterOfPurpleBookmark.handle(object);
      __db.setTransactionSuccessful();
      // The value is returned from inside try; finally still ends the transaction, which commits
      // because it was marked successful.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final PurpleBookmark object) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 0 when no bookmark with this id exists; deleting a missing row is not an error.
      _total += __deletionAdapterOfPurpleBookmark.handle(object);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A suspending read. CoroutinesRoom.execute runs the query off the caller's thread and outside a
   * transaction. Cancelling the coroutine fires the cancellation signal, which aborts the cursor
   * query.
   */
  @Override
  public Object getAllBookmarks(final Continuation<? super List<PurpleBookmark>> continuation) {
    final String _sql = "SELECT * FROM bookmarks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, () -> queryList(_statement, _cancellationSignal, true), continuation);
  }

  @Override
  public Single<List<PurpleBookmark>> observeBookmarksByIssue(final String issueId) {
    final RoomSQLiteQuery _statement = byIssueQuery(issueId);
    // Single.fromCallable runs the query on whichever thread subscribes; no scheduler is set here.
    return Single.fromCallable(() -> queryList(_statement, null, true));
  }

  @Override
  public Object getBookmarksByIssue(final String issueId, final Continuation<? super List<PurpleBookmark>> cont) {
    final RoomSQLiteQuery _statement = byIssueQuery(issueId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, () -> queryList(_statement, _cancellationSignal, true), cont);
  }

  @Override
  public Object getBookmarkById(final String bookmarkId, final Continuation<? super PurpleBookmark> cont) {
    final String _sql = "SELECT * FROM bookmarks WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindNullable(_statement, 1, bookmarkId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, () -> {
      final List<PurpleBookmark> _result = queryList(_statement, _cancellationSignal, true);
      // An unknown id, including a null one, gives null instead of an exception. Only the first
      // row is used if several match.
      return _result.isEmpty() ? null : _result.get(0);
    }, cont);
  }

  @Override
  public Flowable<List<PurpleBookmark>> observeBookmarksPaged(final String issueId, final int page) {
    final String _sql = "SELECT * FROM bookmarks WHERE issue_id = ? AND page = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    bindNullable(_statement, 1, issueId);
    _statement.bindLong(2, page);
    // release is false: the Flowable re-runs this same statement after every table change, so the
    // statement must stay usable.
    return createFlowable(() -> queryList(_statement, null, false));
  }

  @Override
  public Flowable<Long> observeBookmarkCount() {
    final String _sql = "SELECT COUNT(*) FROM bookmarks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return createFlowable(() -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // COUNT(*) always yields one row; the 0L fallback covers a cursor that has none.
        return _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
      } finally {
        _cursor.close();
      }
    });
  }

  private RoomSQLiteQuery byIssueQuery(final String issueId) {
    final String _sql = "SELECT * FROM bookmarks WHERE issue_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null issueId binds NULL, and issue_id = NULL is never true in SQL. Bookmarks without an
    // issue therefore never come back from this query, nor from observeBookmarksPaged.
    bindNullable(_statement, 1, issueId);
    return _statement;
  }

  /**
   * Runs the query and reads every row; a one-shot statement is released afterwards, one kept by
   * an observing stream is run again on each change.
   */
  private List<PurpleBookmark> queryList(final RoomSQLiteQuery _statement,
      final CancellationSignal _cancellationSignal, final boolean release) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
    try {
      // Column positions are looked up by name once per query, so the column order of SELECT *
      // does not matter. A missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_id");
      final int _cursorIndexOfContentName = CursorUtil.getColumnIndexOrThrow(_cursor, "content_name");
      final int _cursorIndexOfIssueType = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_type");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfPageLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "page_label");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
      final int _cursorIndexOfPresenter = CursorUtil.getColumnIndexOrThrow(_cursor, "presenter");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLegacy = CursorUtil.getColumnIndexOrThrow(_cursor, "legacy");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
      final int _cursorIndexOfPageAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "pageAlias");
      final int _cursorIndexOfSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingEnabled");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingText");
      final int _cursorIndexOfSharingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sharingUrl");
      final int _cursorIndexOfCustomData = CursorUtil.getColumnIndexOrThrow(_cursor, "customData");
      // getCount sizes the list up front; for example, 12 rows give capacity 12 and no regrowth.
      final List<PurpleBookmark> _result = new ArrayList<PurpleBookmark>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Arguments follow the PurpleBookmark constructor order. id and issue_type are read
        // without a null check; every other nullable column maps SQL NULL to null. legacy and
        // sharingEnabled become true for any nonzero value.
        final PurpleBookmark _item = new PurpleBookmark(
            _cursor.getString(_cursorIndexOfId),
            _cursor.isNull(_cursorIndexOfIssueId) ? null : _cursor.getString(_cursorIndexOfIssueId),
            _cursor.isNull(_cursorIndexOfContentName) ? null : _cursor.getString(_cursorIndexOfContentName),
            _cursor.getString(_cursorIndexOfIssueType),
            _cursor.isNull(_cursorIndexOfSection) ? null : _cursor.getString(_cursorIndexOfSection),
            _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle),
            _cursor.isNull(_cursorIndexOfPage) ? null : _cursor.getInt(_cursorIndexOfPage),
            _cursor.isNull(_cursorIndexOfPageLabel) ? null : _cursor.getString(_cursorIndexOfPageLabel),
            _cursor.isNull(_cursorIndexOfNote) ? null : _cursor.getString(_cursorIndexOfNote),
            _cursor.isNull(_cursorIndexOfThumbnailPath) ? null : _cursor.getString(_cursorIndexOfThumbnailPath),
            _cursor.isNull(_cursorIndexOfPresenter) ? null : _cursor.getString(_cursorIndexOfPresenter),
            _cursor.isNull(_cursorIndexOfState) ? null : _cursor.getBlob(_cursorIndexOfState),
            _cursor.isNull(_cursorIndexOfCreated) ? null : _cursor.getLong(_cursorIndexOfCreated),
            _cursor.getInt(_cursorIndexOfLegacy) != 0,
            _cursor.isNull(_cursorIndexOfPageId) ? null : _cursor.getString(_cursorIndexOfPageId),
            _cursor.isNull(_cursorIndexOfPageAlias) ? null : _cursor.getString(_cursorIndexOfPageAlias),
            _cursor.getInt(_cursorIndexOfSharingEnabled) != 0,
            _cursor.isNull(_cursorIndexOfSharingText) ? null : _cursor.getString(_cursorIndexOfSharingText),
            _cursor.isNull(_cursorIndexOfSharingUrl) ? null : _cursor.getString(_cursorIndexOfSharingUrl),
            __customDataJson.fromJson(_cursor.isNull(_cursorIndexOfCustomData) ? null : _cursor.getString(_cursorIndexOfCustomData)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      if (release) {
        _statement.release();
      }
    }
  }

  /**
   * Emits the query result on subscription and again after every change to the bookmarks table,
   * querying on Room's query executor.
   */
  private <T> Flowable<T> createFlowable(final Callable<T> query) {
    // Subscription, disposal and every re-query run on Room's query executor, not on the caller's
    // thread.
    final Scheduler _scheduler = Schedulers.from(__db.getQueryExecutor());
    // Each signal subscribes to this Maybe again, which calls the query anew.
    final Maybe<T> _maybe = Maybe.fromCallable(query);
    // The emitted objects only signal that a query is due; their content, a set of table names, is
    // never read. LATEST keeps only the newest pending signal. A burst of changes during a running
    // query therefore leads to one more query, not one per change.
    return Flowable.<Object>create(emitter -> {
      final InvalidationTracker.Observer _observer = new InvalidationTracker.Observer("bookmarks") {
        @Override
        public void onInvalidated(@NonNull Set<String> tables) {
          // Invalidations that arrive after cancellation are dropped instead of queueing a query.
          if (!emitter.isCancelled()) {
            emitter.onNext(tables);
          }
        }
      };
      // The observer is registered only for a live subscriber, and the disposable removes it when
      // the subscriber cancels. The tracker therefore keeps no observer past the stream's life.
      if (!emitter.isCancelled()) {
        __db.getInvalidationTracker().addObserver(_observer);
        emitter.setDisposable(Disposables.fromAction(() -> __db.getInvalidationTracker().removeObserver(_observer)));
      }
      if (!emitter.isCancelled()) {
        // This initial empty set triggers the first query, so a subscriber receives the current
        // rows before any change happens.
        emitter.onNext(Collections.emptySet());
      }
    }, BackpressureStrategy.LATEST)
        .subscribeOn(_scheduler)
        .unsubscribeOn(_scheduler)
        .observeOn(_scheduler)
        .flatMapMaybe(o -> _maybe);
  }

  /**
   * Returns an empty list: no type converters are registered, and customData is converted by hand
   * through CustomDataJson.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
