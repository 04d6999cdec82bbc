/*
 * Carries a user's tokens, username, roles and state, each read from or written to the JSON key
 * named in its SerializedName annotation.
 */
package com.raltalor.purple.android.ui.web.auth

import com.google.gson.annotations.SerializedName

/**
 * Tokens and username are nullable, while roles and state are declared non-null.
 */
data class EntitlementUserData(
    @SerializedName("accessToken")
    val accessToken: String?,
    @SerializedName("refreshToken")
    val refreshToken: String?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("roles")
    val roles: List<String>,
    @SerializedName("state")
    val state: String
)
