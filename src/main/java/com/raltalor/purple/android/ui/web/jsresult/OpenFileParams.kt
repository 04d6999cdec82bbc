/*
 * Carries the options for opening a URL, read by Gson from a JSON object whose keys match the
 * property names exactly.
 */
package com.raltalor.purple.android.ui.web.jsresult

import com.google.gson.annotations.SerializedName

/**
 * Each flag is a nullable Boolean, so an absent key stays null and can be told apart from an
 * explicit false.
 */
data class OpenFileParams(
    @SerializedName(value = "url", alternate = [])
    val url: String?,
    @SerializedName(value = "target", alternate = [])
    val target: String?,
    @SerializedName(value = "mode", alternate = [])
    val mode: String?,
    @SerializedName(value = "showNavigation", alternate = [])
    val showNavigation: Boolean?,
    @SerializedName(value = "showTitleBar", alternate = [])
    val showTitleBar: Boolean?,
    @SerializedName(value = "forceStatusBar", alternate = [])
    val forceStatusBar: Boolean?,
    @SerializedName(value = "showAppLogo", alternate = [])
    val showAppLogo: Boolean?
)
