package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.bookmarks.BookmarkRepository;

import h.b.d;
import h.b.g_2;

/**
 * Fetches the bookmark repository from the accessor on each get().
 */
public final class BookmarkManagerFactory2 implements d<BookmarkRepository> {
    private final PresenterContextAccessor accessor;

    public BookmarkManagerFactory2(PresenterContextAccessor presenterContextAccessor) {
        this.accessor = presenterContextAccessor;
    }

    public static BookmarkManagerFactory2 create(PresenterContextAccessor presenterContextAccessor) {
        return new BookmarkManagerFactory2(presenterContextAccessor);
    }

    public static BookmarkRepository provideBookmarkManager(PresenterContextAccessor presenterContextAccessor) {
        BookmarkRepository repository = presenterContextAccessor.getBookmarkRepository();
        // Null check on the fetched repository, so a missing one fails at provision instead of at
        // use.
        g_2.e(repository);
        return repository;
    }

    @Override
    public BookmarkRepository get() {
        return provideBookmarkManager(this.accessor);
    }
}
