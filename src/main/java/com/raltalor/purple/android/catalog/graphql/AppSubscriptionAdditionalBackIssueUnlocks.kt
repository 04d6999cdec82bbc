/*
 * Describes extra unlocks as a count paired with a unit, each read from its JSON key.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class AppSubscriptionAdditionalBackIssueUnlocks(
    @SerializedName("count") val count: Int,
    @SerializedName("unit") val unit: AppSubscriptionAdditionalBackIssueUnlocksUnit,
)
