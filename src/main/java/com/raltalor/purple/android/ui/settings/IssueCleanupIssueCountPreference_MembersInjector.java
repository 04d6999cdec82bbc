/*
 * Keeps providers for a SettingsDataStore and a KioskBase and offers static setters that assign
 * given instances to the kioskBase and settingsDataStore fields of an
 * IssueCleanupIssueCountPreference.
 */
package com.raltalor.purple.android.ui.settings;

import com.raltalor.purple.android.kiosk.KioskBase;
import javax.inject.Provider;

public final class IssueCleanupIssueCountPreference_MembersInjector {
    private final Provider<SettingsDataStore> settingsDataStoreProvider;

    private final Provider<KioskBase> kioskBaseProvider;

    public IssueCleanupIssueCountPreference_MembersInjector(
        Provider<SettingsDataStore> settingsDataStoreProvider,
        Provider<KioskBase> kioskBaseProvider) {
        this.settingsDataStoreProvider = settingsDataStoreProvider;
        this.kioskBaseProvider = kioskBaseProvider;
    }

    /**
     * Each call overwrites the field, so calling a setter twice leaves the last value given.
     */
    public static void injectKiosk(IssueCleanupIssueCountPreference instance,
            KioskBase kioskBase) {
        instance.kioskBase = kioskBase;
    }

    public static void injectSettingsDataStore(IssueCleanupIssueCountPreference instance,
            SettingsDataStore settingsDataStore) {
        instance.settingsDataStore = settingsDataStore;
    }
}
