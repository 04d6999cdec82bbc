/*
 * Holds only two constants; STRING is declared first, so its ordinal is zero.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * Type a property's value is compared as, as the bridge's JSON names it.
 */
enum class PropertyValueType {
    STRING, INT
}
