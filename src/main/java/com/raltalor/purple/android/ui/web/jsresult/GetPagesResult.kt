/*
 * Result of getPages, holding the issue pages under the key "issuePages".
 */
package com.raltalor.purple.android.ui.web.jsresult

import com.google.gson.annotations.SerializedName

data class GetPagesResult(
    @SerializedName("issuePages") val issuePages: List<IssuePage>
)
