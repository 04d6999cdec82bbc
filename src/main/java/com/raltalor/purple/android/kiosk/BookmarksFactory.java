/*
 * Supplies the BookmarkRepository for dependency injection by resolving a KioskBase and passing it
 * to KioskModule.provideBookmarkRepository, failing fast if that returns null.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.bookmarks.BookmarkRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BookmarksFactory implements Factory<BookmarkRepository> {
    private final Provider<KioskBase> provider;

    public BookmarksFactory(Provider<KioskBase> kioskBaseProvider) {
        this.provider = kioskBaseProvider;
    }

    public static BookmarksFactory create(Provider<KioskBase> kioskBaseProvider) {
        return new BookmarksFactory(kioskBaseProvider);
    }

    public static BookmarkRepository provideBookmarks(KioskBase kioskBase) {
        BookmarkRepository repository = KioskModule.provideBookmarkRepository(kioskBase);
        // Throws NullPointerException when the module returns null, so callers of get() never
        // receive a null repository.
        Preconditions.checkNotNullFromProvides(repository);
        return repository;
    }

    @Override
    public BookmarkRepository get() {
        // The KioskBase is fetched on every call, so each get() asks the module afresh.
        return provideBookmarks(this.provider.get());
    }
}
