/*
 * Nine constants forming a three-by-three grid, with rows from top to bottom and columns from left
 * to right.
 */
package com.raltalor.purple.android.ui.web.content

/**
 * Where the page's initial element is placed on screen, as pages name it.
 */
enum class ElementAlignment {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER_CENTER, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
}
