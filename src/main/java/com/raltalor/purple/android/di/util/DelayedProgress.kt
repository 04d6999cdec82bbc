/*
 * Debounces a progress indicator with two main-thread runnables. show records when the indicator
 * appeared, and hide clears that time. Each setVisible call cancels both pending runnables before
 * deciding what to schedule.
 */
package com.raltalor.purple.android.di.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Shows a progress indicator only once it has been wanted for [showDelayMs], and keeps it shown
 * for at least [minShowTimeMs], so short operations never flash it. [listener] is told, on the
 * main thread, when the indicator is to appear (true) or disappear (false).
 */
class DelayedProgress(
    private val showDelayMs: Long,
    private val minShowTimeMs: Long,
    private val listener: (Boolean) -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds -1 while the indicator is hidden, otherwise the uptime at which show ran. Only the
     * runnables write it, and they run on the main thread.
     */
    private var shownAt = -1L

    private val show = Runnable {
        shownAt = SystemClock.uptimeMillis()
        listener(true)
    }

    private val hide = Runnable {
        shownAt = -1L
        listener(false)
    }

    fun setVisible(visible: Boolean) {
        handler.removeCallbacks(show)
        handler.removeCallbacks(hide)
        if (visible) {
            if (shownAt < 0) {
                // If visibility is withdrawn before the delay ends, the removeCallbacks above
                // cancels this and the listener is never called.
                handler.postDelayed(show, showDelayMs)
            }
        } else if (shownAt >= 0) {
            val shownFor = SystemClock.uptimeMillis() - shownAt
            // Example: with a 500 ms delay and a 1000 ms minimum, show fires at t=500. Calling
            // setVisible(false) at t=700 gives shownFor 200, so hide runs 800 ms later at t=1500.
            // coerceAtLeast keeps the delay at zero once the minimum has passed.
            handler.postDelayed(hide, (minShowTimeMs - shownFor).coerceAtLeast(0L))
        }
    }
}
