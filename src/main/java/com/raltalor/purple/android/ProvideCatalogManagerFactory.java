/*
 * Dagger factory for KioskModuleProvider. It resolves the Application and the AppConfig2 and asks
 * AppModule.provideCatalogSource to build the provider from them.
 */
package com.raltalor.purple.android;

import android.app.Application;

import com.raltalor.purple.android.catalog.KioskModuleProvider;
import com.raltalor.purple.android.config.AppConfig2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for the kiosk module provider; each get() asks both providers afresh, so any
 * scoping or caching is decided by the providers passed in, not here.
 */
public final class ProvideCatalogManagerFactory implements Factory<KioskModuleProvider> {
  /**
   * Supplies the Application, which is passed first.
   */
  private final Provider<Application> applicationProvider;

  /**
   * Supplies the AppConfig2, which is passed second.
   */
  private final Provider<AppConfig2> configProvider;

  public ProvideCatalogManagerFactory(Provider<Application> applicationProvider, Provider<AppConfig2> configProvider) {
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
  }

  public static ProvideCatalogManagerFactory create(Provider<Application> applicationProvider,
      Provider<AppConfig2> configProvider) {
    return new ProvideCatalogManagerFactory(applicationProvider, configProvider);
  }

  /**
   * Static form used by generated components; a null result from AppModule throws at this point
   * instead of being injected.
   */
  public static KioskModuleProvider provideCatalog(Application application, AppConfig2 config) {
    // The module method called is provideCatalogSource; its result goes straight into the null
    // check and is returned unchanged.
    return Preconditions.checkNotNullFromProvides(AppModule.provideCatalogSource(application, config));
  }

  @Override
  public KioskModuleProvider get() {
    // The application is resolved before the config, following argument order.
    return provideCatalog(applicationProvider.get(), configProvider.get());
  }
}
