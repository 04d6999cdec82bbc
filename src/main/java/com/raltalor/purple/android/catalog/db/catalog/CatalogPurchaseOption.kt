package com.raltalor.purple.android.catalog.db.catalog

/**
 * Available possibilities to purchase content.
 */
enum class CatalogPurchaseOption {
    /**
     * Stored in the purchasedBy column through a converter; renaming or reordering constants may
     * change how existing rows decode.
     */
    APP_STORE_PURCHASE, APP_STORE_SUBSCRIPTION, ENTITLEMENT, SUBSCRIPTION_CODE, TRIAL, PUBLICATION_PRODUCT, ACCOUNT
}
