/*
 * Recycles the given bitmap when run as an Rx completion action, and does nothing when the bitmap
 * is null.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.graphics.Bitmap
import io.reactivex.functions.Action

internal class BitmapRecycler(private val bitmap: Bitmap?) : Action {
    override fun run() {
        bitmap?.recycle()
    }
}
