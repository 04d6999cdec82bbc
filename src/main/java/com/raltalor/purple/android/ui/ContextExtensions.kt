/*
 * Two Context extensions for UI code. One walks ContextWrapper base contexts to reach the hosting
 * Activity, and the other reads a theme attribute as a whole pixel size.
 */
package com.raltalor.purple.android.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue

/*
 * These are extension helpers on Context.
 */

/**
 * Unwraps context wrappers until an [Activity] is found.
 *
 * @throws IllegalArgumentException when this context is not an
 *         [Activity]
 */
fun Context.getActivity(): Activity {
    // This walks down the ContextWrapper chain until it finds an Activity. It stops with an
    // exception at the first non-wrapper context, or when a base context is null.
    var context: Context? = this
    while (true) {
        // The check comes before unwrapping, so a receiver that is itself an Activity returns at
        // once, even though Activity is also a ContextWrapper.
        if (context is Activity) {
            return context
        }
        if (context is ContextWrapper) {
            context = context.baseContext
        } else {
            throw IllegalArgumentException("Not an activity context")
        }
    }
}

/**
 * @param attr
 * the attr id
 * @return the dimension
 */
fun Context.resolveDimension(attr: Int): Int {
    val typedValue = TypedValue()
    // resolveAttribute resolves references (the last argument is true). If the attribute is
    // missing, typedValue stays empty and getDimension yields 0 or throws, depending on the
    // type.
    theme.resolveAttribute(attr, typedValue, true)
    // getDimension scales by the display metrics, so 16dp at density 2.0 gives 32.0. toInt then
    // truncates toward zero, so 24.75 becomes 24.
    return typedValue.getDimension(resources.displayMetrics).toInt()
}
