/*
 * Declares a small key-value store for soft-bookmark state bytes keyed by id and for one optional
 * last content id, the latter exposed through RxJava types.
 */
package com.raltalor.purple.android.bookmarks;

import com.google.common.base.Optional;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * BookmarkStore holds soft bookmarks and the last content id.
 */
public interface BookmarkStore {

    Single<Optional<String>> observeLastContentId();

    byte[] loadSoftBookmark(final String softBookmarkId);

    void saveSoftBookmark(final String softBookmarkId, final byte[] state);

    Completable clearLastContentId();

    Completable setLastContentId(final String issueId);

    void removeSoftBookmark(final String softBookmarkId);

    interface Listener {

        void onChanged();
    }

}
