package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.content.ContentManager;

/**
 * Builds the ContentManager from the Application through AppModule.
 */
public final class ContentStoreFactory implements h.b.d<ContentManager> {
  private final k.a.a<Application> applicationProvider;

  public ContentStoreFactory(k.a.a<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ContentManager get(  ) {
    // The application is requested on every call, so each call may yield a new manager.
    return provideContentStore(applicationProvider.get());
  }

  public static ContentStoreFactory create(k.a.a<Application> applicationProvider) {
    return new ContentStoreFactory(applicationProvider);
  }

  public static ContentManager provideContentStore(Application application) {
    // All setup of the content manager happens in AppModule.
    ContentManager contentManager = AppModule.provideContentManager(application);
    h.b.g_2.e(contentManager);
    return contentManager;
  }
}
