package com.raltalor.purple.android.menu

/**
 * A helper class for facilitating a centralized state for the AppMenu. It can be
 * consumed by other resources in the library / application.
 */
data class CurrentIssueState(val visible: Boolean, val active: Boolean)
