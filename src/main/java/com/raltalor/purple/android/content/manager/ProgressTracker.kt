package com.raltalor.purple.android.content.manager

/**
 * Tracks the download progress.
 *
 * @param totalBytes the total amount of bytes
 * @param listener listener to receive progress update
 * @param notifyInterval the interval in ms to notify the [listener]
 */
internal class ProgressTracker(
    private val totalBytes: Long,
    private val listener: ProgressListener? = null,
    private val notifyInterval: Long = 1000
) {

    private val startTime = System.currentTimeMillis()

    /**
     * Volatile gives readers on other threads the latest value, but the read-modify-write updates
     * are not atomic.
     */
    @Volatile
    private var skippedBytes: Long = 0

    @Volatile
    private var lastNotifiedAt: Long = 0

    @Volatile
    private var transferredBytes: Long = 0

    /**
     * the current download speed in bytes per seconds.
     */
    val bytesPerSecond: Long
        get() {
            // Speed is averaged over the whole lifetime of this tracker, so skipped bytes are not
            // counted as transfer.
            val elapsed = System.currentTimeMillis() - startTime
            return if (elapsed > 0) {
                // Multiplying before dividing keeps sub-second precision: 5000 bytes over 2500 ms
                // gives 5000 * 1000 / 2500 = 2000 bytes per second.
                transferredBytes * 1000 / elapsed
            } else {
                0
            }
        }

    /**
     * the current download progress in percent.
     */
    val percent: Int
        get() = ((transferredBytes + skippedBytes) * 100L / totalBytes).toInt()

    /**
     * the current download ETA in seconds.
     */
    val remainingSeconds: Long
        get() {
            // Skipped bytes count as done, so resuming with 400 of 1000 bytes skipped and 300
            // transferred leaves 300 remaining.
            val remaining = totalBytes - transferredBytes - skippedBytes
            val speed = bytesPerSecond
            // Before any measurable speed the ETA is reported as -1.
            return if (speed > 0) {
                remaining / speed
            } else -1
        }

    /**
     * Add some skipped bytes to the current progress.
     *
     * @param bytes the bytes to add
     */
    fun addSkippedBytes(bytes: Long) {
        skippedBytes += bytes
    }

    /**
     * Add new transferred bytes
     */
    fun addTransferredBytes(newBytes: Long) {
        // Zero or negative counts add nothing but still give the listener a chance to be notified.
        if (newBytes > 0) {
            transferredBytes += newBytes
        }

        val time = System.currentTimeMillis()
        if (listener != null) {
            val intervalElapsed = lastNotifiedAt < (time - notifyInterval)
            // Completion only matches when transferred bytes alone equal the total, so a run with
            // skipped bytes is only reported on the interval.
            val transferCompleted = transferredBytes == totalBytes
            if (intervalElapsed || transferCompleted) {
                listener.onProgress(percent, bytesPerSecond, remainingSeconds)
                // Updated after notifying, so a burst of calls within the interval notifies at
                // most once.
                lastNotifiedAt = time
            }
        }
    }

    interface ProgressListener {
        fun onProgress(percent: Int, bytesPerSecond: Long, remainingSeconds: Long)
    }
}
