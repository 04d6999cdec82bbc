package com.raltalor.purple.android.entitlement

import com.google.gson.annotations.SerializedName

/**
 * Only the access token is required; refresh token and roles stay null when the JSON lacks them.
 */
data class PurpleLoginResult(
    @SerializedName("accessToken") override val accessToken: String,
    @SerializedName("refreshToken") override val refreshToken: String? = null,
    @SerializedName("roles") override val roles: List<String>? = null
) : EntitlementSession
