/*
 * Implementers receive start and stop events and the page index picked in the table of contents.
 */
package com.raltalor.purple.android.presenter.storytelling

/**
 * Calls from the presenter to the issue it shows.
 */
interface IssuePresenterCallbacks {

    fun onPresenterStart()

    fun onPresenterStop()

    fun onTocPageSelected(pageIndex: Int)
}
