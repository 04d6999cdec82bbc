package com.raltalor.purple.android.kiosk;

/**
 * Factory for KioskDownloadController, backed by KioskController.
 */
public final class KioskDownloadFactory implements h.b.d<KioskDownloadController> {
  private final k.a.a<KioskController> kioskControllerProvider;

  public KioskDownloadFactory(k.a.a<KioskController> kioskControllerProvider) {
    this.kioskControllerProvider = kioskControllerProvider;
  }

  @Override
  public KioskDownloadController get() {
    return provideKioskDownload(kioskControllerProvider.get());
  }

  public static KioskDownloadFactory create(
      k.a.a<KioskController> kioskControllerProvider) {
    return new KioskDownloadFactory(kioskControllerProvider);
  }

  /**
   * Returns the controller after the null check; nothing wraps it.
   */
  public static KioskDownloadController provideKioskDownload(
      KioskController kioskController) {
    KioskModule.bindKioskDownload(kioskController);
    h.b.g_2.e(kioskController);
    return kioskController;
  }
}
