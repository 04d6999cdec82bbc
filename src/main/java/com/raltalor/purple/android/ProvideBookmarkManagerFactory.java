/*
 * Dagger factory that exposes the resolved PurpleBookmarkManager as the BookmarkRepository
 * binding. It returns the same object cast to the interface. AppModule.bindBookmarkStore is called
 * with the manager, but its result is discarded, so callers get exactly the manager from the
 * provider.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.bookmarks.PurpleBookmarkManager;

/**
 * Exposes a PurpleBookmarkManager as the BookmarkRepository binding.
 */
public final class ProvideBookmarkManagerFactory implements Factory<BookmarkRepository> {
  /**
   * Supplies the manager that becomes the repository; no wrapping or copying happens in this
   * class.
   */
  private final Provider<PurpleBookmarkManager> bookmarkProvider;

  public ProvideBookmarkManagerFactory(Provider<PurpleBookmarkManager> bookmarkProvider) {
    this.bookmarkProvider = bookmarkProvider;
  }

  @Override
  public BookmarkRepository get(  ) {
    // Asks the provider for a manager on each call; any reuse depends on that provider.
    return provideBookmarkManager(bookmarkProvider.get());
  }

  public static ProvideBookmarkManagerFactory create(Provider<PurpleBookmarkManager> bookmarkProvider) {
    return new ProvideBookmarkManagerFactory(bookmarkProvider);
  }

  public static BookmarkRepository provideBookmarkManager(PurpleBookmarkManager bookmark) {
    // The result of the bind call is not used; the same manager object is returned.
    AppModule.bindBookmarkStore(bookmark);
    // The null check runs before the cast, so a null from the bookmark provider throws
    // NullPointerException here instead of being cast and returned.
    Preconditions.checkNotNullFromProvides(bookmark);
    // The cast is checked at run time and throws ClassCastException if the manager is not a
    // BookmarkRepository.
    return (BookmarkRepository) bookmark;
  }
}
