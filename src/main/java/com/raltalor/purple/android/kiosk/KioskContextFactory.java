/*
 * Supplies the KioskBase binding from the PurpleKioskContext the provider yields on each get().
 * The same object is returned under the base type after the module's bind step and a null check.
 */
package com.raltalor.purple.android.kiosk;

public final class KioskContextFactory implements dagger.internal.Factory<KioskBase> {
  private final javax.inject.Provider<PurpleKioskContext> purpleKioskContextProvider;

  public KioskContextFactory(javax.inject.Provider<PurpleKioskContext> purpleKioskContextProvider) {
    this.purpleKioskContextProvider = purpleKioskContextProvider;
  }

  @Override
  public KioskBase get() {
    return provideKioskComponent(purpleKioskContextProvider.get());
  }

  public static KioskContextFactory create(javax.inject.Provider<PurpleKioskContext> purpleKioskContextProvider) {
    return new KioskContextFactory(purpleKioskContextProvider);
  }

  /**
   * The module call's result is discarded and the argument is returned. A null context throws a
   * NullPointerException from checkNotNullFromProvides.
   */
  public static KioskBase provideKioskComponent(PurpleKioskContext kioskContext) {
    KioskModule.bindKioskContext(kioskContext);
    dagger.internal.Preconditions.checkNotNullFromProvides(kioskContext);
    return kioskContext;
  }
}
