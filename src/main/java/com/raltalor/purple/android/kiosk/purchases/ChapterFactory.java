package com.raltalor.purple.android.kiosk.purchases;

/**
 * Provides the PurchasesManager by reusing a CatalogPurchasesManager.
 */
public final class ChapterFactory implements h.b.d<PurchasesManager> {
  private final KioskPurchaseModule module;

  private final k.a.a<CatalogPurchasesManager> catalogPurchasesManagerProvider;

  public ChapterFactory(KioskPurchaseModule module,
      k.a.a<CatalogPurchasesManager> catalogPurchasesManagerProvider) {
    this.module = module;
    this.catalogPurchasesManagerProvider = catalogPurchasesManagerProvider;
  }

  public static ChapterFactory create(KioskPurchaseModule module,
      k.a.a<CatalogPurchasesManager> catalogPurchasesManagerProvider) {
    return new ChapterFactory(module, catalogPurchasesManagerProvider);
  }

  public static PurchasesManager providePurchasesManager(KioskPurchaseModule instance,
      CatalogPurchasesManager catalogPurchasesManager) {
    // The return value of bindPurchasesManager is ignored.
    instance.bindPurchasesManager(catalogPurchasesManager);
    // the given manager itself is handed out as the purchases manager
    h.b.g_2.e(catalogPurchasesManager);
    // The cast throws ClassCastException if the catalog manager does not implement
    // PurchasesManager.
    return (PurchasesManager) catalogPurchasesManager;
  }

  @Override
  public PurchasesManager get() {
    return providePurchasesManager(module, catalogPurchasesManagerProvider.get());
  }
}
