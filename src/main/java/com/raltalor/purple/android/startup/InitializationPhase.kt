/*
 * Runs its registered startup tasks one at a time in registration order: runTasks starts a
 * recursion in startNextTask, one call per task, that stops at the first failure.
 */
package com.raltalor.purple.android.startup

import kotlinx.coroutines.withTimeout
import mu.KLogging
import kotlin.time.Duration.Companion.seconds

/**
 * Groups a set of [InitializationTask] together. Tasks are run sequentially and in order.
 */
class InitializationPhase(
    val identifier: String
) {

    private val allTasks = ArrayDeque<InitializationTask>()
    /**
     * Head is the running or next task; it is removed only after success, so a failed task stays
     * first and a later runTasks call retries it.
     */
    private val pendingTasks = ArrayDeque<InitializationTask>()

    fun registerTask(initializationTask: InitializationTask) {
        allTasks.add(initializationTask)
        pendingTasks.add(initializationTask)
    }

    suspend fun runTasks(
        onTaskStarted: (InitializationTask) -> Unit,
        onTaskFailed: (InitializationTask, Throwable) -> Unit,
        onTaskFinished: (InitializationTask) -> Unit
    ) {
        startNextTask(onTaskStarted, onTaskFailed, onTaskFinished)
    }

    fun getPendingTaskCount(): Int {
        return pendingTasks.size
    }

    fun addTask(initializationTask: InitializationTask) {
        registerTask(initializationTask)
    }

    // Runs the pending tasks one after another, each one limited to 60 seconds.
    private suspend fun startNextTask(
        onTaskStarted: (InitializationTask) -> Unit,
        onTaskFailed: (InitializationTask, Throwable) -> Unit,
        onTaskFinished: (InitializationTask) -> Unit,
    ) {
        val nextTask = pendingTasks.firstOrNull() ?: return
        onTaskStarted(nextTask)
        try {
            // 60.seconds becomes 60000 ms; a timeout throws TimeoutCancellationException, which is
            // an Exception, so it also reaches onTaskFailed.
            withTimeout(60.seconds.inWholeMilliseconds) {
                nextTask.execute()
            }
        } catch (e: Exception) {
            onTaskFailed(nextTask, e)
            // Rethrowing ends the recursion, so no later task in the phase starts.
            throw e
        }
        pendingTasks.removeFirst()
        onTaskFinished(nextTask)
        startNextTask(onTaskStarted, onTaskFailed, onTaskFinished)
    }

    override fun toString(): String {
        return "InitializationPhase{identifier='$identifier'}"
    }

    companion object : KLogging()
}
