/*
 * Lets code that works with exceptions read a kotlin-result value: the caller gets the plain
 * value, or the stored Throwable propagates.
 */
package com.raltalor.purple.android.util.result

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

fun <V, E : Throwable> Result<V, E>.getOrThrow(): V {
    // Result only has the Ok and Err subtypes; an Err rethrows its error as it is.
    return when (this) {
        is Ok -> value
        is Err -> throw error
    }
}
