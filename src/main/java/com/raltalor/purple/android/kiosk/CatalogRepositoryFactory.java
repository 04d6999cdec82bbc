/*
 * Supplies a SyncListener for dependency injection from KioskModule.provideCatalogRepository,
 * giving it the Application and a provider of GraphQLCatalogSynchronizer rather than a
 * synchronizer instance, and rejects a null result.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Application;

import com.raltalor.purple.android.catalog.SyncListener;
import com.raltalor.purple.android.catalog.GraphQLCatalogSynchronizer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CatalogRepositoryFactory implements Factory<SyncListener> {
    /**
     * Holds the synchronizer provider; it is passed on unresolved rather than called here.
     */
    private final Provider<GraphQLCatalogSynchronizer> catalogProvider;
    private final Provider<Application> applicationProvider;

    public CatalogRepositoryFactory(Provider<Application> applicationProvider, Provider<GraphQLCatalogSynchronizer> synchronizerProvider) {
        this.applicationProvider = applicationProvider;
        this.catalogProvider = synchronizerProvider;
    }

    public static CatalogRepositoryFactory create(Provider<Application> applicationProvider, Provider<GraphQLCatalogSynchronizer> synchronizerProvider) {
        return new CatalogRepositoryFactory(applicationProvider, synchronizerProvider);
    }

    public static SyncListener provideCatalogRepository(Application application, Provider<GraphQLCatalogSynchronizer> synchronizerProvider) {
        SyncListener syncListener = KioskModule.provideCatalogRepository(application, synchronizerProvider);
        Preconditions.checkNotNullFromProvides(syncListener);
        return syncListener;
    }

    @Override
    public SyncListener get() {
        // Only the Application is resolved now; the synchronizer is left for the module to obtain,
        // so get() itself never resolves one.
        return provideCatalogRepository(this.applicationProvider.get(), this.catalogProvider);
    }
}
