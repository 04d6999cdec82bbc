/*
 * Builds CatalogSynchronizationWorker instances, each paired with a SyncListener. createWorker
 * asks the injected Provider for a listener on every call and hands it to the static newWorker,
 * which callers can also use directly with a listener they already hold.
 */
package com.raltalor.purple.android.catalog;

import android.content.Context;

import androidx.work.WorkerParameters;

import javax.inject.Provider;

/**
 * A factory for creating {@link CatalogSynchronizationWorker}'s
 */
public final class CatalogWorkerFactory
{
    /**
     * Queried on each createWorker call, not at construction, so the listener is resolved when
     * each worker is built.
     */
    private final Provider<SyncListener> provider;

    public CatalogWorkerFactory(Provider<SyncListener> provider)
    {
        this.provider = provider;
    }

    public static CatalogWorkerFactory create(Provider<SyncListener> provider)
    {
        return new CatalogWorkerFactory(provider);
    }

    public static CatalogSynchronizationWorker newWorker(Context context, WorkerParameters workerParams, SyncListener listener)
    {
        return new CatalogSynchronizationWorker(context, workerParams, listener);
    }

    public CatalogSynchronizationWorker createWorker(Context context, WorkerParameters workerParams)
    {
        return newWorker(context, workerParams, provider.get());
    }
}
