/*
 * A small builder DSL: createTask builds an InitializationPhase and runs the block with it as
 * receiver, where addTask registers each task.
 */
package com.raltalor.purple.android.startup

/**
 * The block configures the phase before it is returned, so tasks it adds are registered by
 * then.
 */
fun createTask(identifier: String, block: InitializationPhase.() -> Unit): InitializationPhase {
    val phase = InitializationPhase(identifier)
    phase.block()
    return phase
}

fun InitializationPhase.addTask(task: InitializationTask) {
    registerTask(task)
}
