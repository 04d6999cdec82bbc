/*
 * Binds the KioskRepository returned by PresenterContextAccessor.getKioskRepository, the type
 * ContentItemFactory needs to load the content item.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KioskRepositoryProviderFactory implements Factory<KioskRepository> {
    private final PresenterContextAccessor module;

    public KioskRepositoryProviderFactory(PresenterContextAccessor module) {
        this.module = module;
    }

    public static KioskRepositoryProviderFactory create(PresenterContextAccessor module) {
        return new KioskRepositoryProviderFactory(module);
    }

    public static KioskRepository provideKioskRepository(PresenterContextAccessor instance) {
        // A null repository becomes a NullPointerException here, before any content lookup runs.
        return Preconditions.checkNotNullFromProvides(instance.getKioskRepository());
    }

    @Override
    public KioskRepository get() {
        // The accessor is asked again on each call.
        return provideKioskRepository(module);
    }
}
