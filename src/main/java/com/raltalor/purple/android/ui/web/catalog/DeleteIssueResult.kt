/*
 * Gson-mapped outcome of one issue deletion: a success flag plus an optional error code of any
 * enum type, null by default.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName

data class DeleteIssueResult(
    @SerializedName("success") private val success: Boolean,
    @SerializedName("errorCode") private val errorCode: Enum<*>? = null
)
