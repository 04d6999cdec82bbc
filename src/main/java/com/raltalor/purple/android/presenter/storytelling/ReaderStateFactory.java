/*
 * Supplies a ShareUrlProvider by fetching AppInfo and a KioskDownloadController from their
 * providers and passing both to the static StorytellingModule.createReaderState. Because that
 * method is static, this factory holds no module instance, unlike the other factories in this
 * package, and is created from providers alone.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.config.AppInfo;
import com.raltalor.purple.android.kiosk.KioskDownloadController;
import com.raltalor.purple.android.presenter.storytelling.injection.ShareUrlProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReaderStateFactory implements Factory<ShareUrlProvider> {
    private final Provider<AppInfo> configProvider;

    private final Provider<KioskDownloadController> kioskRepositoryProvider;

    public ReaderStateFactory(Provider<AppInfo> configProvider,
                              Provider<KioskDownloadController> kioskRepositoryProvider) {
        this.configProvider = configProvider;
        this.kioskRepositoryProvider = kioskRepositoryProvider;
    }

    public static ReaderStateFactory create(Provider<AppInfo> configProvider,
                                            Provider<KioskDownloadController> kioskRepositoryProvider) {
        return new ReaderStateFactory(configProvider, kioskRepositoryProvider);
    }

    public static ShareUrlProvider provideReaderState(AppInfo config,
                                                      KioskDownloadController kioskRepository) {
        // The module is called statically; a null return becomes a NullPointerException.
        return Preconditions.checkNotNullFromProvides(StorytellingModule.createReaderState(config, kioskRepository));
    }

    @Override
    public ShareUrlProvider get() {
        // Both providers are resolved on every call in argument order: configuration first, then
        // the download controller.
        return provideReaderState(configProvider.get(), kioskRepositoryProvider.get());
    }
}
