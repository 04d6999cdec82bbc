/*
 * Result of getToc, holding the table-of-contents entries under the key "tocEntries".
 */
package com.raltalor.purple.android.ui.web.jsresult

import com.google.gson.annotations.SerializedName

data class GetTocResult(
    @SerializedName("tocEntries") val tocEntries: List<TocEntry>
)
