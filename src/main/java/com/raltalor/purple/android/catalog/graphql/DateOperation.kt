/*
 * Holds only three comparison constants, with no fields or behaviour attached.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * Comparison of a date filter, as the bridge's JSON names it.
 */
enum class DateOperation {
    GREATER_THAN, LESS_THAN, EQUAL
}
