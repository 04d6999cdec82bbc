/*
 * Holds one page record that Gson reads from a JSON object. It covers identity, display text,
 * paging and placeholder flags, link and thumbnail URLs, sharing settings and customData as a raw
 * string. Every alternate list is empty, so each property matches only its exact key.
 */
package com.raltalor.purple.android.ui.web.jsresult

import com.google.gson.annotations.SerializedName

/**
 * The class has no no-argument constructor, so Gson builds it without running the constructor. A
 * missing key leaves strings null, pageIndex and pageNumber at 0, and each Boolean false; for
 * example, an object without placeholder decodes with placeholder = false.
 */
data class IssuePage(
    @SerializedName(value = "id", alternate = [])
    val id: String?,
    @SerializedName(value = "pageIndex", alternate = [])
    val pageIndex: Int,
    @SerializedName(value = "pageNumber", alternate = [])
    val pageNumber: Int,
    @SerializedName(value = "pageLabel", alternate = [])
    val pageLabel: String?,
    @SerializedName(value = "title", alternate = [])
    val title: String?,
    @SerializedName(value = "shortTitle", alternate = [])
    val shortTitle: String?,
    @SerializedName(value = "alias", alternate = [])
    val alias: String?,
    @SerializedName(value = "showPurchaseSuggestion", alternate = [])
    val showPurchaseSuggestion: Boolean,
    @SerializedName(value = "placeholder", alternate = [])
    val placeholder: Boolean,
    @SerializedName(value = "excludeFromPaging", alternate = [])
    val excludeFromPaging: Boolean,
    @SerializedName(value = "targetURL", alternate = [])
    val targetURL: String?,
    @SerializedName(value = "thumbnailURL", alternate = [])
    val thumbnailURL: String?,
    @SerializedName(value = "sharingEnabled", alternate = [])
    val sharingEnabled: Boolean,
    @SerializedName(value = "sharingText", alternate = [])
    val sharingText: String?,
    @SerializedName(value = "sharingURL", alternate = [])
    val sharingURL: String?,
    @SerializedName(value = "customData", alternate = [])
    val customData: String?
)
