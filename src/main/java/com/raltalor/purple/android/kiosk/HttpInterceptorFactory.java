/*
 * Supplies an OkHttp HttpUrl, not an interceptor, by asking KioskModule.provideBaseUrl to derive
 * it from the AppConfig its provider returns.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HttpInterceptorFactory implements Factory<okhttp3.HttpUrl> {
  private final Provider<AppConfig> kioskStateProvider;

  public HttpInterceptorFactory(Provider<AppConfig> kioskStateProvider) {
    this.kioskStateProvider = kioskStateProvider;
  }

  @Override
  public okhttp3.HttpUrl get() {
    return provideHttpInterceptor(kioskStateProvider.get());
  }

  public static HttpInterceptorFactory create(Provider<AppConfig> kioskStateProvider) {
    return new HttpInterceptorFactory(kioskStateProvider);
  }

  /**
   * Runs provideBaseUrl afresh on each call; a null URL throws NullPointerException instead of
   * being returned.
   */
  public static okhttp3.HttpUrl provideHttpInterceptor(AppConfig kioskState) {
    return Preconditions.checkNotNullFromProvides(KioskModule.provideBaseUrl(kioskState));
  }
}
