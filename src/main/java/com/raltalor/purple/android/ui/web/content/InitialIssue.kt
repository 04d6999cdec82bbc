package com.raltalor.purple.android.ui.web.content

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped issue to open first; id and initialPage may each be absent in the incoming JSON.
 */
internal data class InitialIssue(
    /**
     * The id of the issue
     * */
    @SerializedName("id")
    val id: String? = null,
    /**
     * InitialPage object.
     * */
    @SerializedName("initialPage")
    val initialPage: InitialPage? = null
)
