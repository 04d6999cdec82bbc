/*
 * Models one subscription offer from a GraphQL response. Gson maps each JSON key to the property
 * of the same name. Unlock, eligibility, receipt and per-publication data are nested in their own
 * types.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * currentReceiptInfo is the only nullable property, so readers must handle its absence. The
 * thumbnails, properties and publications maps are all keyed by plain strings.
 */
data class AppSubscription(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("duration")
    val duration: String,
    @SerializedName("hidden")
    val hidden: Boolean,
    @SerializedName("productId")
    val productId: String,
    @SerializedName("purchased")
    val purchased: Boolean,
    @SerializedName("additionalUnlocks")
    val additionalUnlocks: AppSubscriptionAdditionalBackIssueUnlocks,
    @SerializedName("eligibilityInfo")
    val eligibilityInfo: EligibilityInfo,
    @SerializedName("currentReceiptInfo")
    val currentReceiptInfo: CurrentReceiptInfo?,
    @SerializedName("historicReceiptInfo")
    val historicReceiptInfo: HistoricReceiptInfo,
    @SerializedName("thumbnails")
    val thumbnails: Map<String, String>,
    @SerializedName("properties")
    val properties: Map<String, String>,
    @SerializedName("publications")
    val publications: Map<String, PublicationSubscription>
)
