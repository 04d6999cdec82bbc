/*
 * Supplies a KioskDownloadController that AppModule.provideKioskState derives from a KioskBase.
 * get() resolves the kiosk and passes it to the static provideKioskPresenter, which delegates to
 * the module and null-checks the result. The factory stores only the kiosk provider.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.kiosk.KioskDownloadController;

public final class ProvideKioskDownloadControllerFactory implements Factory<KioskDownloadController> {
    /**
     * The only dependency; its scope decides whether controllers from separate calls share one
     * kiosk.
     */
    private final Provider<KioskBase> kioskProvider;

    public ProvideKioskDownloadControllerFactory(Provider<KioskBase> kioskProvider) {
        this.kioskProvider = kioskProvider;
    }

    @Override
    public KioskDownloadController get() {
        // The kiosk is resolved on every call, so each call can build a fresh kiosk unless that
        // provider caches.
        return provideKioskPresenter(this.kioskProvider.get());
    }

    public static ProvideKioskDownloadControllerFactory create(Provider<KioskBase> kioskProvider) {
        return new ProvideKioskDownloadControllerFactory(kioskProvider);
    }

    /**
     * Derives the download controller from an existing kiosk object.
     */
    public static KioskDownloadController provideKioskPresenter(KioskBase kiosk) {
        KioskDownloadController provideKioskPresenter = AppModule.provideKioskState(kiosk);
        // A null from the module fails here with NullPointerException instead of reaching a
        // consumer.
        Preconditions.checkNotNullFromProvides(provideKioskPresenter);
        return provideKioskPresenter;
    }
}
