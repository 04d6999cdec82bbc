/*
 * Dagger factory that builds a BookmarkStore by passing the resolved SharedPreferences to
 * AppModule.provideBookmarkStore. Whether calls share one store depends on AppModule and on how
 * the binding is scoped.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.content.SharedPreferences;

import com.raltalor.purple.android.bookmarks.BookmarkStore;

/**
 * Builds a BookmarkStore backed by the given SharedPreferences.
 */
public final class ProvideBookmarkStoreFactory implements Factory<BookmarkStore> {
  /**
   * The only input; the store is backed by whatever preferences object this provider returns.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  public ProvideBookmarkStoreFactory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BookmarkStore get(  ) {
    // The preferences are resolved freshly on every call.
    return provideBookmarkStore(preferencesProvider.get());
  }

  public static ProvideBookmarkStoreFactory create(Provider<SharedPreferences> preferencesProvider) {
    return new ProvideBookmarkStoreFactory(preferencesProvider);
  }

  public static BookmarkStore provideBookmarkStore(SharedPreferences preferences) {
    // Creation is left to AppModule; this method only passes the preferences through.
    BookmarkStore bookmarkStore = AppModule.provideBookmarkStore(preferences);
    // A null store from AppModule throws NullPointerException here, so it never reaches an
    // injection site.
    Preconditions.checkNotNullFromProvides(bookmarkStore);
    return bookmarkStore;
  }
}
