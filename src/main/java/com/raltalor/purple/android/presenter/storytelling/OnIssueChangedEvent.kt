/*
 * Immutable event holding one selected index; as a data class, its equality is by value.
 */
package com.raltalor.purple.android.presenter.storytelling

data class OnIssueChangedEvent(
    val selectedIndex: Int
)
