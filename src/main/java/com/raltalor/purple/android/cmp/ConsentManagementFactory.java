/*
 * Implements a Dagger factory. Each get() pulls an Application and a SettingsStore from the two
 * providers and builds a new ConsentManagementPlatformFactory, so separate calls return separate
 * instances. The static create builds this factory from providers, and newInstance builds the
 * product directly from values.
 */
package com.raltalor.purple.android.cmp;

import android.app.Application;

import com.raltalor.purple.android.config.SettingsStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates {@link ConsentManagementPlatformFactory} instances from the given providers.
 */
public final class ConsentManagementFactory implements Factory<ConsentManagementPlatformFactory> {
    /**
     * Providers are stored, not resolved, so the constructor asks neither provider for anything.
     */
    private final Provider<Application> applicationProvider;
    private final Provider<SettingsStore> configProvider;

    public ConsentManagementFactory(final Provider<Application> applicationProvider, final Provider<SettingsStore> configProvider) {
        this.applicationProvider = applicationProvider;
        this.configProvider = configProvider;
    }

    public static ConsentManagementFactory create(final Provider<Application> applicationProvider, final Provider<SettingsStore> configProvider) {
        return new ConsentManagementFactory(applicationProvider, configProvider);
    }

    public static ConsentManagementPlatformFactory newInstance(final Application application, final SettingsStore settingsStore) {
        return new ConsentManagementPlatformFactory(application, settingsStore);
    }

    @Override
    public ConsentManagementPlatformFactory get() {
        // Both providers are read again on every call, so their current values go into each new
        // instance.
        return newInstance(applicationProvider.get(), configProvider.get());
    }
}
