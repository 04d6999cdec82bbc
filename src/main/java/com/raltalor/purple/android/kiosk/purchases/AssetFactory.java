/*
 * Dagger factory that supplies a SubscriptionCodesManager by passing a SubscriptionCodeRepository
 * to the module's bindSubscriptionCodesManager and then returning that same repository object,
 * cast to the manager type.
 */
package com.raltalor.purple.android.kiosk.purchases;

public final class AssetFactory implements dagger.internal.Factory<SubscriptionCodesManager> {
  private final KioskPurchaseModule module;

  private final javax.inject.Provider<SubscriptionCodeRepository> subscriptionCodeRepositoryProvider;

  public AssetFactory(KioskPurchaseModule module,
      javax.inject.Provider<SubscriptionCodeRepository> subscriptionCodeRepositoryProvider) {
    this.module = module;
    this.subscriptionCodeRepositoryProvider = subscriptionCodeRepositoryProvider;
  }

  public static AssetFactory create(KioskPurchaseModule module,
      javax.inject.Provider<SubscriptionCodeRepository> subscriptionCodeRepositoryProvider) {
    return new AssetFactory(module, subscriptionCodeRepositoryProvider);
  }

  public static SubscriptionCodesManager provideSubscriptionCodesManager(KioskPurchaseModule instance,
      SubscriptionCodeRepository subscriptionCodeRepository) {
    // Whatever this call returns is discarded; the result comes from the cast below.
    instance.bindSubscriptionCodesManager(subscriptionCodeRepository);
    // the given repository itself is handed out as the subscription codes manager
    dagger.internal.Preconditions.checkNotNullFromProvides(subscriptionCodeRepository);
    // Throws ClassCastException if the repository does not implement SubscriptionCodesManager; a
    // null repository has already failed the check above with NullPointerException.
    return (SubscriptionCodesManager) subscriptionCodeRepository;
  }

  @Override
  public SubscriptionCodesManager get() {
    // Each call looks up the repository from its provider again.
    return provideSubscriptionCodesManager(module, subscriptionCodeRepositoryProvider.get());
  }
}
