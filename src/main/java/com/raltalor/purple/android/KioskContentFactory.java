package com.raltalor.purple.android;

import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.kiosk.KioskBase;

/**
 * Builds a KioskContentSource from the kiosk manager through AppModule.
 */
public final class KioskContentFactory implements h.b.d<KioskContentSource> {
  private final k.a.a<KioskBase> kioskManagerProvider;

  public KioskContentFactory(k.a.a<KioskBase> kioskManagerProvider) {
    this.kioskManagerProvider = kioskManagerProvider;
  }

  @Override
  public KioskContentSource get(  ) {
    // The kiosk manager is resolved on each call, so reuse depends on its provider.
    return provideKioskContent(kioskManagerProvider.get());
  }

  public static KioskContentFactory create(k.a.a<KioskBase> kioskManagerProvider) {
    return new KioskContentFactory(kioskManagerProvider);
  }

  public static KioskContentSource provideKioskContent(KioskBase kioskManager) {
    // Construction is delegated entirely to AppModule.
    KioskContentSource contentSource = AppModule.provideKioskContent(kioskManager);
    h.b.g_2.e(contentSource);
    return contentSource;
  }
}
