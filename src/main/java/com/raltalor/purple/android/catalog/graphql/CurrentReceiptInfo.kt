/*
 * Gson-mapped receipt state: trial and intro-offer flags, expiration and optional auto-resume
 * times as Long values, and an auto-renewal flag.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * Only autoResumeDate is nullable.
 */
data class CurrentReceiptInfo(
    @SerializedName("isTrialPeriod") val isTrialPeriod: Boolean,
    @SerializedName("isIntroOfferPeriod") val isIntroOfferPeriod: Boolean,
    @SerializedName("expirationDate") val expirationDate: Long,
    @SerializedName("autoResumeDate") val autoResumeDate: Long?,
    @SerializedName("autoRenewing") val autoRenewing: Boolean
)
