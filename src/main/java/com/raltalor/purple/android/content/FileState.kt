/*
 * Declared from MISSING to COMPLETE, so ordinals rise in that order.
 */
package com.raltalor.purple.android.content

// The state of one file of a content package on disk
enum class FileState {
    MISSING,
    DOWNLOADING,
    INCOMPLETE,
    COMPLETE,
}
