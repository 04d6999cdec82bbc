package com.raltalor.purple.android.utils.extensions

/**
 * Makes a `when` used as a statement an expression, so the compiler requires every case.
 */
val <T> T.exhaustive: T
    get() = this
