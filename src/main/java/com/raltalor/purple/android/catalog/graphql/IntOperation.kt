/*
 * Holds only three comparison constants, with no fields or behaviour attached.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * Comparison of a number filter, as the bridge's JSON names it.
 */
enum class IntOperation {
    GREATER_THAN, LESS_THAN, EQUAL
}
