/*
 * Pairs an action URI with string parameters, which default to empty.
 */
package com.raltalor.purple.android.actionurls

import android.net.Uri

data class ActionUrl @JvmOverloads constructor(
    val actionUri: Uri,
    val parameters: Map<String, String> = emptyMap()
)
