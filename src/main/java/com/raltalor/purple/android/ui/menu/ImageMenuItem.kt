/*
 * Wraps an image navigation item as an image-type list row, with a top padding flag; its title is
 * the constant class name.
 */
package com.raltalor.purple.android.ui.menu

import com.raltalor.purple.android.menu.ImageNavigationItem

data class ImageMenuItem(
    val model: ImageNavigationItem,
    val addTopPadding: Boolean = false
) : MenuItem2() {

    override val title: String
        get() = ImageMenuItem::class.java.simpleName

    override val viewType: Int
        get() = IMAGE_ITEM_TYPE
}
