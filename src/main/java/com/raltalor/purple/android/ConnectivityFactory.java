package com.raltalor.purple.android;

import android.app.Application;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;

/**
 * Builds the ConnectivityMonitor from the system ConnectivityManager and the Application.
 */
public final class ConnectivityFactory implements h.b.d<ConnectivityMonitor> {
  private final k.a.a<ConnectivityManager> connectivityManagerProvider;

  private final k.a.a<Application> applicationProvider;

  public ConnectivityFactory(k.a.a<ConnectivityManager> connectivityManagerProvider,
      k.a.a<Application> applicationProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ConnectivityMonitor get(  ) {
    // Both providers are queried on each call, connectivity manager first, then application.
    return provideConnectivity(connectivityManagerProvider.get(), applicationProvider.get());
  }

  public static ConnectivityFactory create(k.a.a<ConnectivityManager> connectivityManagerProvider,
      k.a.a<Application> applicationProvider) {
    return new ConnectivityFactory(connectivityManagerProvider, applicationProvider);
  }

  /**
   * Plain static entry point so callers can build a monitor without a factory instance.
   */
  public static ConnectivityMonitor provideConnectivity(ConnectivityManager connectivityManager,
      Application application) {
    // Argument order must match AppModule's signature: manager first, application second.
    ConnectivityMonitor monitor = AppModule.provideConnectivityService(connectivityManager, application);
    h.b.g_2.e(monitor);
    return monitor;
  }
}
