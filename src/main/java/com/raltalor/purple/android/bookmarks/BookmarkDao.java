/*
 * Declares bookmark queries over PurpleBookmark on top of the shared insert, update and delete
 * methods, mixing RxJava streams with Kotlin-style suspending calls.
 */
package com.raltalor.purple.android.bookmarks;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface BookmarkDao extends BaseDao<PurpleBookmark> {

    /**
     * Methods with a trailing Continuation follow the Kotlin suspend calling convention and return
     * either the result or a suspension marker.
     */
    Object getAllBookmarks(Continuation<? super List<PurpleBookmark>> continuation);

    Single<List<PurpleBookmark>> observeBookmarksByIssue(String issueId);

    Object getBookmarksByIssue(String issueId, Continuation<? super List<PurpleBookmark>> cont);

    Object getBookmarkById(String bookmarkId, Continuation<? super PurpleBookmark> cont);

    /**
     * Bookmarks of one issue and page; the stream re-emits when the table changes.
     */
    Flowable<List<PurpleBookmark>> observeBookmarksPaged(String issueId, int page);

    Flowable<Long> observeBookmarkCount();
}
