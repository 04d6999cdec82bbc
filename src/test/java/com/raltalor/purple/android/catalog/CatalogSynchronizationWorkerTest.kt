/*
 * runWorker builds the catalog sync worker as WorkManager would, through the worker factory and
 * hand-made WorkerParameters. It then calls doWork directly, with a listener taking the
 * synchronizer's place, so each test sees the flag passed in and the result returned. One test
 * instead starts the whole application against a local backend and waits for the splash screen's
 * start-up to run a real sync.
 */
package com.raltalor.purple.android.catalog

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import android.os.Looper
import backend.BackendServer
import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.kiosk.PurpleKioskContext
import com.raltalor.purple.android.start.StartApp
import com.raltalor.purple.android.ui.splash.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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
        // The factory map holds one entry keyed by the worker class. Its provider builds a factory
        // that hands the test's listener to the worker, and createWorker finds that entry from the
        // class name string.
        val factory = CatalogWorkerFactory2(
            mapOf(CatalogSynchronizationWorker::class.java to Provider<CatalogWorkerProvider<*>> {
                CatalogWorkerFactoryProvider(CatalogWorkerFactory.create { listener })
            })
        )
        // SynchronousExecutor runs each task on the calling thread, so no work is left running
        // after doWork returns.
        val executor = SynchronousExecutor()
        // The arguments are a fresh id, the input data, no tags, default runtime extras, run
        // attempt 1, the synchronous executors and the factory. The last two lambdas answer
        // progress and foreground updates with futures that never complete.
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
        // full_sync false reaches the listener unchanged, and a listener that returns normally
        // gives success.
        assertEquals(ListenableWorker.Result.success(), runWorker(workDataOf("full_sync" to false)) { seen += it })
        assertEquals(listOf(false), seen)
    }

    /** On the host's network the sync the app's start enqueues runs, and an issue gone from the server leaves catalog.db. */
    @Test
    @Config(application = PurpleApplication::class)
    fun theAppsStartSyncsTheCatalog() = BackendServer.start(8765).use { backend ->
        val app = RuntimeEnvironment.getApplication()
        StartApp.Run.prepareHost(app)
        // The repository comes from the application's component through its kiosk context, so the
        // test reads the same database the app's sync writes.
        val catalog = ((app as PurpleApplication).appComponent.kioskBase() as PurpleKioskContext).graphQLCatalogRepositoryProvider.get()
        val local = { runBlocking(Dispatchers.IO) { catalog.getAllIssuesList().map { it.id } } }
        // iss-daily-1 is stored locally while the server still lists it. Removing it from the
        // server's data afterwards leaves it only in the local catalog.
        runBlocking(Dispatchers.IO) { catalog.saveIssues(catalog.getLocalIssueDetails(ids = listOf("iss-daily-1"))) }
        backend.graphql.data.issues.remove("iss-daily-1")
        assertEquals(listOf("iss-daily-1"), local())
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var started = false // the splash's start-up tasks done, so none of them outlives the test
        // This polls up to 300 times with 100 ms sleeps, about 30 seconds. Each pass drains the
        // main looper and notes once the splash has started another activity. started stays true
        // after that because nextStartedActivity removes the intent it returns. The loop ends only
        // when that start has happened and the issue is gone locally.
        assertTrue((0 until 300).any {
            shadowOf(Looper.getMainLooper()).idle()
            started = started || shadowOf(app).nextStartedActivity != null
            started && local().isEmpty() || run { Thread.sleep(100); false }
        })
    }

    @Test
    fun missingFlagMeansFullSyncAndAFailingSyncFailsTheWork() {
        val seen = mutableListOf<Boolean>()
        // Data.EMPTY has no full_sync key, so the listener receives true. The thrown exception
        // becomes a failure result rather than escaping doWork.
        val result = runWorker(Data.EMPTY) { seen += it; throw IllegalStateException("offline") }
        assertEquals(ListenableWorker.Result.failure(), result)
        assertEquals(listOf(true), seen)
    }
}
