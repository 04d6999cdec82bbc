package com.raltalor.purple.android.ui.web.content

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped parameters for opening content. skipSync is non-null, but Gson can skip Kotlin
 * defaults, so an absent key may not yield false.
 */
internal data class OpenContentParams(
    /**
     * An array of issue IDs.
     * */
    @SerializedName("issueIds")
    val issueIds: List<String>? = null,
    /**
     * An InitialIssue object.
     * */
    @SerializedName("initialIssue")
    val initialIssue: InitialIssue? = null,
    /**
     * True if open method should not trigger a synchronization.
     * */
    @SerializedName("skipSync")
    val skipSync: Boolean = false,
    /**
     * A config object.
     * */
    @SerializedName("config")
    val config: DisplayConfig? = null,
    /**
     * A tracking object.
     * */
    @SerializedName("tracking")
    val tracking: TrackingConfig? = null
)
