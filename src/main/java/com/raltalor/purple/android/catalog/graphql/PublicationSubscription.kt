/*
 * Pairs a publicationId with the unlocksAllContentDuringPeriod Boolean, read from and written to
 * JSON under the same key names.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class PublicationSubscription(
    @SerializedName("publicationId") val publicationId: String,
    @SerializedName("unlocksAllContentDuringPeriod") val unlocksAllContentDuringPeriod: Boolean
)
