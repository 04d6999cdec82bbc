/*
 * A Gson-mapped issue ordering with three optional comparators: index, publicationDate and
 * property. Each stays null unless the caller sets it.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class IssueComparator(
    @SerializedName(
        value = "index"
    ) val index: IntComparator? = null,
    @SerializedName(
        value = "publicationDate"
    ) val publicationDate: DateComparator? = null,
    @SerializedName(
        value = "property"
    ) val property: PropertyComparator? = null
)
