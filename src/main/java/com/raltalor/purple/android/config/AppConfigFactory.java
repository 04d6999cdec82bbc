/*
 * Dagger factory that builds AppConfig2 objects from three providers. get asks each provider for a
 * value at call time and passes them to newInstance, which calls the constructor directly; nothing
 * is cached here, so each get call creates a new AppConfig2.
 */
package com.raltalor.purple.android.config;

import android.app.Application;

import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.settings.PersistentSettings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppConfigFactory implements Factory<AppConfig2> {
    private final Provider<Application> applicationProvider;
    private final Provider<PersistentSettings> storageProvider;
    private final Provider<MetadataSource> listenerProvider;

    public AppConfigFactory(final Provider<Application> applicationProvider, final Provider<PersistentSettings> storageProvider, final Provider<MetadataSource> listenerProvider) {
        this.applicationProvider = applicationProvider;
        this.storageProvider = storageProvider;
        this.listenerProvider = listenerProvider;
    }

    public AppConfig2 get() {
        // Providers are queried in the constructor's argument order: application, storage, then
        // metadata source.
        return newInstance(applicationProvider.get(), storageProvider.get(), listenerProvider.get());
    }

    public static AppConfigFactory create(final Provider<Application> applicationProvider, final Provider<PersistentSettings> storageProvider, final Provider<MetadataSource> listenerProvider) {
        return new AppConfigFactory(applicationProvider, storageProvider, listenerProvider);
    }

    public static AppConfig2 newInstance(final Application application, final PersistentSettings storage, final MetadataSource metadata) {
        return new AppConfig2(application, storage, metadata);
    }
}
