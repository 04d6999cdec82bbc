/*
 * Dagger factory that gives the system ConnectivityManager and the Application to
 * AppModule.provideConnectivityService, which returns the ConnectivityMonitor. The
 * ConnectivityManager comes from its own provider, not from the Application. The static method
 * checks the module's result for null, so both get() and direct callers receive a non-null
 * monitor.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import android.app.Application;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;

/**
 * Builds the ConnectivityMonitor from the system ConnectivityManager and the Application.
 */
public final class ProvideConnectivityMonitorFactory implements Factory<ConnectivityMonitor> {
  /**
   * Supplies the system connectivity service that AppModule receives as its first argument.
   */
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  /**
   * Supplies the Application that AppModule receives as its second argument.
   */
  private final Provider<Application> applicationProvider;

  public ProvideConnectivityMonitorFactory(Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<Application> applicationProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ConnectivityMonitor get(  ) {
    // Both providers are queried on each call, connectivity manager first, then application.
    return provideConnectivity(connectivityManagerProvider.get(), applicationProvider.get());
  }

  public static ProvideConnectivityMonitorFactory create(Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<Application> applicationProvider) {
    return new ProvideConnectivityMonitorFactory(connectivityManagerProvider, applicationProvider);
  }

  /**
   * Plain static entry point so callers can build a monitor without a factory instance.
   */
  public static ConnectivityMonitor provideConnectivity(ConnectivityManager connectivityManager,
      Application application) {
    // Argument order must match AppModule's signature: manager first, application second.
    ConnectivityMonitor monitor = AppModule.provideConnectivityService(connectivityManager, application);
    // A null monitor from AppModule throws NullPointerException here instead of being injected.
    Preconditions.checkNotNullFromProvides(monitor);
    return monitor;
  }
}
