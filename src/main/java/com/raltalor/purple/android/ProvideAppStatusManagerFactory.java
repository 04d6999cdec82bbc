/*
 * Dagger factory that assembles an AppStatusManager from the Application, AppConfig2,
 * ConnectivityMonitor, PreferenceStore and AppStatusApi. get() passes the resolved values straight
 * to the static method. That method hands them to AppModule.provideStatusManager and rejects a
 * null result. If any provider throws, creation stops before AppModule is called.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.status.AppStatusApi;
import com.raltalor.purple.android.status.AppStatusManager;
import com.raltalor.purple.android.preferences.PreferenceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for AppStatusManager with five dependencies, all resolved afresh on every get().
 */
public final class ProvideAppStatusManagerFactory implements Factory<AppStatusManager> {
  /**
   * Supplies the Application, which is always the first module argument.
   */
  private final Provider<Application> applicationProvider;

  /**
   * Supplies the AppConfig2, which is passed second.
   */
  private final Provider<AppConfig2> configProvider;

  /**
   * Supplies the ConnectivityMonitor, which is passed third.
   */
  private final Provider<ConnectivityMonitor> connectivityProvider;

  /**
   * Supplies the PreferenceStore, which is passed fourth.
   */
  private final Provider<PreferenceStore> storageProvider;

  /**
   * Supplies the AppStatusApi, which is passed last.
   */
  private final Provider<AppStatusApi> statusServiceProvider;

  public ProvideAppStatusManagerFactory(Provider<Application> applicationProvider,
      Provider<AppConfig2> configProvider, Provider<ConnectivityMonitor> connectivityProvider,
      Provider<PreferenceStore> storageProvider, Provider<AppStatusApi> statusServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
    this.connectivityProvider = connectivityProvider;
    this.storageProvider = storageProvider;
    this.statusServiceProvider = statusServiceProvider;
  }

  public static ProvideAppStatusManagerFactory create(Provider<Application> applicationProvider,
      Provider<AppConfig2> configProvider, Provider<ConnectivityMonitor> connectivityProvider,
      Provider<PreferenceStore> storageProvider, Provider<AppStatusApi> statusServiceProvider) {
    return new ProvideAppStatusManagerFactory(applicationProvider, configProvider, connectivityProvider, storageProvider, statusServiceProvider);
  }

  /**
   * Argument order must match AppModule.provideStatusManager exactly, since several of the
   * parameters come from different providers; a null result throws here.
   */
  public static AppStatusManager provideStatusManager(Application application, AppConfig2 config,
      ConnectivityMonitor connectivityMonitor, PreferenceStore preferenceStore,
      AppStatusApi appStatusApi) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideStatusManager(application, config, connectivityMonitor, preferenceStore, appStatusApi));
  }

  @Override
  public AppStatusManager get() {
    // Java evaluates arguments from left to right, so the application is resolved first and the
    // status API last. A failure in an earlier provider therefore means the later ones are never
    // asked.
    return provideStatusManager(applicationProvider.get(), configProvider.get(), connectivityProvider.get(), storageProvider.get(), statusServiceProvider.get());
  }
}
