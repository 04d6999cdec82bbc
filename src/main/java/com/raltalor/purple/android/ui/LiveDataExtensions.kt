/*
 * Lets Kotlin code observe LiveData with a plain lambda, wrapped in an Observer that passes each
 * value straight through.
 */
package com.raltalor.purple.android.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * The observer is tied to the owner's lifecycle and receives each value, which may be null.
 */
fun <T> LiveData<T>.observeWith(lifecycleOwner: LifecycleOwner, observer: (T) -> Unit) {
    observe(lifecycleOwner, Observer<T> { t -> observer(t) })
}
