/*
 * Supplies the ChangeStream binding by calling KioskModule.provideDataStore on the KioskBase from
 * the provider, which returns that context's getSettings() result.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.di.tracking.ChangeStream;

public final class ConnectivityFactory implements dagger.internal.Factory<ChangeStream> {
  private final javax.inject.Provider<KioskBase> kioskBaseProvider;

  public ConnectivityFactory(javax.inject.Provider<KioskBase> kioskBaseProvider) {
    this.kioskBaseProvider = kioskBaseProvider;
  }

  @Override
  public ChangeStream get() {
    return provideStorage(kioskBaseProvider.get());
  }

  public static ConnectivityFactory create(javax.inject.Provider<KioskBase> kioskBaseProvider) {
    return new ConnectivityFactory(kioskBaseProvider);
  }

  /**
   * A null result from the module call raises a NullPointerException through
   * checkNotNullFromProvides instead of being passed on.
   */
  public static ChangeStream provideStorage(KioskBase kioskBase) {
    ChangeStream changeStream = KioskModule.provideDataStore(kioskBase);
    dagger.internal.Preconditions.checkNotNullFromProvides(changeStream);
    return changeStream;
  }
}
