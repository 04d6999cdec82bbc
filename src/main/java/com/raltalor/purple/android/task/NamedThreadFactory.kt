package com.raltalor.purple.android.task

import java.util.concurrent.ThreadFactory

/**
 * Thread factory creates new [Thread] with a specific name.
 */
open class NamedThreadFactory(nextThreadName: String) : ThreadFactory {

    private val threadName: String = nextThreadName

    /**
     * Returns the name given to newly created threads.
     */
    protected open fun getThreadName() = threadName

    @Synchronized
    override fun newThread(r: Runnable): Thread {
        // Synchronized so an overriding getThreadName runs on one thread at a time.
        val thread = Thread(r, getThreadName())
        // Lowest priority, so these threads yield CPU time to others.
        thread.priority = Thread.MIN_PRIORITY
        return thread
    }
}
