/*
 * Holds three constants; UNKNOWN is declared last, after the two known product kinds.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * Kind of a publication product; UNKNOWN for kinds this app does not know.
 */
enum class PublicationProductType {
    BACK_ISSUE_COMPLETION, REPEATABLE_ISSUE_PURCHASE, UNKNOWN
}
