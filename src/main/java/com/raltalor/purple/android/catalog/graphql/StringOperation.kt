package com.raltalor.purple.android.catalog.graphql

/**
 * Match mode of a StringFilter; serialized by constant name.
 */
internal enum class StringOperation {
    EQUAL, CONTAINS, STARTS_WITH
}
