/*
 * Dagger factory that builds a PurpleBookmarkManager from the Application, BookmarkDatabase and
 * TrackingService through AppModule.provideBookmarkManager. get() resolves the three providers and
 * forwards the values to the static method. That method's null check covers both the get() path
 * and direct static calls.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.bookmarks.BookmarkDatabase;
import com.raltalor.purple.android.bookmarks.PurpleBookmarkManager;
import com.raltalor.purple.android.tracking.TrackingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for the bookmark manager; it needs the application, database and tracking
 * service.
 */
public final class ProvideBookmarkRepositoryFactory implements Factory<PurpleBookmarkManager> {
  /**
   * Supplies the Application, which is passed first.
   */
  private final Provider<Application> applicationProvider;

  /**
   * Supplies the BookmarkDatabase, which is passed as the second argument.
   */
  private final Provider<BookmarkDatabase> databaseProvider;

  /**
   * Supplies the TrackingService, which is passed as the third argument.
   */
  private final Provider<TrackingService> trackerProvider;

  public ProvideBookmarkRepositoryFactory(Provider<Application> applicationProvider,
      Provider<BookmarkDatabase> databaseProvider, Provider<TrackingService> trackerProvider) {
    this.applicationProvider = applicationProvider;
    this.databaseProvider = databaseProvider;
    this.trackerProvider = trackerProvider;
  }

  public static ProvideBookmarkRepositoryFactory create(Provider<Application> applicationProvider,
      Provider<BookmarkDatabase> databaseProvider, Provider<TrackingService> trackerProvider) {
    return new ProvideBookmarkRepositoryFactory(applicationProvider, databaseProvider, trackerProvider);
  }

  /**
   * Argument order must match AppModule.provideBookmarkManager; a null result throws here instead
   * of reaching callers.
   */
  public static PurpleBookmarkManager provideBookmarkManager(Application application,
      BookmarkDatabase database, TrackingService trackingService) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideBookmarkManager(application, database, trackingService));
  }

  /**
   * Every call resolves all three providers, so a new manager is built each time unless the
   * providers themselves are scoped.
   */
  @Override
  public PurpleBookmarkManager get() {
    // Resolution order is application, then database, then tracker, because Java evaluates
    // arguments from left to right; a provider that throws stops creation before AppModule runs.
    return provideBookmarkManager(applicationProvider.get(), databaseProvider.get(), trackerProvider.get());
  }
}
