/*
 * Runs registered initialization phases in queue order on the given dispatcher and publishes the
 * progress as a StateFlow of Status. Phases are added while Idle, then start() counts their
 * pending tasks, walks the queue and ends in Done or Error. The private tracker owns the mutable
 * status and timing fields, and every transition goes through it. After an Error, retry() resumes
 * at the phase that failed, because a phase leaves the queue only once its tasks have run.
 */
package com.raltalor.purple.android.startup

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import mu.KLogging

class AppInitializationManager @JvmOverloads constructor(
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    private val tracker = StartupTracker()
    val status: StateFlow<Status> = tracker.status
    /**
     * The head phase is removed only after its tasks complete, so a failing phase stays first in
     * the queue for retry.
     */
    private val phases = ArrayDeque<InitializationPhase>()
    /**
     * A later phase with the same identifier replaces the earlier entry here, while both stay in
     * the queue.
     */
    private val phasesByName = mutableMapOf<String, InitializationPhase>()

    fun addPhase(initializationPhase: InitializationPhase) {
        // Throws IllegalArgumentException once start has run, including after Done or Error.
        require(status.value == Status.Idle) { "Can only add phases before starting" }
        phases.add(initializationPhase)
        phasesByName[initializationPhase.identifier] = initializationPhase
    }

    fun addPhases(initializationPhases: List<InitializationPhase>) {
        initializationPhases.forEach { addPhase(it) }
    }

    /**
     * Calling this outside Error makes tracker.retry throw, and the catch turns that into an Error
     * status.
     */
    suspend fun retry() = withContext(dispatcher) {
        try {
            tracker.retry()
            enterNextPhase()
        } catch (e: Exception) {
            tracker.onError(e)
            // Returning here skips onFinished, so the Error status is not overwritten by Done.
            return@withContext
        }

        try {
            tracker.onFinished()
        } catch (e: Exception) {
            tracker.onError(e)
        }
    }

    suspend fun start() = withContext(dispatcher) {
        // This check sits outside the try, so a second start throws to the caller instead of
        // producing an Error status.
        require(status.value == Status.Idle) { "Can only start when in PENDING state" }

        try {
            // Must precede enterNextPhase, because onPhaseEntered and the task callbacks cast the
            // status to Initializing.
            tracker.onStart(phases)
            enterNextPhase()
        } catch (e: Exception) {
            tracker.onError(e)
            return@withContext
        }

        try {
            tracker.onFinished()
        } catch (e: Exception) {
            tracker.onError(e)
        }
    }

    // Runs the queued phases one after another until the queue is empty.
    private suspend fun enterNextPhase() {
        // An empty queue ends the recursion, so start with no phases goes straight to Done.
        val phase = phases.firstOrNull() ?: return
        tracker.onPhaseEntered(phase)
        phase.runTasks(
            onTaskStarted = tracker::onTaskStarted,
            onTaskFailed = tracker::onTaskFailed,
            onTaskFinished = tracker::onTaskFinished,
        )
        tracker.onPhaseFinished(phase)
        // Reached only if runTasks returns normally. An exception propagates with the phase still
        // at the head.
        phases.removeFirst()
        // Recursion depth grows with the number of queued phases.
        enterNextPhase()
    }

    sealed class Status {
        object Idle : Status()

        data class Initializing(
            val phase: InitializationPhase? = null,
            val task: InitializationTask? = null,
            val progress: Int = 0,
        ) : Status()

        data class Done(
            val duration: Long,
        ) : Status()

        data class Error(
            val throwable: Throwable,
        ) : Status()
    }

    private class StartupTracker {
        val status = MutableStateFlow<Status>(Status.Idle)

        /**
         * Set only by onStart, so after a retry the Done duration also counts the time before the
         * failure.
         */
        private var startTime = 0L
        private var phaseStartTime = 0L
        private var taskStartTime = 0L
        private var totalPhases = 0
        private var remainingTasks = 0

        fun onError(e: Throwable) {
            logger.warn { "Error during app initialization: ${e.message}" }
            status.value = Status.Error(e)
        }

        fun onFinished() {
            val duration = System.currentTimeMillis() - startTime
            logger.info { "App initialization finished, duration: ${duration}ms" }
            status.value = Status.Done(duration)
        }

        fun onPhaseEntered(phase: InitializationPhase) {
            logger.trace { "\t[${phase.identifier}] Entered phase" }
            phaseStartTime = System.currentTimeMillis()
            // Throws ClassCastException if the status is not Initializing.
            status.value = (status.value as Status.Initializing).copy(phase = phase, task = null)
        }

        fun onPhaseFinished(phase: InitializationPhase) {
            val duration = System.currentTimeMillis() - phaseStartTime
            logger.trace { "\t[${phase.identifier}] Phase finished, duration: ${duration}ms" }
        }

        fun retry() {
            require(status.value is Status.Error) { "Can retry when in ERROR state" }
            logger.info { "Retry app initialization" }
            status.value = Status.Initializing()
        }

        fun onStart(phases: ArrayDeque<InitializationPhase>) {
            logger.info { "Start app initialization" }
            // Total number of tasks across all phases
            totalPhases = phases.map { it.getPendingTaskCount() }.sum()
            remainingTasks = totalPhases
            status.value = Status.Initializing()
            startTime = System.currentTimeMillis()
        }

        fun onTaskFailed(task: InitializationTask, e: Throwable) {
            logger.trace { "\t\t[${task.name}] Task failed: ${e.message}" }
        }

        fun onTaskFinished(task: InitializationTask) {
            remainingTasks--
            val progress = (totalPhases - remainingTasks) * 100 / totalPhases
            status.value = (status.value as Status.Initializing).copy(progress = progress)
            val duration = System.currentTimeMillis() - taskStartTime
            logger.trace { "\t\t[${task.name}] Task finished, duration: ${duration}ms, progress: $progress%" }
        }

        fun onTaskStarted(task: InitializationTask) {
            logger.trace { "\t\t[${task.name}] Task started" }
            taskStartTime = System.currentTimeMillis()
            status.value = (status.value as Status.Initializing).copy(task = task)
        }
    }

    /**
     * The companion supplies the logger used by the tracker.
     */
    companion object : KLogging()
}
