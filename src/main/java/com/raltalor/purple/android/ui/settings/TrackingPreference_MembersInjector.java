/*
 * Keeps providers for a SettingsDataStore and a TrackingService and offers static setters that put
 * given instances into the settingsManagerDataStore and trackingManager fields of a
 * TrackingPreference.
 */
package com.raltalor.purple.android.ui.settings;

import com.raltalor.purple.android.tracking.TrackingService;
import javax.inject.Provider;

public final class TrackingPreference_MembersInjector {
    private final Provider<SettingsDataStore> settingsDataStoreProvider;

    private final Provider<TrackingService> trackingServiceProvider;

    /**
     * Only stores the two providers, because the static setters below take their values as
     * parameters instead.
     */
    public TrackingPreference_MembersInjector(
        Provider<SettingsDataStore> settingsDataStoreProvider,
        Provider<TrackingService> trackingServiceProvider) {
        this.settingsDataStoreProvider = settingsDataStoreProvider;
        this.trackingServiceProvider = trackingServiceProvider;
    }

    public static void injectSettingsDataStore(TrackingPreference instance,
            SettingsDataStore settingsManagerDataStore) {
        instance.settingsManagerDataStore = settingsManagerDataStore;
    }

    public static void injectTracker(TrackingPreference instance,
            TrackingService trackingManager) {
        // The tracker goes into trackingManager, and a null argument is stored without a check.
        instance.trackingManager = trackingManager;
    }
}
