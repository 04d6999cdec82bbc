/*
 * Drives AppInitializationManager through named phases of Step tasks. The Unconfined dispatcher
 * runs each task directly inside the calling runBlocking, so start and retry have finished by the
 * time the asserts run. Each Step records its phase, name and the progress the manager reports
 * while it runs, and fails its first few runs.
 */
package com.raltalor.purple.android.startup

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AppInitializationManagerTest {

    private val manager = AppInitializationManager(Dispatchers.Unconfined)
    private val ran = mutableListOf<String>()

    /** Records its run and the progress shown meanwhile; throws for its first [failures] runs. */
    private inner class Step(name: String, private var failures: Int = 0) : InitializationTask(name) {
        override suspend fun execute() {
            // While a task runs, the status must be Initializing; any other status fails the cast.
            val status = manager.status.value as AppInitializationManager.Status.Initializing
            ran += "${status.phase!!.identifier}/$name@${status.progress}"
            if (failures-- > 0) throw IllegalStateException("$name failed")
        }
    }

    @Test
    fun phasesRunInOrderStopAtTheFailingTaskAndRetryResumesThere() = runBlocking {
        manager.addPhases(listOf(
            createTask("local") {
                addTask(Step("fonts"))
                addTask(Step("deviceId"))
            },
            createTask("remote") {
                addTask(Step("appStatus", failures = 1))
                addTask(Step("resources"))
            },
            createTask("modules") { addTask(Step("push")) },
        ))

        manager.start()
        // The five tasks advance progress in steps of 20. appStatus fails at 40, so resources and
        // push never run.
        assertEquals(listOf("local/fonts@0", "local/deviceId@20", "remote/appStatus@40"), ran)
        val error = manager.status.value as AppInitializationManager.Status.Error
        assertEquals("appStatus failed", error.throwable.message)

        ran.clear()
        manager.retry()
        // retry resumes at the failed task, not at the local phase. Its first report reads 0, then
        // 60 and 80, the places of resources and push among the five tasks.
        assertEquals(listOf("remote/appStatus@0", "remote/resources@60", "modules/push@80"), ran)
        assertTrue(manager.status.value is AppInitializationManager.Status.Done)
    }

    @Test
    fun startOnlyFromIdleAndRetryOnlyAfterAnError() = runBlocking {
        manager.addPhase(createTask("local") { addTask(Step("fonts")) })
        // A retry before start runs nothing and only moves the status to Error.
        manager.retry()
        assertTrue(manager.status.value is AppInitializationManager.Status.Error)
        assertTrue(ran.isEmpty())

        // Once the state is Error, start is rejected, and so is adding a phase.
        val second = runCatching { manager.start() }.exceptionOrNull()
        assertTrue(second is IllegalArgumentException)
        val late = runCatching { manager.addPhase(createTask("late") {}) }.exceptionOrNull()
        assertTrue(late is IllegalArgumentException)
    }
}
