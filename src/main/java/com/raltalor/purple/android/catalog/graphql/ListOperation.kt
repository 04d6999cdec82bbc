/*
 * Holds only two constants; CONTAINS is declared first, so its ordinal is zero.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * How a list filter applies its element filter, as the bridge's JSON names it.
 */
enum class ListOperation {
    CONTAINS, CONTAINS_ONLY
}
