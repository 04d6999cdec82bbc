package com.raltalor.purple.android.account

import com.google.gson.annotations.SerializedName

/**
 * [AccountToken] implementation to be used for default account logins.
 */
public data class DefaultUserData(
    @SerializedName("token") private val token: String
) : AccountToken {
    /**
     * Exposes the stored token, which is kept under the JSON key "token".
     */
    override fun getValue(): String = token
}
