/*
 * Keeps providers for a SettingsDataStore and a KioskBase and supplies static setters that write
 * given instances into the matching fields of an IssueCleanupPreference.
 */
package com.raltalor.purple.android.ui.settings;

import com.raltalor.purple.android.kiosk.KioskBase;
import javax.inject.Provider;

public final class IssueCleanupPreference_MembersInjector {
    private final Provider<SettingsDataStore> settingsDataStoreProvider;

    private final Provider<KioskBase> kioskBaseProvider;

    public IssueCleanupPreference_MembersInjector(Provider<SettingsDataStore> settingsDataStoreProvider,
            Provider<KioskBase> kioskBaseProvider) {
        this.settingsDataStoreProvider = settingsDataStoreProvider;
        this.kioskBaseProvider = kioskBaseProvider;
    }

    /**
     * The two setters depend neither on each other nor on the stored providers, so they can run in
     * either order.
     */
    public static void injectKiosk(IssueCleanupPreference instance, KioskBase kioskBase) {
        instance.kioskBase = kioskBase;
    }

    public static void injectSettingsDataStore(IssueCleanupPreference instance,
            SettingsDataStore settingsDataStore) {
        instance.settingsDataStore = settingsDataStore;
    }
}
