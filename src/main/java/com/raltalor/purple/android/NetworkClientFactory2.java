package com.raltalor.purple.android;

import com.raltalor.purple.android.commons.network.UrlQueryBuilder;

/**
 * Builds an OkHttp interceptor from a UrlQueryBuilder through AppModule.
 */
public final class NetworkClientFactory2 implements h.b.d<okhttp3.w> {
  private final k.a.a<UrlQueryBuilder> networkProvider;

  public NetworkClientFactory2(k.a.a<UrlQueryBuilder> networkProvider) {
    this.networkProvider = networkProvider;
  }

  @Override
  public okhttp3.w get(  ) {
    // The query builder is resolved freshly on each call.
    return provideNetworkClient(networkProvider.get());
  }

  public static NetworkClientFactory2 create(k.a.a<UrlQueryBuilder> networkProvider) {
    return new NetworkClientFactory2(networkProvider);
  }

  public static okhttp3.w provideNetworkClient(UrlQueryBuilder network) {
    // The returned interceptor is whatever AppModule builds from the given query builder.
    okhttp3.w interceptor = AppModule.provideNetworkInterceptor(network);
    h.b.g_2.e(interceptor);
    return interceptor;
  }
}
