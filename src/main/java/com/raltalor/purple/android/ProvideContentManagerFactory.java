/*
 * Dagger factory for the ContentManager. It resolves the Application and returns what
 * AppModule.provideContentManager builds from it, rejecting null.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.app.Application;

import com.raltalor.purple.android.content.ContentManager;

/**
 * Builds the ContentManager from the Application through AppModule.
 */
public final class ProvideContentManagerFactory implements Factory<ContentManager> {
  /**
   * The only input; it is resolved through this provider, never stored beyond the provider
   * reference.
   */
  private final Provider<Application> applicationProvider;

  public ProvideContentManagerFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ContentManager get(  ) {
    // The application is requested on every call, so each call may yield a new manager.
    return provideContentStore(applicationProvider.get());
  }

  public static ProvideContentManagerFactory create(Provider<Application> applicationProvider) {
    return new ProvideContentManagerFactory(applicationProvider);
  }

  /**
   * Although it is named provideContentStore, this method returns the ContentManager from the
   * module's provideContentManager method.
   */
  public static ContentManager provideContentStore(Application application) {
    // All setup of the content manager happens in AppModule.
    ContentManager contentManager = AppModule.provideContentManager(application);
    // A null manager from AppModule throws NullPointerException here, so callers always receive a
    // non-null ContentManager.
    Preconditions.checkNotNullFromProvides(contentManager);
    return contentManager;
  }
}
