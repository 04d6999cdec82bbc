package com.raltalor.purple.android;

/**
 * Builds the Retrofit instance from the two OkHttp values through AppModule.
 */
public final class RetrofitFactory implements h.b.d<retrofit2.t> {
  private final k.a.a<okhttp3.z> builderProvider;

  private final k.a.a<okhttp3.v> clientProvider;

  public RetrofitFactory(k.a.a<okhttp3.z> builderProvider, k.a.a<okhttp3.v> clientProvider) {
    this.builderProvider = builderProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public retrofit2.t get() {
    // Builder first, client second; this order must match provideRetrofit().
    return provideRetrofit(builderProvider.get(), clientProvider.get());
  }

  public static RetrofitFactory create(k.a.a<okhttp3.z> builderProvider,
      k.a.a<okhttp3.v> clientProvider) {
    return new RetrofitFactory(builderProvider, clientProvider);
  }

  /**
   * Both arguments are passed unchanged; any configuration of them is done in AppModule.
   */
  public static retrofit2.t provideRetrofit(okhttp3.z builder, okhttp3.v client) {
    retrofit2.t retrofit = AppModule.provideRetrofit(builder, client);
    h.b.g_2.e(retrofit);
    return retrofit;
  }
}
