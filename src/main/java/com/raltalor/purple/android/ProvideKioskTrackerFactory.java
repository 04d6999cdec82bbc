/*
 * Supplies an AnalyticsTracker built by AppModule.provideKioskFactory from a TrackingService.
 * get() resolves the tracking service and passes it to the static provideKioskTracker, which
 * delegates to the module and null-checks the result. Nothing is cached in the factory, so reuse
 * depends on the scope of the binding.
 */
package com.raltalor.purple.android;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.raltalor.purple.android.kiosk.AnalyticsTracker;
import com.raltalor.purple.android.tracking.TrackingService;

public final class ProvideKioskTrackerFactory implements Factory<AnalyticsTracker> {

    /**
     * Called once per get(); this factory keeps only this provider.
     */
    private final Provider<TrackingService> trackingProvider;

    public ProvideKioskTrackerFactory(Provider<TrackingService> trackingProvider) {
        this.trackingProvider = trackingProvider;
    }

    @Override
    public AnalyticsTracker get() {
        // The tracking service is resolved on each call before the module builds the tracker.
        return provideKioskTracker(this.trackingProvider.get());
    }

    public static ProvideKioskTrackerFactory create(Provider<TrackingService> trackingProvider) {
        return new ProvideKioskTrackerFactory(trackingProvider);
    }

    /**
     * Static so callers holding a tracking service can skip the factory.
     */
    public static AnalyticsTracker provideKioskTracker(TrackingService trackingService) {
        AnalyticsTracker provideKioskTracker = AppModule.provideKioskFactory(trackingService);
        // Throws NullPointerException for a null tracker, so consumers such as the kiosk never get
        // null from this binding.
        Preconditions.checkNotNullFromProvides(provideKioskTracker);
        return provideKioskTracker;
    }
}
