/*
 * Dagger factory that asks the KioskPurchaseModule to create a BillingService from the Application
 * and a ConnectivityMonitor. Each get() pulls both dependencies from their providers, delegates
 * construction to the module and rejects a null result.
 */
package com.raltalor.purple.android.kiosk.purchases;

import android.app.Application;

import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.kiosk.purple.billing.BillingService;

public final class BillingServiceFactory implements dagger.internal.Factory<BillingService> {
  /**
   * The module does the real construction; this factory only gathers its inputs.
   */
  private final KioskPurchaseModule module;

  private final javax.inject.Provider<Application> applicationProvider;

  private final javax.inject.Provider<ConnectivityMonitor> connectivityMonitorProvider;

  public BillingServiceFactory(KioskPurchaseModule module, javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<ConnectivityMonitor> connectivityMonitorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
  }

  public static BillingServiceFactory create(KioskPurchaseModule module,
      javax.inject.Provider<Application> applicationProvider, javax.inject.Provider<ConnectivityMonitor> connectivityMonitorProvider) {
    return new BillingServiceFactory(module, applicationProvider, connectivityMonitorProvider);
  }

  public static BillingService provideBillingService(KioskPurchaseModule instance,
      Application application, ConnectivityMonitor connectivityMonitor) {
    // The created service is passed to checkNotNullFromProvides before being returned.
    BillingService billingService = instance.createBillingService(application, connectivityMonitor);
    // Throws NullPointerException if the module returned null, so callers never receive a null
    // service.
    dagger.internal.Preconditions.checkNotNullFromProvides(billingService);
    return billingService;
  }

  @Override
  public BillingService get() {
    // Providers are called left to right, application first; nothing here reuses an earlier
    // service, so each call asks the module again.
    return provideBillingService(module, applicationProvider.get(), connectivityMonitorProvider.get());
  }
}
