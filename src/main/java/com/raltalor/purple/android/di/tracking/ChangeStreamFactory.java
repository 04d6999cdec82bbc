/*
 * Dagger factory that builds an AppLifecycleTracker from an Application and a TrackingService,
 * each drawn from its own provider. create stores the two providers, newInstance takes values
 * already resolved, and get resolves both providers and passes the results to newInstance.
 */
package com.raltalor.purple.android.di.tracking;

import android.app.Application;

import com.raltalor.purple.android.tracking.TrackingService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangeStreamFactory implements Factory<AppLifecycleTracker> {
  private final Provider<Application> applicationProvider;

  private final Provider<TrackingService> trackingProvider;

  public ChangeStreamFactory(Provider<Application> applicationProvider,
      Provider<TrackingService> trackingProvider) {
    this.applicationProvider = applicationProvider;
    this.trackingProvider = trackingProvider;
  }

  public static ChangeStreamFactory create(Provider<Application> applicationProvider,
      Provider<TrackingService> trackingProvider) {
    return new ChangeStreamFactory(applicationProvider, trackingProvider);
  }

  public static AppLifecycleTracker newInstance(Application application,
      TrackingService trackingService) {
    return new AppLifecycleTracker(application, trackingService);
  }

  @Override
  public AppLifecycleTracker get() {
    // Both providers are queried on each call, the application first, and a new tracker is
    // returned every time.
    return newInstance(applicationProvider.get(), trackingProvider.get());
  }
}
