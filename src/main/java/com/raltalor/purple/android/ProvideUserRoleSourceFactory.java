/*
 * Exposes a UserRoleManager as the UserRoleSource binding. get() resolves the manager, and
 * provideEntitlement returns that same object cast to UserRoleSource. This happens once
 * AppModule.bindEntitlement has been called with it and the null check has passed. Nothing is
 * created or cached here.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.entitlement.UserRoleManager;
import com.raltalor.purple.android.entitlement.UserRoleSource;

/**
 * Exposes a UserRoleManager as the UserRoleSource binding.
 */
public final class ProvideUserRoleSourceFactory implements Factory<UserRoleSource> {
  private final Provider<UserRoleManager> entitlementStoreProvider;

  public ProvideUserRoleSourceFactory(Provider<UserRoleManager> entitlementStoreProvider) {
    this.entitlementStoreProvider = entitlementStoreProvider;
  }

  @Override
  public UserRoleSource get(  ) {
    return provideEntitlement(entitlementStoreProvider.get());
  }

  public static ProvideUserRoleSourceFactory create(Provider<UserRoleManager> entitlementStoreProvider) {
    return new ProvideUserRoleSourceFactory(entitlementStoreProvider);
  }

  public static UserRoleSource provideEntitlement(UserRoleManager entitlementStore) {
    // The bind call's result is unused; the given manager is returned.
    AppModule.bindEntitlement(entitlementStore);
    // Runs after bindEntitlement, so a null manager reaches that call before this check throws
    // NullPointerException.
    Preconditions.checkNotNullFromProvides(entitlementStore);
    // Throws ClassCastException at run time if the manager does not implement UserRoleSource.
    return (UserRoleSource) entitlementStore;
  }
}
