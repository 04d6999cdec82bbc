/*
 * Supplies the accessor's BookmarkRepository as a Dagger Factory of that type. get() passes the
 * stored accessor to the static provideBookmarkManager, so the repository is looked up anew on
 * each request.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.bookmarks.BookmarkRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BookmarkManagerFactory2 implements Factory<BookmarkRepository> {
    private final PresenterContextAccessor accessor;

    public BookmarkManagerFactory2(PresenterContextAccessor presenterContextAccessor) {
        this.accessor = presenterContextAccessor;
    }

    public static BookmarkManagerFactory2 create(PresenterContextAccessor presenterContextAccessor) {
        return new BookmarkManagerFactory2(presenterContextAccessor);
    }

    public static BookmarkRepository provideBookmarkManager(PresenterContextAccessor presenterContextAccessor) {
        BookmarkRepository repository = presenterContextAccessor.getBookmarkRepository();
        // A null repository from the accessor fails here through checkNotNullFromProvides rather
        // than reaching consumers.
        Preconditions.checkNotNullFromProvides(repository);
        return repository;
    }

    @Override
    public BookmarkRepository get() {
        return provideBookmarkManager(this.accessor);
    }
}
