package com.raltalor.purple.android.catalog;

import android.content.Context;

import androidx.work.WorkerParameters;

/**
 * Adapts the factory to the worker provider interface used for worker creation.
 */
public final class CatalogWorkerFactoryProvider implements CatalogWorkerProvider
{
    private final CatalogWorkerFactory factory;

    CatalogWorkerFactoryProvider(CatalogWorkerFactory factory)
    {
        this.factory = factory;
    }

    /**
     * Wraps the adapter in the value returned by h.b.e_2.a before handing it out.
     */
    public static k.a.a<Object> provide(CatalogWorkerFactory factory)
    {
        return h.b.e_2.a(new CatalogWorkerFactoryProvider(factory));
    }

    @Override
    public CatalogSynchronizationWorker create(Context context, WorkerParameters workerParameters)
    {
        return factory.createWorker(context, workerParameters);
    }
}
