/*
 * Gson-mapped result carrying a set of CatalogPurchaseOption values under activePurchaseTypes;
 * Gson's reflection still writes the private field.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption

data class GetCatalogMetadataResult(
    @SerializedName("activePurchaseTypes") private val activePurchaseTypes: Set<CatalogPurchaseOption>
)
