package com.raltalor.purple.android.ui.menu

import com.raltalor.purple.android.menu.AppMenuEntry

/**
 * A [MenuItem2] used in the [AppMenu].
 *
 * @param appMenuEntry the [AppMenuEntry] of the item to display
 * @param isChecked whether the item should be checked.
 */
class ShowCurrentIssueMenuItem(val appMenuEntry: AppMenuEntry, override var isChecked: Boolean = false) : MenuItem2() {

    override val viewType: Int
        get() = 6

    override val isSelectable: Boolean
        get() = true

    /**
     * A null target URL yields an empty title, never null.
     */
    override val title: String
        get() = appMenuEntry.targetUrl ?: ""

    override fun equals(other: Any?): Boolean {
        // Checked state takes part in equality, so toggling it makes the item compare unequal to
        // its old copy and lets list diffing see the change.
        return if (this === other) {
            true
        } else (other is ShowCurrentIssueMenuItem &&
            appMenuEntry == other.appMenuEntry &&
            isChecked == other.isChecked)
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so items that are equal always hash alike.
        return 31 * appMenuEntry.hashCode() + if (isChecked) 1 else 0
    }

    override fun toString(): String {
        return "ShowCurrentIssueMenuItem(appMenuEntry=$appMenuEntry, isChecked=$isChecked)"
    }
}
