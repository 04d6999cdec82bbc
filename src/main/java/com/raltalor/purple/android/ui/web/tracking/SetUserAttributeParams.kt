/*
 * Holds the decoded JSON for setting one user attribute; the string and boolean values are both
 * optional.
 */
package com.raltalor.purple.android.ui.web.tracking

import com.google.gson.annotations.SerializedName

data class SetUserAttributeParams(
    @SerializedName("key") val key: String?,
    @SerializedName("stringValue") val stringValue: String?,
    @SerializedName("booleanValue") val booleanValue: Boolean?
)
