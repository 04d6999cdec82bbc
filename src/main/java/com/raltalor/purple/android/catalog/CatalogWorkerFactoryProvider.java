/*
 * Adapts CatalogWorkerFactory to the generic CatalogWorkerProvider interface, with create
 * delegating straight to the factory's createWorker.
 */
package com.raltalor.purple.android.catalog;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;
import javax.inject.Provider;

public final class CatalogWorkerFactoryProvider implements CatalogWorkerProvider<CatalogSynchronizationWorker>
{
    private final CatalogWorkerFactory factory;

    CatalogWorkerFactoryProvider(CatalogWorkerFactory factory)
    {
        this.factory = factory;
    }

    /**
     * Wraps one adapter in a Dagger InstanceFactory, so every get on the returned Provider yields
     * that same adapter, typed as Object.
     */
    public static Provider<Object> provide(CatalogWorkerFactory factory)
    {
        return InstanceFactory.<Object>create(new CatalogWorkerFactoryProvider(factory));
    }

    @Override
    public CatalogSynchronizationWorker create(Context context, WorkerParameters workerParameters)
    {
        return factory.createWorker(context, workerParameters);
    }
}
