/*
 * Builds a KioskContentSource for injection by asking the accessor for the source that matches a
 * KioskBase. get() first pulls a KioskBase from its provider, then hands both to the static
 * provideContent, which rejects a null result via checkNotNullFromProvides.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.kiosk.KioskBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentFactory implements Factory<KioskContentSource> {
    private final PresenterContextAccessor accessor;
    private final Provider<KioskBase> kioskBaseProvider;

    public ContentFactory(PresenterContextAccessor presenterContextAccessor, Provider<KioskBase> kioskBaseProvider) {
        this.accessor = presenterContextAccessor;
        this.kioskBaseProvider = kioskBaseProvider;
    }

    public static ContentFactory create(PresenterContextAccessor presenterContextAccessor, Provider<KioskBase> kioskBaseProvider) {
        return new ContentFactory(presenterContextAccessor, kioskBaseProvider);
    }

    public static KioskContentSource provideContent(PresenterContextAccessor presenterContextAccessor, KioskBase kioskBase) {
        KioskContentSource contentSource = presenterContextAccessor.getContentSource(kioskBase);
        Preconditions.checkNotNullFromProvides(contentSource);
        return contentSource;
    }

    @Override
    public KioskContentSource get() {
        // The KioskBase provider is queried on every get(), so each request uses whatever
        // KioskBase the provider currently yields.
        return provideContent(this.accessor, this.kioskBaseProvider.get());
    }
}
