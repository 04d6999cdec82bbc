/*
 * Supplies a KioskContentSource that is the CatalogDownloadableIssueService instance itself, after
 * passing it through KioskModule.bindContentHandle, so the engine's type must be assignable to
 * KioskContentSource.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.content.KioskContentSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContentStoreFactory implements Factory<KioskContentSource> {
    private final Provider<CatalogDownloadableIssueService> kioskEngineProvider;

    public ContentStoreFactory(Provider<CatalogDownloadableIssueService> kioskEngineProvider) {
        this.kioskEngineProvider = kioskEngineProvider;
    }

    @Override
    public KioskContentSource get() {
        return provideContentStore(kioskEngineProvider.get());
    }

    public static ContentStoreFactory create(
            Provider<CatalogDownloadableIssueService> kioskEngineProvider) {
        return new ContentStoreFactory(kioskEngineProvider);
    }

    public static KioskContentSource provideContentStore(
            CatalogDownloadableIssueService kioskEngine) {
        // Runs before the null check, so a null engine reaches bindContentHandle before
        // checkNotNullFromProvides sees it on the next line.
        KioskModule.bindContentHandle(kioskEngine);
        return Preconditions.checkNotNullFromProvides(kioskEngine);
    }
}
