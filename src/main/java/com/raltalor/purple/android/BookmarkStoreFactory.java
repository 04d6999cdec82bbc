package com.raltalor.purple.android;

import android.content.SharedPreferences;

import com.raltalor.purple.android.bookmarks.BookmarkStore;

/**
 * Builds a BookmarkStore backed by the given SharedPreferences.
 */
public final class BookmarkStoreFactory implements h.b.d<BookmarkStore> {
  private final k.a.a<SharedPreferences> preferencesProvider;

  public BookmarkStoreFactory(k.a.a<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BookmarkStore get(  ) {
    // The preferences are resolved freshly on every call.
    return provideBookmarkStore(preferencesProvider.get());
  }

  public static BookmarkStoreFactory create(k.a.a<SharedPreferences> preferencesProvider) {
    return new BookmarkStoreFactory(preferencesProvider);
  }

  public static BookmarkStore provideBookmarkStore(SharedPreferences preferences) {
    // Creation is left to AppModule; this method only passes the preferences through.
    BookmarkStore bookmarkStore = AppModule.provideBookmarkStore(preferences);
    h.b.g_2.e(bookmarkStore);
    return bookmarkStore;
  }
}
