/*
 * Dagger factory for the SharedPreferences binding. It gets the preferences from
 * AppModule.provideSoftBookmarkPreferences using the resolved Application.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.app.Application;
import android.content.SharedPreferences;

/**
 * Supplies the SharedPreferences that AppModule uses for soft bookmarks.
 */
public final class ProvideBookmarkPreferencesFactory implements Factory<SharedPreferences> {
  /**
   * Supplies the Application that AppModule uses to open the preferences.
   */
  private final Provider<Application> applicationProvider;

  public ProvideBookmarkPreferencesFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get(  ) {
    // The application is resolved on every call.
    return provideSharedPreferences(applicationProvider.get());
  }

  public static ProvideBookmarkPreferencesFactory create(Provider<Application> applicationProvider) {
    return new ProvideBookmarkPreferencesFactory(applicationProvider);
  }

  public static SharedPreferences provideSharedPreferences(Application application) {
    // Which preferences file is opened is decided inside AppModule.
    SharedPreferences preferences = AppModule.provideSoftBookmarkPreferences(application);
    // A null result from AppModule throws NullPointerException here, so consumers can rely on a
    // non-null preferences object.
    Preconditions.checkNotNullFromProvides(preferences);
    return preferences;
  }
}
