/*
 * Generic contract for building a ListenableWorker of type T from a Context and WorkerParameters;
 * CatalogWorkerFactoryProvider implements it.
 */
package com.raltalor.purple.android.catalog;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

/**
 * Creates workers of type {@code T}.
 */
public interface CatalogWorkerProvider<T extends ListenableWorker>
{
    T create(Context context, WorkerParameters workerParameters);
}
