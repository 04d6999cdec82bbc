package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.actionurls.ActionUrlManager;

/**
 * Factory for ActionUrlManager, taken from the kiosk context.
 */
public final class ActionUrlManagerFactory implements h.b.d<ActionUrlManager> {
  private final k.a.a<KioskBase> kioskBaseProvider;

  public ActionUrlManagerFactory(k.a.a<KioskBase> kioskBaseProvider) {
    this.kioskBaseProvider = kioskBaseProvider;
  }

  @Override
  public ActionUrlManager get() {
    return provideActionUrlManagerInstance(kioskBaseProvider.get());
  }

  public static ActionUrlManagerFactory create(k.a.a<KioskBase> kioskBaseProvider) {
    return new ActionUrlManagerFactory(kioskBaseProvider);
  }

  /**
   * Throws if the kiosk context returns null.
   */
  public static ActionUrlManager provideActionUrlManagerInstance(KioskBase kioskBase) {
    ActionUrlManager actionUrlManager = KioskModule.provideActionUrlManager(kioskBase);
    h.b.g_2.e(actionUrlManager);
    return actionUrlManager;
  }
}
