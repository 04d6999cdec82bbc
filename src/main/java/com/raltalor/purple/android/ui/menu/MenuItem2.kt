package com.raltalor.purple.android.ui.menu

abstract class MenuItem2 {

    /**
     * The identifier used to identify the menu item in the list.
     */
    abstract val title: String

    /**
     * A type identifier that indicates how the menu item should be displayed in the list
     */
    abstract val viewType: Int

    /**
     * Only entries that override this can show a checked state; the default is not selectable.
     */
    open val isSelectable: Boolean
        get() = false

    /**
     * The default ignores writes and always reads false, so setting isChecked on a base item has
     * no effect.
     */
    open var isChecked: Boolean
        get() = false
        set(value) {}

    /**
     * A list of item type identifiers for the menu items
     */
    companion object {
        const val NORMAL_ITEM_TYPE: Int = 1

        const val IMAGE_ITEM_TYPE: Int = 4
    }
}
