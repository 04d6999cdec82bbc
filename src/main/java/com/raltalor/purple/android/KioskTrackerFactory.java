package com.raltalor.purple.android;

import com.raltalor.purple.android.kiosk.AnalyticsTracker;
import com.raltalor.purple.android.tracking.TrackingService;

public final class KioskTrackerFactory implements h.b.d<AnalyticsTracker> {

    private final k.a.a<TrackingService> trackingProvider;

    public KioskTrackerFactory(k.a.a<TrackingService> trackingProvider) {
        this.trackingProvider = trackingProvider;
    }

    @Override
    public AnalyticsTracker get() {
        // The tracking service is resolved on each call before the module builds the tracker.
        return provideKioskTracker(this.trackingProvider.get());
    }

    public static KioskTrackerFactory create(k.a.a<TrackingService> trackingProvider) {
        return new KioskTrackerFactory(trackingProvider);
    }

    /**
     * Static so callers holding a tracking service can skip the factory.
     */
    public static AnalyticsTracker provideKioskTracker(TrackingService trackingService) {
        AnalyticsTracker provideKioskTracker = AppModule.provideKioskFactory(trackingService);
        h.b.g_2.e(provideKioskTracker);
        return provideKioskTracker;
    }
}
