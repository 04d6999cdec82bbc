package com.raltalor.purple.android.di.app

import com.google.gson.annotations.SerializedName

/**
 * The purple referrer information set by the install referrer parameter in the Google Play Store URL.
 */
data class PurpleReferrerInformation(
    @SerializedName("deeplink")
    override val deepLink: String? = null
) : InstallReferrerService.ReferrerInformation
