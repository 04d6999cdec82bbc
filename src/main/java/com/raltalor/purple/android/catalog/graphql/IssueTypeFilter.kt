/*
 * Matches issues by IssueType; negated stays false unless a caller sets it.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.type.IssueType

data class IssueTypeFilter(
    @SerializedName("negated")
    val negated: Boolean = false,
    @SerializedName("value")
    val value: IssueType
)
