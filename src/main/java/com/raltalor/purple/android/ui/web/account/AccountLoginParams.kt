package com.raltalor.purple.android.ui.web.account

import com.google.gson.annotations.SerializedName

/**
 * class representation of the params of an account login web interface call
 *
 * @property token the token to log in with
 */
data class AccountLoginParams(

    @SerializedName("token")
    val token: String? = null
)
