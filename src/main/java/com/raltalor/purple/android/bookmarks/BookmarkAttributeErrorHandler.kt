/*
 * Handles errors from the bookmark-count subscription by logging a fixed message through
 * PurpleBookmarkManager's logger and recording that message and the throwable with CrashLogger.
 */
package com.raltalor.purple.android.bookmarks

import com.raltalor.purple.android.logging.CrashLogger
import io.reactivex.functions.Consumer

internal object BookmarkAttributeErrorHandler : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        PurpleBookmarkManager.logger.error { UpdateAttributeErrorMessage }
        CrashLogger.recordException(UpdateAttributeErrorMessage, throwable)
    }

    private const val UpdateAttributeErrorMessage = "Could not update bookmarks attribute"
}
