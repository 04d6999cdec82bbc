/*
 * A Gson-mapped issue record with id, name, product and publication ids, a Long publication date
 * and a string-to-string thumbnails map. None of these has a default.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class UnlockableIssue(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName(
        "publicationDate"
    ) val publicationDate: Long,
    @SerializedName("productId") val productId: String,
    @SerializedName(
        "publicationId"
    ) val publicationId: String,
    @SerializedName("thumbnails") val thumbnails: Map<String, String>
)
