/*
 * Each read of threadName appends the next value of a per-instance atomic counter to the parent's
 * name, giving "<base> #1", "<base> #2" and so on, even across threads.
 */
package com.raltalor.purple.android.content.manager

import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

class NumberedName(name: String) : ThreadNameFactory(name) {
    private val counter = AtomicInteger()

    override val threadName: String
        get() = String.format(Locale.ENGLISH, "%s #%d", super.threadName, counter.incrementAndGet())
}
