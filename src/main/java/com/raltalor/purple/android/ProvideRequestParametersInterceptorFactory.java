/*
 * Turns a UrlQueryBuilder into an OkHttp Interceptor through AppModule.provideNetworkInterceptor.
 * get() resolves the builder and passes it to the static provideNetworkClient. That method returns
 * the interceptor and throws NullPointerException when AppModule gives null.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.commons.network.UrlQueryBuilder;

/**
 * Builds an OkHttp interceptor from a UrlQueryBuilder through AppModule.
 */
public final class ProvideRequestParametersInterceptorFactory implements Factory<okhttp3.Interceptor> {
  /**
   * Resolved on each get(); whether it returns one shared builder depends on that binding's scope.
   */
  private final Provider<UrlQueryBuilder> networkProvider;

  public ProvideRequestParametersInterceptorFactory(Provider<UrlQueryBuilder> networkProvider) {
    this.networkProvider = networkProvider;
  }

  @Override
  public okhttp3.Interceptor get(  ) {
    // The query builder is resolved freshly on each call.
    return provideNetworkClient(networkProvider.get());
  }

  public static ProvideRequestParametersInterceptorFactory create(Provider<UrlQueryBuilder> networkProvider) {
    return new ProvideRequestParametersInterceptorFactory(networkProvider);
  }

  public static okhttp3.Interceptor provideNetworkClient(UrlQueryBuilder network) {
    // The returned interceptor is whatever AppModule builds from the given query builder.
    okhttp3.Interceptor interceptor = AppModule.provideNetworkInterceptor(network);
    // A null interceptor fails here rather than reaching whoever injects it.
    Preconditions.checkNotNullFromProvides(interceptor);
    return interceptor;
  }
}
