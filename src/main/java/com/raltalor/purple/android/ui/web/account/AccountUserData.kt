package com.raltalor.purple.android.ui.web.account

import com.google.gson.annotations.SerializedName

/**
 * class representation of the data provided to [AccountJavaScriptInterface.getUserData] call
 *
 * @property token the token of the current account, if any
 */
data class AccountUserData(

    @SerializedName("token")
    val token: String?
)
