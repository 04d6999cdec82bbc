/*
 * FileDownloader reads through read(buffer), and FilterInputStream routes that call to the
 * three-argument override, so each chunk is counted once.
 */
package com.raltalor.purple.android.content.manager

import java.io.FilterInputStream
import java.io.InputStream

/**
 * Reports every byte read from [inputStream] to [tracker] as transferred.
 */
internal class ProgressInputStream(
    inputStream: InputStream,
    private val tracker: ProgressTracker
) : FilterInputStream(inputStream) {

    /**
     * End of stream (-1) adds nothing to the count.
     */
    override fun read(): Int = super.read().also { if (it >= 0) tracker.addTransferredBytes(1) }

    /**
     * A read that returns 0 or -1 adds nothing.
     */
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int =
        super.read(buffer, offset, length).also { if (it > 0) tracker.addTransferredBytes(it.toLong()) }
}
