package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.db.catalog.PublicationType

/**
 * Provides information about a publication in the App.
 *
 * @property id The required ID of the publication.
 * @property name The required name of the publication.
 * @property description The required description of the publication.
 * @property type The required type of the publication.
 * @property index The required index of the publication.
 * @property language The optional language of the publication.
 * @property currentIssueId The optional issue ID of the current issue of the publication.
 * @property printSubscriptionEnabled Tells if it is possible to start a print subscription.
 * @property freeConsumable Tells if a consumable subscription to the publication is free.
 * @property properties The required additional properties of the publication.
 * @property thumbnails The required thumbnails of the publication.
 * @property issues All (or a subset of) this publications issues.
 */
data class CatalogPublication(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("type")
    val type: PublicationType,
    @SerializedName("index")
    val index: Int,
    @SerializedName("language")
    val language: String?,
    @SerializedName("currentIssueId")
    val currentIssueId: String?,
    @SerializedName("printSubscriptionEnabled")
    val printSubscriptionEnabled: Boolean,
    @SerializedName("freeConsumable")
    val freeConsumable: Boolean,
    @SerializedName("properties")
    val properties: Map<String, String>,
    @SerializedName("thumbnails")
    val thumbnails: Map<String, String>,
    @SerializedName("issues")
    val issues: Page<Any>? = null
)
