package com.raltalor.purple.android.config;

import android.app.Application;

import com.raltalor.purple.android.metadata.MetadataSource;
import com.raltalor.purple.android.settings.PersistentSettings;

/**
 * This creates a new AppConfig2 on each get call, using the current values of the three providers.
 */
public final class AppConfigFactory implements h.b.d<AppConfig2> {
    private final k.a.a<Application> applicationProvider;
    private final k.a.a<PersistentSettings> storageProvider;
    private final k.a.a<MetadataSource> listenerProvider;

    public AppConfigFactory(final k.a.a<Application> applicationProvider, final k.a.a<PersistentSettings> storageProvider, final k.a.a<MetadataSource> listenerProvider) {
        this.applicationProvider = applicationProvider;
        this.storageProvider = storageProvider;
        this.listenerProvider = listenerProvider;
    }

    public AppConfig2 get() {
        return newInstance(applicationProvider.get(), storageProvider.get(), listenerProvider.get());
    }

    public static AppConfigFactory create(final k.a.a<Application> applicationProvider, final k.a.a<PersistentSettings> storageProvider, final k.a.a<MetadataSource> listenerProvider) {
        return new AppConfigFactory(applicationProvider, storageProvider, listenerProvider);
    }

    /**
     * The metadata source passed here may be null; AppConfig2 then skips its listener
     * registration.
     */
    public static AppConfig2 newInstance(final Application application, final PersistentSettings storage, final MetadataSource metadata) {
        return new AppConfig2(application, storage, metadata);
    }
}
