/*
 * Supplies IntentProvider instances built by AppModule from the Application and an AppConfig2.
 * get() resolves both providers and passes the values to the static provideCache, which delegates
 * to the module and null-checks the result. The factory holds only the two providers and caches
 * nothing.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.app.Application;

import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.intent.IntentProvider;

/**
 * Builds an IntentProvider from the Application and the AppConfig2 through AppModule.
 */
public final class ProvideIntentProviderFactory implements Factory<IntentProvider> {
  /**
   * Called on every get(); the Application is usually one object for the process, but that depends
   * on this provider.
   */
  private final Provider<Application> applicationProvider;

  /**
   * Also called on every get(), so a config provider that returns new values yields
   * IntentProviders built from them.
   */
  private final Provider<AppConfig2> configProvider;

  public ProvideIntentProviderFactory(Provider<Application> applicationProvider, Provider<AppConfig2> configProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
  }

  @Override
  public IntentProvider get(  ) {
    // Application is fetched before config; both on every call.
    return provideCache(applicationProvider.get(), configProvider.get());
  }

  public static ProvideIntentProviderFactory create(Provider<Application> applicationProvider,
      Provider<AppConfig2> configProvider) {
    return new ProvideIntentProviderFactory(applicationProvider, configProvider);
  }

  /**
   * Static path usable without a factory instance; the argument order must match AppModule's.
   */
  public static IntentProvider provideCache(Application application, AppConfig2 config) {
    // The result depends on both the application and the config passed in.
    IntentProvider intentProvider = AppModule.provideIntentProvider(application, config);
    // Throws NullPointerException for a null module result, so consumers never receive null.
    Preconditions.checkNotNullFromProvides(intentProvider);
    return intentProvider;
  }
}
