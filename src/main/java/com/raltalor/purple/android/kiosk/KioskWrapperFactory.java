/*
 * Supplies an IssueUriBuilder that is the PurchaseContentUrlBuilder instance itself:
 * provideKioskWrapper first passes it to the module's provideIssueUriBuilder, then returns it
 * null-checked.
 */
package com.raltalor.purple.android.kiosk;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KioskWrapperFactory implements Factory<IssueUriBuilder> {
  private final KioskProviderModule module;

  private final javax.inject.Provider<PurchaseContentUrlBuilder> kioskServiceProvider;

  public KioskWrapperFactory(KioskProviderModule module,
      javax.inject.Provider<PurchaseContentUrlBuilder> kioskServiceProvider) {
    this.module = module;
    this.kioskServiceProvider = kioskServiceProvider;
  }

  @Override
  public IssueUriBuilder get() {
    return provideKioskWrapper(module, kioskServiceProvider.get());
  }

  public static KioskWrapperFactory create(KioskProviderModule module,
      javax.inject.Provider<PurchaseContentUrlBuilder> kioskServiceProvider) {
    return new KioskWrapperFactory(module, kioskServiceProvider);
  }

  public static IssueUriBuilder provideKioskWrapper(KioskProviderModule module,
      PurchaseContentUrlBuilder kioskService) {
    // Called for its effect; any value it returns is not what this factory hands out.
    module.provideIssueUriBuilder(kioskService);
    // The builder must be assignable to IssueUriBuilder; a null builder throws
    // NullPointerException here, after the module call above has already received it.
    return Preconditions.checkNotNullFromProvides(kioskService);
  }
}
