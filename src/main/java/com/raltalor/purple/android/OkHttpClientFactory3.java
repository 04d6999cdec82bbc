package com.raltalor.purple.android;

import android.app.Application;

/**
 * Builds the user-agent interceptor from the Application through AppModule.
 */
public final class OkHttpClientFactory3 implements h.b.d<okhttp3.w> {
  private final k.a.a<Application> applicationProvider;

  public OkHttpClientFactory3(k.a.a<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public okhttp3.w get(  ) {
    // The application is resolved freshly on each call.
    return provideOkHttpClient(applicationProvider.get());
  }

  public static OkHttpClientFactory3 create(k.a.a<Application> applicationProvider) {
    return new OkHttpClientFactory3(applicationProvider);
  }

  public static okhttp3.w provideOkHttpClient(Application application) {
    // Any user-agent content is assembled inside AppModule.
    okhttp3.w interceptor = AppModule.provideUserAgentInterceptor(application);
    h.b.g_2.e(interceptor);
    return interceptor;
  }
}
