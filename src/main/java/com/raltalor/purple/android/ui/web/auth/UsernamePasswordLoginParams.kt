/*
 * Holds a username and password pair that Gson maps to the keys username and password.
 */
package com.raltalor.purple.android.ui.web.auth

import com.google.gson.annotations.SerializedName

data class UsernamePasswordLoginParams(
    @SerializedName("username")
    val username: String?,
    @SerializedName("password")
    val password: String?
)
