/*
 * Supplies a MetadataSource for dependency injection by resolving a KioskBase and calling
 * KioskModule.provideLicenseManager, whose result is null-checked before return.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.metadata.MetadataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceFactory implements Factory<MetadataSource> {
    private final Provider<KioskBase> provider;

    public ServiceFactory(Provider<KioskBase> kioskBaseProvider) {
        this.provider = kioskBaseProvider;
    }

    public static ServiceFactory create(Provider<KioskBase> kioskBaseProvider) {
        return new ServiceFactory(kioskBaseProvider);
    }

    public static MetadataSource provideService(KioskBase kioskBase) {
        MetadataSource metadataSource = KioskModule.provideLicenseManager(kioskBase);
        // Throws NullPointerException if the module returns null, keeping null out of every
        // injection site.
        Preconditions.checkNotNullFromProvides(metadataSource);
        return metadataSource;
    }

    @Override
    public MetadataSource get() {
        // The KioskBase is fetched anew on each call.
        return provideService(this.provider.get());
    }
}
