package com.raltalor.purple.android.kiosk;

import h.b.d;
import h.b.g_2;
import k.a.a;

/**
 * Supplies an AnalyticsTracker built from the current KioskBase on every get() call.
 */
public final class ContentFactory2 implements d<AnalyticsTracker> {
    private final a<KioskBase> provider;

    public ContentFactory2(a<KioskBase> kioskBaseProvider) {
        this.provider = kioskBaseProvider;
    }

    public static ContentFactory2 create(a<KioskBase> kioskBaseProvider) {
        return new ContentFactory2(kioskBaseProvider);
    }

    public static AnalyticsTracker provideContent(KioskBase kioskBase) {
        AnalyticsTracker tracker = KioskModule.provideTracker(kioskBase);
        // Checks the tracker from KioskModule before it is handed out.
        g_2.e(tracker);
        return tracker;
    }

    @Override
    public AnalyticsTracker get() {
        return provideContent(this.provider.get());
    }
}
