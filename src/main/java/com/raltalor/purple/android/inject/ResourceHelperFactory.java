/*
 * Dagger factory that builds a RatingManager from a PreferenceStore, an AppConfig2 and a
 * ChangeStream. get() pulls one value from each provider, in that order, and hands them to
 * newInstance, which calls the RatingManager constructor. The static create and newInstance let
 * generated code build the factory or the manager directly.
 */
package com.raltalor.purple.android.inject;

import com.raltalor.purple.android.config.AppConfig2;
import com.raltalor.purple.android.preferences.PreferenceStore;
import com.raltalor.purple.android.di.tracking.ChangeStream;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResourceHelperFactory implements Factory<RatingManager> {
    private final Provider<PreferenceStore> resourcesProvider;
    private final Provider<AppConfig2> configProvider;
    private final Provider<ChangeStream> settingsProvider;

    public ResourceHelperFactory(Provider<PreferenceStore> resourcesProvider, Provider<AppConfig2> configProvider, Provider<ChangeStream> settingsProvider) {
        this.resourcesProvider = resourcesProvider;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ResourceHelperFactory create(Provider<PreferenceStore> resourcesProvider, Provider<AppConfig2> configProvider, Provider<ChangeStream> settingsProvider) {
        return new ResourceHelperFactory(resourcesProvider, configProvider, settingsProvider);
    }

    public static RatingManager newInstance(PreferenceStore preferenceStore, AppConfig2 appConfig2, ChangeStream changeStream) {
        return new RatingManager(preferenceStore, appConfig2, changeStream);
    }

    @Override
    public RatingManager get() {
        // Each call asks every provider again and builds a new RatingManager, so sharing depends
        // only on how the providers are bound.
        return newInstance(resourcesProvider.get(), configProvider.get(), settingsProvider.get());
    }
}
