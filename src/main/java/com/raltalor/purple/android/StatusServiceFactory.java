package com.raltalor.purple.android;

import com.raltalor.purple.android.status.AppStatusApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory turning the retrofit2.t dependency into an AppStatusApi.
 */
public final class StatusServiceFactory implements Factory<AppStatusApi> {
  private final Provider<retrofit2.t> sourceProvider;

  public StatusServiceFactory(Provider<retrofit2.t> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static StatusServiceFactory create(Provider<retrofit2.t> sourceProvider) {
    return new StatusServiceFactory(sourceProvider);
  }

  /**
   * Null results from AppModule.provideStatusService throw here.
   */
  public static AppStatusApi provideStatusService(retrofit2.t source) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideStatusService(source));
  }

  @Override
  public AppStatusApi get() {
    return provideStatusService(sourceProvider.get());
  }
}
