package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.metadata.MetadataSource;

import h.b.d;
import h.b.g_2;
import k.a.a;

/**
 * Despite the method name used, the result is typed as MetadataSource and comes from the current
 * KioskBase.
 */
public final class ServiceFactory implements d<MetadataSource> {
    private final a<KioskBase> provider;

    public ServiceFactory(a<KioskBase> kioskBaseProvider) {
        this.provider = kioskBaseProvider;
    }

    public static ServiceFactory create(a<KioskBase> kioskBaseProvider) {
        return new ServiceFactory(kioskBaseProvider);
    }

    public static MetadataSource provideService(KioskBase kioskBase) {
        MetadataSource metadataSource = KioskModule.provideLicenseManager(kioskBase);
        // Checks the source from KioskModule before returning it.
        g_2.e(metadataSource);
        return metadataSource;
    }

    @Override
    public MetadataSource get() {
        return provideService(this.provider.get());
    }
}
