package com.raltalor.purple.android.catalog

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.UUID
import javax.inject.Provider

/**
 * The catalog sync worker as WorkManager creates and runs it: made by the catalog's worker
 * factory from the class name, handing the "full_sync" input to the synchronizer, and failing
 * when the synchronizer throws.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CatalogSynchronizationWorkerTest {

    private fun runWorker(input: Data, listener: SyncListener): ListenableWorker.Result {
        val factory = CatalogWorkerFactory2(
            mapOf(CatalogSynchronizationWorker::class.java to Provider<CatalogWorkerProvider<*>> {
                CatalogWorkerFactoryProvider(CatalogWorkerFactory.create { listener })
            })
        )
        val executor = SynchronousExecutor()
        val parameters = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 1,
            executor, WorkManagerTaskExecutor(executor), factory, { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() }
        )
        val worker = factory.createWorker(
            RuntimeEnvironment.getApplication(), CatalogSynchronizationWorker::class.java.name, parameters
        ) as CatalogSynchronizationWorker
        return worker.doWork()
    }

    @Test
    fun workerRunsTheSynchronizerWithTheFullSyncFlag() {
        val seen = mutableListOf<Boolean>()
        assertEquals(ListenableWorker.Result.success(), runWorker(workDataOf("full_sync" to false)) { seen += it })
        assertEquals(listOf(false), seen)
    }

    @Test
    fun missingFlagMeansFullSyncAndAFailingSyncFailsTheWork() {
        val seen = mutableListOf<Boolean>()
        val result = runWorker(Data.EMPTY) { seen += it; throw IllegalStateException("offline") }
        assertEquals(ListenableWorker.Result.failure(), result)
        assertEquals(listOf(true), seen)
    }
}
