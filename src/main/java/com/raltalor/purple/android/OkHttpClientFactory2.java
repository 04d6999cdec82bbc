package com.raltalor.purple.android;

import com.raltalor.purple.android.config.AppConfig2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for okhttp3.v, built from the app config.
 */
public final class OkHttpClientFactory2 implements Factory<okhttp3.v> {
  private final Provider<AppConfig2> configProvider;

  public OkHttpClientFactory2(Provider<AppConfig2> configProvider) {
    this.configProvider = configProvider;
  }

  public static OkHttpClientFactory2 create(Provider<AppConfig2> configProvider) {
    return new OkHttpClientFactory2(configProvider);
  }

  /**
   * Delegates to AppModule.provideHttpUrl; a null result throws here.
   */
  public static okhttp3.v provideOkHttpClient(AppConfig2 config) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideHttpUrl(config));
  }

  @Override
  public okhttp3.v get() {
    return provideOkHttpClient(configProvider.get());
  }
}
