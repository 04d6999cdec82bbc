/*
 * Two require helpers whose contracts let the compiler smart-cast the checked argument to non-null
 * after a normal return.
 */
package com.raltalor.purple.android.ui.web.catalog

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * Fails with an IllegalArgumentException carrying the message when the value is missing.
 */
@OptIn(ExperimentalContracts::class)
internal fun <T : Any> requireNonNullValue(value: T?, lazyMessage: () -> String) {
    contract { returns() implies (value != null) }
    // The message lambda is evaluated only when the check fails.
    require(value != null, lazyMessage)
}

/**
 * Fails with an IllegalArgumentException carrying the message when the list is missing.
 */
@OptIn(ExperimentalContracts::class)
internal fun <T> requireNonNullList(value: List<T>?, lazyMessage: () -> String) {
    contract { returns() implies (value != null) }
    require(value != null, lazyMessage)
}
