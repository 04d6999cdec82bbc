/*
 * Binds an Analytics instance, taken from PresenterContextAccessor.getContentStorage, with no
 * other inputs.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.plugin.Analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderSettingsFactory implements Factory<Analytics> {
    private final PresenterContextAccessor module;

    public ReaderSettingsFactory(PresenterContextAccessor module) {
        this.module = module;
    }

    public static ReaderSettingsFactory create(PresenterContextAccessor module) {
        return new ReaderSettingsFactory(module);
    }

    public static Analytics provideReaderSettings(PresenterContextAccessor instance) {
        // A null result is turned into a NullPointerException, so the binding is never null.
        return Preconditions.checkNotNullFromProvides(instance.getContentStorage());
    }

    @Override
    public Analytics get() {
        // The accessor is queried on each call.
        return provideReaderSettings(module);
    }
}
