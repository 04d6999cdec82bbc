/*
 * Holds the purchase options a catalog reports as active, read from the activePurchases JSON key.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption

data class AppCatalogMetadata(
    @SerializedName("activePurchases") val activePurchases: Set<CatalogPurchaseOption>,
)
