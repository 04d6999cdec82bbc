package com.raltalor.purple.android.cmp;

import android.app.Application;

import com.raltalor.purple.android.config.SettingsStore;

/**
 * Creates {@link ConsentManagementPlatformFactory} instances from the given providers.
 */
public final class ConsentManagementFactory implements h.b.d<ConsentManagementPlatformFactory> {
    private final k.a.a<Application> applicationProvider;
    private final k.a.a<SettingsStore> configProvider;

    public ConsentManagementFactory(final k.a.a<Application> applicationProvider, final k.a.a<SettingsStore> configProvider) {
        this.applicationProvider = applicationProvider;
        this.configProvider = configProvider;
    }

    /**
     * Static factory matching the constructor, so generated wiring can build this without calling
     * new.
     */
    public static ConsentManagementFactory create(final k.a.a<Application> applicationProvider, final k.a.a<SettingsStore> configProvider) {
        return new ConsentManagementFactory(applicationProvider, configProvider);
    }

    public static ConsentManagementPlatformFactory newInstance(final Application application, final SettingsStore settingsStore) {
        return new ConsentManagementPlatformFactory(application, settingsStore);
    }

    @Override
    public ConsentManagementPlatformFactory get() {
        // Both providers are read on every call, so each instance gets whatever the providers
        // return at that moment.
        return newInstance(applicationProvider.get(), configProvider.get());
    }
}
