package com.raltalor.purple.android.ui.web.content

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped start position inside an issue; id, alias and index are separate optional keys, and
 * any or all may be null.
 */
internal data class InitialPage(
    /**
     * The target page’s identifier.
     * */
    @SerializedName("id")
    val id: String? = null,
    /**
     * The target page’s alias.
     * */
    @SerializedName("alias")
    val alias: String? = null,
    /**
     * The page index to which the reader should navigate.
     * */
    @SerializedName("index")
    val index: Int? = null,
    /**
     * Nested element on the page.
     * */
    @SerializedName("initialElement")
    val initialElement: InitialElement? = null
)
