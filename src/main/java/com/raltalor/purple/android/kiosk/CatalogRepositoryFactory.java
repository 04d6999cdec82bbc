package com.raltalor.purple.android.kiosk;

import android.app.Application;

import com.raltalor.purple.android.catalog.SyncListener;
import com.raltalor.purple.android.catalog.GraphQLCatalogSynchronizer;

import h.b.d;
import h.b.g_2;
import k.a.a;

/**
 * The synchronizer is passed on as a provider, not resolved, so it is only obtained when the
 * listener asks for it.
 */
public final class CatalogRepositoryFactory implements d<SyncListener> {
    private final a<GraphQLCatalogSynchronizer> catalogProvider;
    private final a<Application> applicationProvider;

    public CatalogRepositoryFactory(a<Application> applicationProvider, a<GraphQLCatalogSynchronizer> synchronizerProvider) {
        this.applicationProvider = applicationProvider;
        this.catalogProvider = synchronizerProvider;
    }

    public static CatalogRepositoryFactory create(a<Application> applicationProvider, a<GraphQLCatalogSynchronizer> synchronizerProvider) {
        return new CatalogRepositoryFactory(applicationProvider, synchronizerProvider);
    }

    /**
     * Takes a provider for the synchronizer while the Application is passed resolved.
     */
    public static SyncListener provideCatalogRepository(Application application, a<GraphQLCatalogSynchronizer> synchronizerProvider) {
        SyncListener syncListener = KioskModule.provideCatalogRepository(application, synchronizerProvider);
        g_2.e(syncListener);
        return syncListener;
    }

    @Override
    public SyncListener get() {
        // catalogProvider is deliberately not get()-ed here.
        return provideCatalogRepository(this.applicationProvider.get(), this.catalogProvider);
    }
}
