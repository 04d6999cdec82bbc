/*
 * Binds the BillingService returned by PresenterContextAccessor.getBillingService as a Dagger
 * dependency with no further inputs.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.purchases.BillingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KioskTrackerFactory implements Factory<BillingService> {
    private final PresenterContextAccessor module;

    public KioskTrackerFactory(PresenterContextAccessor module) {
        this.module = module;
    }

    public static KioskTrackerFactory create(PresenterContextAccessor module) {
        return new KioskTrackerFactory(module);
    }

    public static BillingService provideKioskTracker(PresenterContextAccessor instance) {
        // A null BillingService is rejected with a NullPointerException instead of being injected.
        return Preconditions.checkNotNullFromProvides(instance.getBillingService());
    }

    @Override
    public BillingService get() {
        // Nothing is cached between calls.
        return provideKioskTracker(module);
    }
}
