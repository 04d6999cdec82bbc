package com.raltalor.purple.android.startup

/**
 * A named unit of startup work that is run as part of an [InitializationPhase].
 */
abstract class InitializationTask(
    val name: String,
    private val description: String = ""
) {
    /**
     * Runs inside a 60-second timeout; any exception it throws aborts the rest of the phase.
     */
    abstract suspend fun execute()

    override fun toString(): String {
        return "InitializationTask(name='$name', description='$description')"
    }
}
