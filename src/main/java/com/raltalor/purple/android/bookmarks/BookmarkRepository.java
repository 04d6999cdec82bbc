/*
 * Declares bookmark operations for callers: creating, saving and deleting bookmarks, attaching
 * thumbnails, and reading bookmarks through suspending calls, RxJava streams or a direct list.
 * Methods ending in a Continuation follow the Kotlin suspend convention and return the result or a
 * suspension marker.
 */
package com.raltalor.purple.android.bookmarks;

import android.graphics.Bitmap;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface BookmarkRepository {

    Bookmark createBookmark();

    Object saveBookmark(final Bookmark bookmark, final Continuation<? super Bookmark> cont);

    Bookmark withThumbnail(final Bookmark bookmark, final Bitmap thumbnail);

    Object attachThumbnail(final Bookmark bookmark, final Bitmap thumbnail, final Continuation<? super Bookmark> cont);

    Object getAllBookmarkList(final Continuation<? super List<? extends Bookmark>> cont);

    /**
     * Returns the list directly rather than through a stream or suspension.
     */
    List<Bookmark> getBookmarks(final String issueId, final int page);

    Single<List<Bookmark>> loadBookmarks(final String issueId);

    Object isBookmarked(final String pageId, final Continuation<? super Boolean> cont);

    /**
     * Suspends until the bookmark with the id is deleted; true if it was found and deleted.
     */
    Object deleteBookmark(final String bookmarkId, final Continuation<? super Boolean> cont);

    Flowable<List<Bookmark>> observeBookmarks(
        final String orderBy,
        final int lastItem
    );

    Object removeAllForIssue(final String issueId, final Continuation<? super Unit> cont);

}
