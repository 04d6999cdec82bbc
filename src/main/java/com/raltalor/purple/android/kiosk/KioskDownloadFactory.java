/*
 * Supplies KioskDownloadController from the KioskController that the provider yields on each
 * get(). The same object is returned under the interface type once it passes a null check.
 */
package com.raltalor.purple.android.kiosk;

public final class KioskDownloadFactory implements dagger.internal.Factory<KioskDownloadController> {
  private final javax.inject.Provider<KioskController> kioskControllerProvider;

  public KioskDownloadFactory(javax.inject.Provider<KioskController> kioskControllerProvider) {
    this.kioskControllerProvider = kioskControllerProvider;
  }

  @Override
  public KioskDownloadController get() {
    return provideKioskDownload(kioskControllerProvider.get());
  }

  public static KioskDownloadFactory create(
      javax.inject.Provider<KioskController> kioskControllerProvider) {
    return new KioskDownloadFactory(kioskControllerProvider);
  }

  /**
   * bindKioskDownload's return value is not used and the argument itself is returned. A null
   * controller throws a NullPointerException through checkNotNullFromProvides.
   */
  public static KioskDownloadController provideKioskDownload(
      KioskController kioskController) {
    KioskModule.bindKioskDownload(kioskController);
    dagger.internal.Preconditions.checkNotNullFromProvides(kioskController);
    return kioskController;
  }
}
