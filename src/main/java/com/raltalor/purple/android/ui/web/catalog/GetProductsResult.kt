/*
 * Gson-mapped result grouping three lists: issues typed only as Any, AppSubscription entries and
 * PublicationProduct entries. Every field is private and has no default, so each list must be
 * supplied, even if empty.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.AppSubscription
import com.raltalor.purple.android.catalog.graphql.PublicationProduct

data class GetProductsResult(
    @SerializedName("issues") private val issues: List<Any>,
    @SerializedName("subscriptions") private val subscriptions: List<AppSubscription>,
    @SerializedName("publicationProducts") private val publicationProducts: List<PublicationProduct>
)
