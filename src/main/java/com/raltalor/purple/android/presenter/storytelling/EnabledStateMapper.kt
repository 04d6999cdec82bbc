/*
 * Wraps each emitted bookmark list in the Enabled bookmark state, so that getBookmarkState can
 * turn a page's stored bookmarks into UI state.
 */
package com.raltalor.purple.android.presenter.storytelling

import com.raltalor.purple.android.bookmarks.Bookmark
import io.reactivex.functions.Function

internal object EnabledStateMapper : Function<List<Bookmark>, IssuePagerFragmentViewModel.BookmarkState> {

    override fun apply(it: List<Bookmark>): IssuePagerFragmentViewModel.BookmarkState =
        IssuePagerFragmentViewModel.BookmarkState.Enabled(it)
}
