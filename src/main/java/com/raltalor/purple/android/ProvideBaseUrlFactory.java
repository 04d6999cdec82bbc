/*
 * Dagger factory for the base HttpUrl. It resolves the AppConfig2 and lets
 * AppModule.provideHttpUrl derive the URL from it, throwing if that yields null.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfig2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for okhttp3.HttpUrl, built from the app config.
 */
public final class ProvideBaseUrlFactory implements Factory<okhttp3.HttpUrl> {
  /**
   * Supplies the config that the URL is derived from; it is resolved on every get().
   */
  private final Provider<AppConfig2> configProvider;

  public ProvideBaseUrlFactory(Provider<AppConfig2> configProvider) {
    this.configProvider = configProvider;
  }

  public static ProvideBaseUrlFactory create(Provider<AppConfig2> configProvider) {
    return new ProvideBaseUrlFactory(configProvider);
  }

  /**
   * Delegates to AppModule.provideHttpUrl; a null result throws here.
   */
  public static okhttp3.HttpUrl provideOkHttpClient(AppConfig2 config) {
    // Returns the HttpUrl from AppModule.provideHttpUrl; despite the method name, no OkHttp client
    // is built here.
    return Preconditions.checkNotNullFromProvides(AppModule.provideHttpUrl(config));
  }

  @Override
  public okhttp3.HttpUrl get() {
    return provideOkHttpClient(configProvider.get());
  }
}
