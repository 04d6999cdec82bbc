/*
 * Gson-parsed getConsent input; vendorId is nullable because JavaScript may omit it.
 */
package com.raltalor.purple.android.ui.web.consent

import com.google.gson.annotations.SerializedName

data class GetConsentParams(
    @SerializedName("vendorId")
    val vendorId: String?
)
