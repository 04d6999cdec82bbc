/*
 * Reply to getConsent: the vendor's overall grant and a map of grants per purpose, serialized by
 * Gson.
 */
package com.raltalor.purple.android.ui.web.consent

import com.google.gson.annotations.SerializedName

data class GetConsentResult(
    @SerializedName("vendorId")
    val vendorId: String,
    @SerializedName("vendorGrant")
    val vendorGrant: Boolean,
    @SerializedName("purposeGrants")
    val purposeGrants: Map<String, Boolean>
)
