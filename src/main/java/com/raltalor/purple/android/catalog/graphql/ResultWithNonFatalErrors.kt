/*
 * Holds a result that may be null together with the non-fatal errors returned with it.
 */
package com.raltalor.purple.android.catalog.graphql

data class ResultWithNonFatalErrors<T : Any>(
    val data: T?,
    val errors: List<NonFatalError>,
)
