/*
 * Gson target for navigateTo's parameter JSON; issueId may be missing.
 */
package com.raltalor.purple.android.ui.web.display

import com.google.gson.annotations.SerializedName

data class NavigateToParams(
    @SerializedName("issueId")
    val issueId: String?
)
