/*
 * Supplies a DeviceIdentifier by passing a KioskBase from its provider to
 * KioskModule.provideNetworkLimits, repeating both steps on each get().
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.core.DeviceIdentifier;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TrackingManagerFactory implements Factory<DeviceIdentifier> {
    private final Provider<KioskBase> hostProvider;

    public TrackingManagerFactory(Provider<KioskBase> hostProvider) {
        this.hostProvider = hostProvider;
    }

    @Override
    public DeviceIdentifier get() {
        return provideTrackingManager(hostProvider.get());
    }

    public static TrackingManagerFactory create(Provider<KioskBase> hostProvider) {
        return new TrackingManagerFactory(hostProvider);
    }

    /**
     * Static, so it can be called with a KioskBase in hand; a null module result throws
     * NullPointerException.
     */
    public static DeviceIdentifier provideTrackingManager(KioskBase host) {
        return Preconditions.checkNotNullFromProvides(KioskModule.provideNetworkLimits(host));
    }
}
