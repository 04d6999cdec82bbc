package com.raltalor.purple.android.ui.web.app

import com.google.gson.annotations.SerializedName

/**
 * Notifies the JavaScript side about a lifecycle change of the app.
 */
data class LifecycleEvent(
    @SerializedName("type") val type: LifecycleEventType
)
