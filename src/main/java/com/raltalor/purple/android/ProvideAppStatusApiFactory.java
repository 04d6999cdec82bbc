/*
 * Dagger factory that builds the AppStatusApi by handing the resolved Retrofit instance to
 * AppModule.provideStatusService. get() resolves the Retrofit provider on every call and goes
 * through the static method, so both paths share the null check.
 */
package com.raltalor.purple.android;

import com.raltalor.purple.android.status.AppStatusApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory turning the retrofit2.Retrofit dependency into an AppStatusApi.
 */
public final class ProvideAppStatusApiFactory implements Factory<AppStatusApi> {
  /**
   * Resolved on each get(); a scoped provider keeps one Retrofit object across calls.
   */
  private final Provider<retrofit2.Retrofit> sourceProvider;

  public ProvideAppStatusApiFactory(Provider<retrofit2.Retrofit> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static ProvideAppStatusApiFactory create(Provider<retrofit2.Retrofit> sourceProvider) {
    return new ProvideAppStatusApiFactory(sourceProvider);
  }

  /**
   * Null results from AppModule.provideStatusService throw here.
   */
  public static AppStatusApi provideStatusService(retrofit2.Retrofit source) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideStatusService(source));
  }

  @Override
  public AppStatusApi get() {
    // get() resolves Retrofit only here, right before the module call.
    return provideStatusService(sourceProvider.get());
  }
}
