package com.raltalor.purple.android;

import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.kiosk.KioskDownloadController;

public final class KioskPresenterFactory implements h.b.d<KioskDownloadController> {
    private final k.a.a<KioskBase> kioskProvider;

    public KioskPresenterFactory(k.a.a<KioskBase> kioskProvider) {
        this.kioskProvider = kioskProvider;
    }

    @Override
    public KioskDownloadController get() {
        // The kiosk is resolved on every call, so each call can build a fresh kiosk unless that
        // provider caches.
        return provideKioskPresenter(this.kioskProvider.get());
    }

    public static KioskPresenterFactory create(k.a.a<KioskBase> kioskProvider) {
        return new KioskPresenterFactory(kioskProvider);
    }

    /**
     * Derives the download controller from an existing kiosk object.
     */
    public static KioskDownloadController provideKioskPresenter(KioskBase kiosk) {
        KioskDownloadController provideKioskPresenter = AppModule.provideKioskState(kiosk);
        h.b.g_2.e(provideKioskPresenter);
        return provideKioskPresenter;
    }
}
