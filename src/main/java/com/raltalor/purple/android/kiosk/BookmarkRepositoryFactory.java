/*
 * Supplies a BookmarkStore to Dagger by taking a KioskBase from its provider and passing it to
 * KioskModule.provideBookmarkManager; nothing is cached, so every get() repeats both steps.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.bookmarks.BookmarkStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BookmarkRepositoryFactory implements Factory<BookmarkStore> {
  private final Provider<KioskBase> hostProvider;

  public BookmarkRepositoryFactory(Provider<KioskBase> hostProvider) {
    this.hostProvider = hostProvider;
  }

  @Override
  public BookmarkStore get() {
    return provideBookmarkRepository(hostProvider.get());
  }

  public static BookmarkRepositoryFactory create(Provider<KioskBase> hostProvider) {
    return new BookmarkRepositoryFactory(hostProvider);
  }

  /**
   * Static, so it can be called with a KioskBase already in hand; checkNotNullFromProvides throws
   * NullPointerException if the module returns null, so callers never receive null.
   */
  public static BookmarkStore provideBookmarkRepository(KioskBase host) {
    return Preconditions.checkNotNullFromProvides(KioskModule.provideBookmarkManager(host));
  }
}
