/*
 * Supplies PersistentSettings built by AppModule.provideAppSettingsStore from the Application.
 * get() resolves the application and passes it to the static provideStorage, which delegates to
 * the module and null-checks the result. The factory keeps only the application provider.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.app.Application;

import com.raltalor.purple.android.settings.PersistentSettings;

/**
 * Builds PersistentSettings from the Application through AppModule.
 */
public final class ProvidePersistentSettingsFactory implements Factory<PersistentSettings> {
  /**
   * The only dependency; its result is the sole input the module gets for building settings.
   */
  private final Provider<Application> applicationProvider;

  public ProvidePersistentSettingsFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PersistentSettings get(  ) {
    // The application is fetched on every get(), so each call may build new settings.
    return provideStorage(applicationProvider.get());
  }

  public static ProvidePersistentSettingsFactory create(Provider<Application> applicationProvider) {
    return new ProvidePersistentSettingsFactory(applicationProvider);
  }

  public static PersistentSettings provideStorage(Application application) {
    // Construction is delegated to AppModule; this factory adds no state of its own.
    PersistentSettings settings = AppModule.provideAppSettingsStore(application);
    // Throws NullPointerException for a null result, so no consumer is injected with null
    // settings.
    Preconditions.checkNotNullFromProvides(settings);
    return settings;
  }
}
