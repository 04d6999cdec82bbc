/*
 * Holds five constants and no behaviour; NETWORK is declared first, giving ordinal zero.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * Why an issue's download failed, as the bridge reports it.
 */
enum class CatalogIssueStateError {
    NETWORK, INSUFFICIENT_SPACE, PAYMENT_REQUIRED, NOT_FOUND, UNKNOWN
}
