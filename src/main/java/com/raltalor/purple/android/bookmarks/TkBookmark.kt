package com.raltalor.purple.android.bookmarks

/**
 * The bridge's name for a stored [Bookmark].
 */
typealias TkBookmark = Bookmark
