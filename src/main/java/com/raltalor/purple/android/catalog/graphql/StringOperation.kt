/*
 * The three operations a StringFilter can name in its operation field.
 */
package com.raltalor.purple.android.catalog.graphql

enum class StringOperation {
    EQUAL, CONTAINS, STARTS_WITH
}
