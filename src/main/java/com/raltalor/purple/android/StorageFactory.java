package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.settings.PersistentSettings;

/**
 * Builds PersistentSettings from the Application through AppModule.
 */
public final class StorageFactory implements h.b.d<PersistentSettings> {
  private final k.a.a<Application> applicationProvider;

  public StorageFactory(k.a.a<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PersistentSettings get(  ) {
    // The application is fetched on every get(), so each call may build new settings.
    return provideStorage(applicationProvider.get());
  }

  public static StorageFactory create(k.a.a<Application> applicationProvider) {
    return new StorageFactory(applicationProvider);
  }

  public static PersistentSettings provideStorage(Application application) {
    // Construction is delegated to AppModule; this factory adds no state of its own.
    PersistentSettings settings = AppModule.provideAppSettingsStore(application);
    h.b.g_2.e(settings);
    return settings;
  }
}
