package com.raltalor.purple.android.kiosk.purchases;

import android.app.Application;

import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor;
import com.raltalor.purple.android.kiosk.purple.billing.BillingService;

/**
 * Provides the BillingService by asking the module to create it.
 */
public final class BillingServiceFactory implements h.b.d<BillingService> {
  private final KioskPurchaseModule module;

  private final k.a.a<Application> applicationProvider;

  private final k.a.a<ConnectivityMonitor> connectivityMonitorProvider;

  public BillingServiceFactory(KioskPurchaseModule module, k.a.a<Application> applicationProvider,
      k.a.a<ConnectivityMonitor> connectivityMonitorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
  }

  public static BillingServiceFactory create(KioskPurchaseModule module,
      k.a.a<Application> applicationProvider, k.a.a<ConnectivityMonitor> connectivityMonitorProvider) {
    return new BillingServiceFactory(module, applicationProvider, connectivityMonitorProvider);
  }

  public static BillingService provideBillingService(KioskPurchaseModule instance,
      Application application, ConnectivityMonitor connectivityMonitor) {
    // The created service is passed to h.b.g_2.e before being returned.
    BillingService billingService = instance.createBillingService(application, connectivityMonitor);
    h.b.g_2.e(billingService);
    return billingService;
  }

  /**
   * Every call fetches the application and connectivity monitor again and asks the module for a
   * new service.
   */
  @Override
  public BillingService get() {
    return provideBillingService(module, applicationProvider.get(), connectivityMonitorProvider.get());
  }
}
