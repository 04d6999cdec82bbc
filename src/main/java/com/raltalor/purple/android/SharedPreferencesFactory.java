package com.raltalor.purple.android;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Supplies the SharedPreferences that AppModule uses for soft bookmarks.
 */
public final class SharedPreferencesFactory implements h.b.d<SharedPreferences> {
  private final k.a.a<Application> applicationProvider;

  public SharedPreferencesFactory(k.a.a<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get(  ) {
    // The application is resolved on every call.
    return provideSharedPreferences(applicationProvider.get());
  }

  public static SharedPreferencesFactory create(k.a.a<Application> applicationProvider) {
    return new SharedPreferencesFactory(applicationProvider);
  }

  public static SharedPreferences provideSharedPreferences(Application application) {
    // Which preferences file is opened is decided inside AppModule.
    SharedPreferences preferences = AppModule.provideSoftBookmarkPreferences(application);
    h.b.g_2.e(preferences);
    return preferences;
  }
}
