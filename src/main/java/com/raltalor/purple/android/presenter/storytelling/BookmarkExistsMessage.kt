/*
 * Supplies a fixed, lazily evaluated log message for a duplicate bookmark.
 */
package com.raltalor.purple.android.presenter.storytelling

internal object BookmarkExistsMessage :
    () -> String {

    override fun invoke() = "bookmark already exists"
}
