/*
 * Groups catalog issues, app subscriptions and publication products into one value.
 */
package com.raltalor.purple.android.catalog.graphql

data class CatalogProducts(
    public val issues: List<Any>,
    public val subscriptions: List<AppSubscription>,
    public val publicationProducts: List<PublicationProduct>
)
