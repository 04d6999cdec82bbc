package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.bookmarks.BookmarkStore;

import h.b.d;
import h.b.g_2;

/**
 * Supplies the bookmark store taken from the context accessor; the result is passed through g_2.e
 * before it is returned.
 */
public final class BookmarkManagerFactory implements d<BookmarkStore> {

    private final PresenterContextAccessor module;

    public BookmarkManagerFactory(PresenterContextAccessor module) {
        this.module = module;
    }

    public static BookmarkManagerFactory create(PresenterContextAccessor module) {
        return new BookmarkManagerFactory(module);
    }

    public static BookmarkStore provideBookmarkManager(PresenterContextAccessor instance) {
        return g_2.e(instance.getSoftBookmarkManager());
    }

    @Override
    public BookmarkStore get() {
        return provideBookmarkManager(module);
    }
}
