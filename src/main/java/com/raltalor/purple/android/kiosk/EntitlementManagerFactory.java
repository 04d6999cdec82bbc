/*
 * Supplies an EntitlementManager by passing the LoginHelper from its provider to
 * KioskModule.bindEntitlementManager, and repeats that lookup on each get() call.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.entitlement.EntitlementManager;
import com.raltalor.purple.android.entitlement.LoginHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class EntitlementManagerFactory implements Factory<EntitlementManager> {
  private final Provider<LoginHelper> entitlementServiceProvider;

  public EntitlementManagerFactory(Provider<LoginHelper> entitlementServiceProvider) {
    this.entitlementServiceProvider = entitlementServiceProvider;
  }

  public static EntitlementManagerFactory create(Provider<LoginHelper> entitlementServiceProvider) {
    return new EntitlementManagerFactory(entitlementServiceProvider);
  }

  /**
   * A null result from the module makes checkNotNullFromProvides throw a NullPointerException
   * instead of returning null to the caller.
   */
  public static EntitlementManager provideEntitlementManager(LoginHelper entitlementService) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(KioskModule.bindEntitlementManager(entitlementService));
  }

  @Override
  public EntitlementManager get() {
    return provideEntitlementManager(entitlementServiceProvider.get());
  }
}
