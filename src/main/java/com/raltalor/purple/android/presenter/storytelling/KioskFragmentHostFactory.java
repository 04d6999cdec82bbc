/*
 * Supplies a KioskFragmentHost by taking a KioskBase from its provider and asking
 * PresenterContextAccessor.getKioskFragmentHost for the host that belongs to it. The kiosk context
 * is fetched on every get() call, so the host always comes from whatever KioskBase the provider
 * returns at that moment.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskBase;
import com.raltalor.purple.android.kiosk.KioskFragmentHost;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskFragmentHostFactory implements Factory<KioskFragmentHost> {
    private final PresenterContextAccessor module;

    private final Provider<KioskBase> kioskContextProvider;

    public KioskFragmentHostFactory(PresenterContextAccessor module,
                                    Provider<KioskBase> kioskContextProvider) {
        this.module = module;
        this.kioskContextProvider = kioskContextProvider;
    }

    public static KioskFragmentHostFactory create(PresenterContextAccessor module,
                                                  Provider<KioskBase> kioskContextProvider) {
        return new KioskFragmentHostFactory(module, kioskContextProvider);
    }

    public static KioskFragmentHost provideKioskFragmentHost(PresenterContextAccessor instance,
                                                             KioskBase kioskContext) {
        // A null host is turned into a NullPointerException before it can reach an injection
        // target.
        return Preconditions.checkNotNullFromProvides(instance.getKioskFragmentHost(kioskContext));
    }

    @Override
    public KioskFragmentHost get() {
        return provideKioskFragmentHost(module, kioskContextProvider.get());
    }
}
