/*
 * Background WorkManager job that reads a full_sync flag from its input data and passes it to the
 * injected listener's onSyncFinished. The extra constructor argument means it has to be created
 * through a custom WorkerFactory.
 */
package com.raltalor.purple.android.catalog

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.raltalor.purple.android.logging.CrashLogger

class CatalogSynchronizationWorker(
    context: Context,
    workerParams: WorkerParameters,
    private val catalogSynchronizer: SyncListener
) : Worker(context, workerParams) {
    /**
     * The flag defaults to true when the input data lacks it. Any exception is logged as a warning
     * and ends in Result.failure(), so WorkManager does not retry the run.
     */
    override fun doWork(): Result {
        return try {
            val fullSyncRequired = inputData.getBoolean("full_sync", true)
            catalogSynchronizer.onSyncFinished(fullSyncRequired)
            Result.success()
        } catch (e: Exception) {
            CrashLogger.recordWarning("Error during catalog synchronization: ${e.message}", e)
            Result.failure()
        }
    }

    companion object
}
