/*
 * Pairs one PublicationType value with a negated flag, both mapped by Gson key names.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.db.catalog.PublicationType

/**
 * negated is false when a Kotlin call omits it.
 */
data class PublicationTypeFilter(
    @SerializedName("negated") val negated: Boolean = false,
    @SerializedName("value") val value: PublicationType
)
