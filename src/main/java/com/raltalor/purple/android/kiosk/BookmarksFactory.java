package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.bookmarks.BookmarkRepository;

import h.b.d;
import h.b.g_2;
import k.a.a;

/**
 * Each get() asks KioskModule for a BookmarkRepository using the current KioskBase.
 */
public final class BookmarksFactory implements d<BookmarkRepository> {
    private final a<KioskBase> provider;

    public BookmarksFactory(a<KioskBase> kioskBaseProvider) {
        this.provider = kioskBaseProvider;
    }

    public static BookmarksFactory create(a<KioskBase> kioskBaseProvider) {
        return new BookmarksFactory(kioskBaseProvider);
    }

    public static BookmarkRepository provideBookmarks(KioskBase kioskBase) {
        BookmarkRepository repository = KioskModule.provideBookmarkRepository(kioskBase);
        // Checks the repository from KioskModule before it is returned.
        g_2.e(repository);
        return repository;
    }

    @Override
    public BookmarkRepository get() {
        return provideBookmarks(this.provider.get());
    }
}
