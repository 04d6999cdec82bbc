/*
 * Supplies an AnalyticsTracker for dependency injection: get() resolves a KioskBase and hands it
 * to KioskModule.provideTracker.
 */
package com.raltalor.purple.android.kiosk;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContentFactory2 implements Factory<AnalyticsTracker> {
    private final Provider<KioskBase> provider;

    public ContentFactory2(Provider<KioskBase> kioskBaseProvider) {
        this.provider = kioskBaseProvider;
    }

    public static ContentFactory2 create(Provider<KioskBase> kioskBaseProvider) {
        return new ContentFactory2(kioskBaseProvider);
    }

    public static AnalyticsTracker provideContent(KioskBase kioskBase) {
        AnalyticsTracker tracker = KioskModule.provideTracker(kioskBase);
        // Guards against a null tracker from the module by throwing NullPointerException, so
        // injection sites never see null.
        Preconditions.checkNotNullFromProvides(tracker);
        return tracker;
    }

    @Override
    public AnalyticsTracker get() {
        // The KioskBase is fetched per call rather than stored.
        return provideContent(this.provider.get());
    }
}
