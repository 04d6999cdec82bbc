package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * Input type describing how to sort publications.
 * A sorting can either go by index, current issue publication date or a custom property value.
 */
data class PublicationComparator(
    @SerializedName("index")
    val index: IntComparator? = null,
    @SerializedName("currentIssuePublicationDate")
    val currentIssuePublicationDate: DateComparator? = null,
    @SerializedName("property")
    val property: PropertyComparator? = null
)
