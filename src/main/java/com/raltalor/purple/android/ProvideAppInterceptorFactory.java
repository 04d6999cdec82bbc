/*
 * Dagger factory that supplies an OkHttp Interceptor, built by
 * AppModule.provideUserAgentInterceptor from the resolved Application.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.app.Application;

/**
 * Builds the user-agent interceptor from the Application through AppModule.
 */
public final class ProvideAppInterceptorFactory implements Factory<okhttp3.Interceptor> {
  /**
   * This is the only input; it is resolved through this provider, never cached in the factory.
   */
  private final Provider<Application> applicationProvider;

  public ProvideAppInterceptorFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public okhttp3.Interceptor get(  ) {
    // The application is resolved freshly on each call.
    return provideOkHttpClient(applicationProvider.get());
  }

  public static ProvideAppInterceptorFactory create(Provider<Application> applicationProvider) {
    return new ProvideAppInterceptorFactory(applicationProvider);
  }

  /**
   * Despite its name, this method returns only the interceptor; it builds no client.
   */
  public static okhttp3.Interceptor provideOkHttpClient(Application application) {
    // Any user-agent content is assembled inside AppModule.
    okhttp3.Interceptor interceptor = AppModule.provideUserAgentInterceptor(application);
    // A null interceptor from AppModule throws NullPointerException here, so it never reaches the
    // injected consumer.
    Preconditions.checkNotNullFromProvides(interceptor);
    return interceptor;
  }
}
