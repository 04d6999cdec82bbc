package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.di.tracking.ChangeStream;

/**
 * Factory for ChangeStream, taken from the kiosk context's settings.
 */
public final class ConnectivityFactory implements h.b.d<ChangeStream> {
  private final k.a.a<KioskBase> kioskBaseProvider;

  public ConnectivityFactory(k.a.a<KioskBase> kioskBaseProvider) {
    this.kioskBaseProvider = kioskBaseProvider;
  }

  @Override
  public ChangeStream get() {
    return provideStorage(kioskBaseProvider.get());
  }

  public static ConnectivityFactory create(k.a.a<KioskBase> kioskBaseProvider) {
    return new ConnectivityFactory(kioskBaseProvider);
  }

  /**
   * Throws if the kiosk context returns null.
   */
  public static ChangeStream provideStorage(KioskBase kioskBase) {
    ChangeStream changeStream = KioskModule.provideDataStore(kioskBase);
    h.b.g_2.e(changeStream);
    return changeStream;
  }
}
