/*
 * Exposes the KioskBase from PresenterContextAccessor.getKioskContext as a Dagger binding;
 * EngineWebViewFactory and KioskFragmentHostFactory both take a provider of this type.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KioskContextFactory implements Factory<KioskBase> {
    private final PresenterContextAccessor module;

    public KioskContextFactory(PresenterContextAccessor module) {
        this.module = module;
    }

    public static KioskContextFactory create(PresenterContextAccessor module) {
        return new KioskContextFactory(module);
    }

    public static KioskBase provideKioskContext(PresenterContextAccessor instance) {
        // A null kiosk context fails here with a NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.getKioskContext());
    }

    @Override
    public KioskBase get() {
        return provideKioskContext(module);
    }
}
