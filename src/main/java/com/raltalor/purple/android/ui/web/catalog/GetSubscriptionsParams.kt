/*
 * Gson-mapped parameters holding an optional SubscriptionFilter plus nullable first and after
 * values, all null by default.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.SubscriptionFilter

data class GetSubscriptionsParams(
    @SerializedName("subscriptionFilter") val subscriptionFilter: SubscriptionFilter? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null
)
