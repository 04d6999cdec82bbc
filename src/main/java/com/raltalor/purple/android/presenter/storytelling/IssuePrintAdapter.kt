/*
 * Gives the Android print framework a prepared document file as the print output. Layout reports a
 * document of unknown page count and never lays out pages itself. Writing copies the whole file
 * into the destination descriptor. Each stage reports cancellation, success or failure through its
 * callback.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.os.Bundle
import android.os.CancellationSignal
import android.os.OperationCanceledException
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import mu.KLogging as c

internal class IssuePrintAdapter(private val issueName: String, private val file: File) : PrintDocumentAdapter() {
    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }
        // The page count is left unknown because the file is passed through as is and never
        // inspected here.
        val printDocumentInfo = PrintDocumentInfo.Builder(issueName)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
            .build()
        // The layout counts as changed only when the old and new attributes are not equal, which
        // lets the framework reuse an earlier write.
        callback.onLayoutFinished(printDocumentInfo, oldAttributes != newAttributes)
    }

    override fun onWrite(
        pages: Array<PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        callback: WriteResultCallback
    ) {
        try {
            // `use` closes both streams even when the copy or a cancellation check throws. The
            // requested page ranges are not read, and the full file is always written.
            FileOutputStream(destination.fileDescriptor).use { output ->
                FileInputStream(file).use { input ->
                    cancellationSignal.throwIfCanceled()
                    input.copyTo(output)
                }
            }

            // Cancellation is checked before and after the copy but not during it, so a cancel
            // during the copy is only noticed once the copy ends.
            cancellationSignal.throwIfCanceled()
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (ex: OperationCanceledException) {
            // This catch has to stay above the general Exception catch. OperationCanceledException
            // is itself an Exception, so otherwise a cancel would be reported as a failure.
            callback.onWriteCancelled()
        } catch (ex: Exception) {
            callback.onWriteFailed(ex.message)
            logger.error(ex) { "Could not write: ${ex.localizedMessage}" }
        }
    }

    companion object : c()
}
