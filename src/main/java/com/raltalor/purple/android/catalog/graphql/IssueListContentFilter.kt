/*
 * Applies an IssueFilter to a list's issues, with an operation that may be null.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class IssueListContentFilter(
    @SerializedName("operation")
    val operation: ListOperation?,
    @SerializedName("value")
    val value: IssueFilter
)
