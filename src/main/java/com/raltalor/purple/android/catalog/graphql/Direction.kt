/*
 * Holds only two constants, ascending and descending, with no behaviour attached.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * Sort direction, as the bridge's JSON names it.
 */
enum class Direction {
    ASC, DESC
}
