/*
 * Single-method callback taking a cleanInstall flag; CatalogWorkerFactory passes one into each
 * CatalogSynchronizationWorker it builds.
 */
package com.raltalor.purple.android.catalog;

public interface SyncListener
{
    void onSyncFinished(boolean cleanInstall);
}
