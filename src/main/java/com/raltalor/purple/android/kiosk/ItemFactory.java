package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.resources.ResourceStore;

import h.b.d;
import h.b.g_2;
import k.a.a;

/**
 * Builds a ResourceStore per get() call from the KioskBase the provider currently yields.
 */
public final class ItemFactory implements d<ResourceStore> {
    private final a<KioskBase> provider;

    public ItemFactory(a<KioskBase> kioskBaseProvider) {
        this.provider = kioskBaseProvider;
    }

    public static ResourceStore provideItem(KioskBase kioskBase) {
        ResourceStore resourceStore = KioskModule.provideSessionService(kioskBase);
        // Checks the store from KioskModule before returning it.
        g_2.e(resourceStore);
        return resourceStore;
    }

    @Override
    public ResourceStore get() {
        return provideItem(this.provider.get());
    }
}
