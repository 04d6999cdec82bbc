package com.raltalor.purple.android;

import com.raltalor.purple.android.entitlement.UserRoleManager;
import com.raltalor.purple.android.entitlement.UserRoleSource;

/**
 * Exposes a UserRoleManager as the UserRoleSource binding.
 */
public final class EntitlementFactory implements h.b.d<UserRoleSource> {
  private final k.a.a<UserRoleManager> entitlementStoreProvider;

  public EntitlementFactory(k.a.a<UserRoleManager> entitlementStoreProvider) {
    this.entitlementStoreProvider = entitlementStoreProvider;
  }

  @Override
  public UserRoleSource get(  ) {
    return provideEntitlement(entitlementStoreProvider.get());
  }

  public static EntitlementFactory create(k.a.a<UserRoleManager> entitlementStoreProvider) {
    return new EntitlementFactory(entitlementStoreProvider);
  }

  public static UserRoleSource provideEntitlement(UserRoleManager entitlementStore) {
    // The bind call's result is unused; the given manager is returned.
    AppModule.bindEntitlement(entitlementStore);
    h.b.g_2.e(entitlementStore);
    // Throws ClassCastException at run time if the manager does not implement UserRoleSource.
    return (UserRoleSource) entitlementStore;
  }
}
