/*
 * Binds the KioskDownloadController returned by PresenterContextAccessor.getKioskManager;
 * ReaderStateFactory takes a provider of this same type.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.KioskDownloadController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KioskRepositoryFactory implements Factory<KioskDownloadController> {
    private final PresenterContextAccessor module;

    public KioskRepositoryFactory(PresenterContextAccessor module) {
        this.module = module;
    }

    public static KioskRepositoryFactory create(PresenterContextAccessor module) {
        return new KioskRepositoryFactory(module);
    }

    public static KioskDownloadController provideKioskRepository(PresenterContextAccessor instance) {
        // A null from getKioskManager becomes a NullPointerException, so the binding is never
        // null.
        return Preconditions.checkNotNullFromProvides(instance.getKioskManager());
    }

    @Override
    public KioskDownloadController get() {
        // No dependencies are resolved; the accessor is queried on every call.
        return provideKioskRepository(module);
    }
}
