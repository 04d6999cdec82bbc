/*
 * Gson-mapped login response that exposes its access token, optional refresh token and optional
 * roles through the EntitlementSession accessors.
 */
package com.raltalor.purple.android.entitlement

import com.google.gson.annotations.SerializedName

data class PurpleLoginResult(
    @SerializedName("accessToken") val accessToken: String,
    @SerializedName("refreshToken") val refreshToken: String? = null,
    @SerializedName("roles") private val roles: List<String>? = null
) : EntitlementSession {
    override fun getToken(): String = accessToken

    /**
     * This is null when the response carries no roles field.
     */
    override fun getRoles(): List<String>? = roles

    /** The server's answer names no user. */
    override fun getUsername(): String? = null
}
