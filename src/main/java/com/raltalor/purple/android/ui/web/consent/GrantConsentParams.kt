/*
 * grantConsent input; JavaScript may leave out either field, and the caller checks both.
 */
package com.raltalor.purple.android.ui.web.consent

import com.google.gson.annotations.SerializedName

data class GrantConsentParams(
    @SerializedName("vendorId")
    val vendorId: String?,
    @SerializedName("purposeIds")
    val purposeIds: List<String>?
)
