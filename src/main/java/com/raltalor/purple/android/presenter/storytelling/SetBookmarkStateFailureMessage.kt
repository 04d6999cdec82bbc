package com.raltalor.purple.android.presenter.storytelling

import java.io.IOException

/**
 * Builds the warning text lazily, only when the logger calls it.
 */
internal class SetBookmarkStateFailureMessage(private val e: IOException) :
    () -> String {

    override fun invoke() = "Could not set state of bookmark: ${e.message}"
}
