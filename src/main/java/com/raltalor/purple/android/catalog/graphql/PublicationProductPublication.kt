/*
 * Value type of PublicationProduct.publications, listing a publication's UnlockableIssue entries
 * beside an Int totalCount.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class PublicationProductPublication(
    @SerializedName("publicationId") val publicationId: String,
    @SerializedName("unlockableIssues") val unlockableIssues: List<UnlockableIssue>,
    @SerializedName("totalCount") val totalCount: Int
)
