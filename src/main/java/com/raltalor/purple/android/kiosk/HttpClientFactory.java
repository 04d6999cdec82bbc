/*
 * Supplies an OkHttp Interceptor built by KioskModule.provideRequestInterceptor from the
 * UrlQueryBuilder its provider returns; each get() calls both afresh.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.commons.network.UrlQueryBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HttpClientFactory implements Factory<okhttp3.Interceptor> {
  private final Provider<UrlQueryBuilder> networkProvider;

  public HttpClientFactory(Provider<UrlQueryBuilder> networkProvider) {
    this.networkProvider = networkProvider;
  }

  @Override
  public okhttp3.Interceptor get() {
    return provideHttpClient(networkProvider.get());
  }

  public static HttpClientFactory create(Provider<UrlQueryBuilder> networkProvider) {
    return new HttpClientFactory(networkProvider);
  }

  /**
   * Throws NullPointerException if the module returns null instead of an interceptor, so callers
   * of this method never receive null.
   */
  public static okhttp3.Interceptor provideHttpClient(UrlQueryBuilder network) {
    return Preconditions.checkNotNullFromProvides(KioskModule.provideRequestInterceptor(network));
  }
}
