/*
 * Dagger factory for the BookmarkDatabase. It resolves the Application and asks
 * AppModule.provideBookmarkDatabase to build the database from it. Each get() calls the module
 * again, so whether one database is shared depends on AppModule or on how the binding is scoped.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.bookmarks.BookmarkDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for the bookmark database; only the application is needed to build it.
 */
public final class ProvideBookmarkDatabaseFactory implements Factory<BookmarkDatabase> {
  /**
   * The only input; it is resolved through this provider on every get().
   */
  private final Provider<Application> applicationProvider;

  public ProvideBookmarkDatabaseFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static ProvideBookmarkDatabaseFactory create(Provider<Application> applicationProvider) {
    return new ProvideBookmarkDatabaseFactory(applicationProvider);
  }

  /**
   * Static entry used by generated code; null from AppModule.provideBookmarkDatabase throws here.
   */
  public static BookmarkDatabase provideBookmarkDatabase(Application application) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideBookmarkDatabase(application));
  }

  @Override
  public BookmarkDatabase get() {
    // get() goes through the static method so that it gets the same null check.
    return provideBookmarkDatabase(applicationProvider.get());
  }
}
