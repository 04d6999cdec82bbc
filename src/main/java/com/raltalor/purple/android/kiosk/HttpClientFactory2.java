/*
 * Supplies an OkHttp Interceptor built by KioskModule.provideUserAgentInterceptor from the
 * Application. It has the same Interceptor return type as HttpClientFactory but starts from a
 * different input.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HttpClientFactory2 implements Factory<okhttp3.Interceptor> {
  private final Provider<Application> applicationProvider;

  public HttpClientFactory2(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public okhttp3.Interceptor get() {
    return provideHttpClient(applicationProvider.get());
  }

  public static HttpClientFactory2 create(Provider<Application> applicationProvider) {
    return new HttpClientFactory2(applicationProvider);
  }

  /**
   * A null from the module throws NullPointerException here rather than being returned.
   */
  public static okhttp3.Interceptor provideHttpClient(Application application) {
    return Preconditions.checkNotNullFromProvides(KioskModule.provideUserAgentInterceptor(application));
  }
}
