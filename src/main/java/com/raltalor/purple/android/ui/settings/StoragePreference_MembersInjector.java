/*
 * Holds providers for four StoragePreference dependencies and provides static setters that write a
 * ContentManager, KioskContentSource, SettingsStore or SettingsDataStore into the preference's
 * fields. The setters take instances as arguments and never touch the stored providers, so a
 * caller passes each value together with the same preference instance.
 */
package com.raltalor.purple.android.ui.settings;

import com.raltalor.purple.android.config.SettingsStore;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.KioskContentSource;
import javax.inject.Provider;

public final class StoragePreference_MembersInjector {
    private final Provider<SettingsStore> settingsStoreProvider;

    private final Provider<SettingsDataStore> settingsDataStoreProvider;

    private final Provider<ContentManager> contentManagerProvider;

    private final Provider<KioskContentSource> contentSourceProvider;

    /**
     * Stores the four providers without calling get on any of them.
     */
    public StoragePreference_MembersInjector(Provider<SettingsStore> settingsStoreProvider,
            Provider<SettingsDataStore> settingsDataStoreProvider,
            Provider<ContentManager> contentManagerProvider,
            Provider<KioskContentSource> contentSourceProvider) {
        this.settingsStoreProvider = settingsStoreProvider;
        this.settingsDataStoreProvider = settingsDataStoreProvider;
        this.contentManagerProvider = contentManagerProvider;
        this.contentSourceProvider = contentSourceProvider;
    }

    public static void injectContentManager(StoragePreference instance,
            ContentManager contentManager) {
        instance.contentManager = contentManager;
    }

    public static void injectKioskContentSource(StoragePreference instance,
            KioskContentSource contentSource) {
        // The KioskContentSource is written to the field named downloadableIssueService.
        instance.downloadableIssueService = contentSource;
    }

    public static void injectSettingsStore(StoragePreference instance,
            SettingsStore settingsManager) {
        // SettingsStore fills settingsManager, while SettingsDataStore below fills
        // settingsManagerDataStore, so the two types never share a field.
        instance.settingsManager = settingsManager;
    }

    public static void injectSettingsDataStore(StoragePreference instance,
            SettingsDataStore settingsManagerDataStore) {
        instance.settingsManagerDataStore = settingsManagerDataStore;
    }
}
