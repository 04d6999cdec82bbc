/*
 * Builds a lazily evaluated log message carrying the error's message text.
 */
package com.raltalor.purple.android.presenter.storytelling

internal class BookmarkErrorMessage(private val e: Throwable) :
    () -> String {

    override fun invoke() = "Error creating bookmark: ${e.message}"
}
