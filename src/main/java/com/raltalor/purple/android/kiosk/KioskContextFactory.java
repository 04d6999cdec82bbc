package com.raltalor.purple.android.kiosk;

/**
 * Factory for the KioskBase binding, backed by PurpleKioskContext.
 */
public final class KioskContextFactory implements h.b.d<KioskBase> {
  private final k.a.a<PurpleKioskContext> purpleKioskContextProvider;

  public KioskContextFactory(k.a.a<PurpleKioskContext> purpleKioskContextProvider) {
    this.purpleKioskContextProvider = purpleKioskContextProvider;
  }

  @Override
  public KioskBase get() {
    return provideKioskComponent(purpleKioskContextProvider.get());
  }

  public static KioskContextFactory create(k.a.a<PurpleKioskContext> purpleKioskContextProvider) {
    return new KioskContextFactory(purpleKioskContextProvider);
  }

  /**
   * Returns the same context instance once the null check passes.
   */
  public static KioskBase provideKioskComponent(PurpleKioskContext kioskContext) {
    KioskModule.bindKioskContext(kioskContext);
    h.b.g_2.e(kioskContext);
    return kioskContext;
  }
}
