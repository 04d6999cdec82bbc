/*
 * Static provider that asks a PresenterFactory for the tracking listener around the given service
 * and checks that the result is not null.
 */
package com.raltalor.purple.android.ui.content;

import com.raltalor.purple.android.listeners.TrackingListener;
import com.raltalor.purple.android.tracking.TrackingService;

import dagger.internal.Preconditions;

/**
 * Provides the presenter's tracking listener from its PresenterFactory; a new one each call.
 */
public final class PresenterFactory_ProvideTrackingListenerFactory {

    private PresenterFactory_ProvideTrackingListenerFactory() {
    }

    public static TrackingListener provideTrackingListener(PresenterFactory instance, TrackingService tracker) {
        // A null result would throw here; the factory method always returns a new forwarder.
        return Preconditions.checkNotNullFromProvides(instance.provideTrackingListener(tracker));
    }
}
