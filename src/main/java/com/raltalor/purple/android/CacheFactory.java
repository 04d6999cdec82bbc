package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.intent.IntentProvider;

/**
 * Builds an IntentProvider from the Application and the AppConfig2 through AppModule.
 */
public final class CacheFactory implements h.b.d<IntentProvider> {
  private final k.a.a<Application> applicationProvider;

  private final k.a.a<AppConfig2> configProvider;

  public CacheFactory(k.a.a<Application> applicationProvider, k.a.a<AppConfig2> configProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
  }

  @Override
  public IntentProvider get(  ) {
    // Application is fetched before config; both on every call.
    return provideCache(applicationProvider.get(), configProvider.get());
  }

  public static CacheFactory create(k.a.a<Application> applicationProvider,
      k.a.a<AppConfig2> configProvider) {
    return new CacheFactory(applicationProvider, configProvider);
  }

  /**
   * Static path usable without a factory instance; the argument order must match AppModule's.
   */
  public static IntentProvider provideCache(Application application, AppConfig2 config) {
    // The result depends on both the application and the config passed in.
    IntentProvider intentProvider = AppModule.provideIntentProvider(application, config);
    h.b.g_2.e(intentProvider);
    return intentProvider;
  }
}
