package com.raltalor.purple.android;

import com.raltalor.purple.android.bookmarks.BookmarkRepository;
import com.raltalor.purple.android.bookmarks.PurpleBookmarkManager;

/**
 * Exposes a PurpleBookmarkManager as the BookmarkRepository binding.
 */
public final class BookmarkManagerFactory2 implements h.b.d<BookmarkRepository> {
  private final k.a.a<PurpleBookmarkManager> bookmarkProvider;

  public BookmarkManagerFactory2(k.a.a<PurpleBookmarkManager> bookmarkProvider) {
    this.bookmarkProvider = bookmarkProvider;
  }

  @Override
  public BookmarkRepository get(  ) {
    // Asks the provider for a manager on each call; any reuse depends on that provider.
    return provideBookmarkManager(bookmarkProvider.get());
  }

  public static BookmarkManagerFactory2 create(k.a.a<PurpleBookmarkManager> bookmarkProvider) {
    return new BookmarkManagerFactory2(bookmarkProvider);
  }

  public static BookmarkRepository provideBookmarkManager(PurpleBookmarkManager bookmark) {
    // The result of the bind call is not used; the same manager object is returned.
    AppModule.bindBookmarkStore(bookmark);
    h.b.g_2.e(bookmark);
    // The cast is checked at run time and throws ClassCastException if the manager is not a
    // BookmarkRepository.
    return (BookmarkRepository) bookmark;
  }
}
