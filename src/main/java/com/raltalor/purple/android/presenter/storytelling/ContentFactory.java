package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.content.KioskContentSource;
import com.raltalor.purple.android.kiosk.KioskBase;

import h.b.d;
import h.b.g_2;

import k.a.a;

/**
 * Resolves the content source for the current KioskBase, fetching the base from its provider on
 * each call.
 */
public final class ContentFactory implements d<KioskContentSource> {
    private final PresenterContextAccessor accessor;
    private final a<KioskBase> kioskBaseProvider;

    public ContentFactory(PresenterContextAccessor presenterContextAccessor, a<KioskBase> kioskBaseProvider) {
        this.accessor = presenterContextAccessor;
        this.kioskBaseProvider = kioskBaseProvider;
    }

    public static ContentFactory create(PresenterContextAccessor presenterContextAccessor, a<KioskBase> kioskBaseProvider) {
        return new ContentFactory(presenterContextAccessor, kioskBaseProvider);
    }

    public static KioskContentSource provideContent(PresenterContextAccessor presenterContextAccessor, KioskBase kioskBase) {
        KioskContentSource contentSource = presenterContextAccessor.getContentSource(kioskBase);
        // Null check on the content source, so a missing one fails at provision.
        g_2.e(contentSource);
        return contentSource;
    }

    @Override
    public KioskContentSource get() {
        return provideContent(this.accessor, this.kioskBaseProvider.get());
    }
}
