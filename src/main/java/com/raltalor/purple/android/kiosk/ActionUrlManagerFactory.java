/*
 * Supplies ActionUrlManager by asking KioskModule to read it from the KioskBase that the provider
 * yields on each get(). No instance is cached here, so every call repeats that lookup.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.actionurls.ActionUrlManager;

public final class ActionUrlManagerFactory implements dagger.internal.Factory<ActionUrlManager> {
  private final javax.inject.Provider<KioskBase> kioskBaseProvider;

  public ActionUrlManagerFactory(javax.inject.Provider<KioskBase> kioskBaseProvider) {
    this.kioskBaseProvider = kioskBaseProvider;
  }

  @Override
  public ActionUrlManager get() {
    return provideActionUrlManagerInstance(kioskBaseProvider.get());
  }

  public static ActionUrlManagerFactory create(javax.inject.Provider<KioskBase> kioskBaseProvider) {
    return new ActionUrlManagerFactory(kioskBaseProvider);
  }

  /**
   * If the module's accessor returns null, checkNotNullFromProvides throws a NullPointerException,
   * so null never reaches the graph.
   */
  public static ActionUrlManager provideActionUrlManagerInstance(KioskBase kioskBase) {
    ActionUrlManager actionUrlManager = KioskModule.provideActionUrlManager(kioskBase);
    dagger.internal.Preconditions.checkNotNullFromProvides(actionUrlManager);
    return actionUrlManager;
  }
}
