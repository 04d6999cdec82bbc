/*
 * Supplies a ResourceStore for dependency injection by resolving a KioskBase and calling
 * KioskModule.provideSessionService, then rejecting a null result.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.resources.ResourceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ItemFactory implements Factory<ResourceStore> {
    private final Provider<KioskBase> provider;

    public ItemFactory(Provider<KioskBase> kioskBaseProvider) {
        this.provider = kioskBaseProvider;
    }

    public static ResourceStore provideItem(KioskBase kioskBase) {
        ResourceStore resourceStore = KioskModule.provideSessionService(kioskBase);
        // Throws NullPointerException if the module returns null, so get() never yields a null
        // store.
        Preconditions.checkNotNullFromProvides(resourceStore);
        return resourceStore;
    }

    @Override
    public ResourceStore get() {
        return provideItem(this.provider.get());
    }
}
