package com.raltalor.purple.android.ui.web.account

import com.google.gson.annotations.SerializedName

/**
 * class representation of the params of an [AccountJavaScriptInterface.assignLocalPurchases] web interface call
 *
 * @property mode the mode used to assign the local purchases
 */
data class AssignLocalPurchasesParams(

    @SerializedName("mode")
    val mode: AssignLocalPurchasesMode? = null
)
