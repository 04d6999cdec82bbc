/*
 * Builds the Retrofit instance via AppModule.provideRetrofit from an OkHttpClient and an HttpUrl.
 * get() resolves both providers and calls the static provideRetrofit. That method returns
 * AppModule's result, or throws NullPointerException if it is null.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
/**
 * Builds the Retrofit instance from the two OkHttp values through AppModule.
 */
public final class ProvideRetrofitFactory implements Factory<retrofit2.Retrofit> {
  /**
   * Yields the OkHttpClient, the first argument to AppModule.provideRetrofit.
   */
  private final Provider<okhttp3.OkHttpClient> builderProvider;

  /**
   * Yields the HttpUrl, the second argument. Because its type differs from the first, swapping the
   * two would not compile.
   */
  private final Provider<okhttp3.HttpUrl> clientProvider;

  public ProvideRetrofitFactory(Provider<okhttp3.OkHttpClient> builderProvider, Provider<okhttp3.HttpUrl> clientProvider) {
    this.builderProvider = builderProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public retrofit2.Retrofit get() {
    // Builder first, client second; this order must match provideRetrofit().
    return provideRetrofit(builderProvider.get(), clientProvider.get());
  }

  public static ProvideRetrofitFactory create(Provider<okhttp3.OkHttpClient> builderProvider,
      Provider<okhttp3.HttpUrl> clientProvider) {
    return new ProvideRetrofitFactory(builderProvider, clientProvider);
  }

  /**
   * Both arguments are passed unchanged; any configuration of them is done in AppModule.
   */
  public static retrofit2.Retrofit provideRetrofit(okhttp3.OkHttpClient builder, okhttp3.HttpUrl client) {
    retrofit2.Retrofit retrofit = AppModule.provideRetrofit(builder, client);
    Preconditions.checkNotNullFromProvides(retrofit);
    return retrofit;
  }
}
