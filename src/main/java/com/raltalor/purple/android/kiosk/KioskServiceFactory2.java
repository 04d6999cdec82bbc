/*
 * Supplies a PurchaseContentUrlBuilder by asking a KioskProviderModule instance to build one from
 * a SubscriptionCodesManager, a UrlQueryBuilder, an EntitlementManager and an AccountService. The
 * module is held directly, not through a provider, so every get() reuses the same module object
 * while the four providers are resolved anew.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.account.AccountService;
import com.raltalor.purple.android.commons.network.UrlQueryBuilder;
import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class KioskServiceFactory2 implements Factory<PurchaseContentUrlBuilder> {
  /**
   * Must be an instance, since providePurchaseContentUrlBuilder is called on it rather than
   * statically; a null module would fail with NullPointerException at the first get().
   */
  private final KioskProviderModule module;

  private final Provider<SubscriptionCodesManager> catalogSourceProvider;

  private final Provider<UrlQueryBuilder> networkMonitorProvider;

  private final Provider<EntitlementManager> entitlementProvider;

  private final Provider<AccountService> accountManagerProvider;

  public KioskServiceFactory2(KioskProviderModule module,
      Provider<SubscriptionCodesManager> catalogSourceProvider,
      Provider<UrlQueryBuilder> networkMonitorProvider,
      Provider<EntitlementManager> entitlementProvider,
      Provider<AccountService> accountManagerProvider) {
    this.module = module;
    this.catalogSourceProvider = catalogSourceProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.entitlementProvider = entitlementProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public PurchaseContentUrlBuilder get() {
    // The providers resolve left to right in parameter order before the module method runs.
    return provideKioskService(module, catalogSourceProvider.get(), networkMonitorProvider.get(), entitlementProvider.get(), accountManagerProvider.get());
  }

  public static KioskServiceFactory2 create(KioskProviderModule module,
      Provider<SubscriptionCodesManager> catalogSourceProvider,
      Provider<UrlQueryBuilder> networkMonitorProvider,
      Provider<EntitlementManager> entitlementProvider,
      Provider<AccountService> accountManagerProvider) {
    return new KioskServiceFactory2(module, catalogSourceProvider, networkMonitorProvider, entitlementProvider, accountManagerProvider);
  }

  public static PurchaseContentUrlBuilder provideKioskService(KioskProviderModule module,
      SubscriptionCodesManager catalogSource, UrlQueryBuilder networkMonitor,
      EntitlementManager entitlement, AccountService accountManager) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a
    // returned PurchaseContentUrlBuilder is always non-null.
    return Preconditions.checkNotNullFromProvides(module.providePurchaseContentUrlBuilder(catalogSource, networkMonitor, entitlement, accountManager));
  }
}
