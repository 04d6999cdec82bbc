/*
 * Creates every thread with one shared name and the minimum priority, so an executor's background
 * work is easy to identify.
 */
package com.raltalor.purple.android.content.manager

import java.util.concurrent.ThreadFactory

/**
 * @param nextThreadName The name given to each [Thread].
 */
@Suppress("WeakerAccess")
open class ThreadNameFactory(
    nextThreadName: String) : ThreadFactory {
    /**
     * Subclasses may override this; newThread reads it on each call.
     */
    protected open val threadName: String = nextThreadName

    @Synchronized
    override fun newThread(r: Runnable): Thread {
        val thread = Thread(r, threadName)
        thread.priority = Thread.MIN_PRIORITY
        return thread
    }
}
