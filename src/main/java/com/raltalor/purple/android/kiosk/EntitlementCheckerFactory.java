/*
 * Supplies a UserRoleSource by taking a KioskBase from its provider and passing it to
 * KioskModule.provideEntitlementStore, rerunning both steps on every get().
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.entitlement.UserRoleSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EntitlementCheckerFactory implements Factory<UserRoleSource> {
  private final Provider<KioskBase> hostProvider;

  public EntitlementCheckerFactory(Provider<KioskBase> hostProvider) {
    this.hostProvider = hostProvider;
  }

  @Override
  public UserRoleSource get() {
    return provideEntitlementChecker(hostProvider.get());
  }

  public static EntitlementCheckerFactory create(Provider<KioskBase> hostProvider) {
    return new EntitlementCheckerFactory(hostProvider);
  }

  /**
   * Static, so a caller holding a KioskBase can use it without building the factory; a null module
   * result throws NullPointerException.
   */
  public static UserRoleSource provideEntitlementChecker(KioskBase host) {
    return Preconditions.checkNotNullFromProvides(KioskModule.provideEntitlementStore(host));
  }
}
