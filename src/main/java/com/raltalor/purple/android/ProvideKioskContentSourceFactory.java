/*
 * Supplies a KioskContentSource derived by AppModule from a KioskBase. get() resolves the kiosk
 * manager and passes it to the static provideKioskContent, which delegates to the module and
 * null-checks the result. The factory caches nothing, so each call's result comes straight from
 * the module.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.kiosk.KioskBase;

/**
 * Builds a KioskContentSource from the kiosk manager through AppModule.
 */
public final class ProvideKioskContentSourceFactory implements Factory<KioskContentSource> {
  /**
   * A KioskBase provider, which may be backed by ProvideKioskBaseFactory; each call there can
   * build a new kiosk unless that binding is scoped.
   */
  private final Provider<KioskBase> kioskManagerProvider;

  public ProvideKioskContentSourceFactory(Provider<KioskBase> kioskManagerProvider) {
    this.kioskManagerProvider = kioskManagerProvider;
  }

  @Override
  public KioskContentSource get(  ) {
    // The kiosk manager is resolved on each call, so reuse depends on its provider.
    return provideKioskContent(kioskManagerProvider.get());
  }

  public static ProvideKioskContentSourceFactory create(Provider<KioskBase> kioskManagerProvider) {
    return new ProvideKioskContentSourceFactory(kioskManagerProvider);
  }

  public static KioskContentSource provideKioskContent(KioskBase kioskManager) {
    // Construction is delegated entirely to AppModule.
    KioskContentSource contentSource = AppModule.provideKioskContent(kioskManager);
    // Throws NullPointerException if the module returns null.
    Preconditions.checkNotNullFromProvides(contentSource);
    return contentSource;
  }
}
