package com.raltalor.purple.android.kiosk.purchases;

/**
 * Provides the PurchasesManager by reusing a CatalogPurchasesManager.
 */
public final class ChapterFactory implements dagger.internal.Factory<PurchasesManager> {
  private final KioskPurchaseModule module;

  private final javax.inject.Provider<CatalogPurchasesManager> catalogPurchasesManagerProvider;

  public ChapterFactory(KioskPurchaseModule module,
      javax.inject.Provider<CatalogPurchasesManager> catalogPurchasesManagerProvider) {
    this.module = module;
    this.catalogPurchasesManagerProvider = catalogPurchasesManagerProvider;
  }

  public static ChapterFactory create(KioskPurchaseModule module,
      javax.inject.Provider<CatalogPurchasesManager> catalogPurchasesManagerProvider) {
    return new ChapterFactory(module, catalogPurchasesManagerProvider);
  }

  public static PurchasesManager providePurchasesManager(KioskPurchaseModule instance,
      CatalogPurchasesManager catalogPurchasesManager) {
    // The return value of bindPurchasesManager is ignored.
    instance.bindPurchasesManager(catalogPurchasesManager);
    // the given manager itself is handed out as the purchases manager
    dagger.internal.Preconditions.checkNotNullFromProvides(catalogPurchasesManager);
    // The cast throws ClassCastException if the catalog manager does not implement
    // PurchasesManager.
    return (PurchasesManager) catalogPurchasesManager;
  }

  @Override
  public PurchasesManager get() {
    return providePurchasesManager(module, catalogPurchasesManagerProvider.get());
  }
}
