/*
 * Logs a failed bookmark action through the view model's shared logger, building the message
 * lazily.
 */
package com.raltalor.purple.android.presenter.storytelling

import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        IssuePagerFragmentViewModel.logger.error(e, BookmarkErrorMessage(e))
    }
}
