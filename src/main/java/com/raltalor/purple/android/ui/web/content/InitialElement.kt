package com.raltalor.purple.android.ui.web.content

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped target element within a page; a missing key leaves its field null, so readers must
 * handle null for each.
 */
internal data class InitialElement(
    /**
     * The target element’s alias or identifier.
     * */
    @SerializedName("aliasOrId")
    val aliasOrId: String? = null,
    /**
     * An ElementAlignment which defines the element alignment.
     * */
    @SerializedName("alignment")
    val alignment: ElementAlignment? = null
)
