/*
 * Wraps an app menu entry as a normal, selectable list item whose checked flag can change after
 * creation.
 */
package com.raltalor.purple.android.ui.menu

import com.raltalor.purple.android.menu.AppMenuEntry

/**
 * Represents a generic entry in the app menu.
 */
data class DynamicMenuItem(
    val appMenuEntry: AppMenuEntry,
    override var isChecked: Boolean = false
) : MenuItem2() {

    /**
     * A null target URL becomes an empty string.
     */
    override val title: String
        get() = appMenuEntry.targetUrl ?: ""

    override val viewType: Int
        get() = NORMAL_ITEM_TYPE

    override val isSelectable: Boolean
        get() = true
}
