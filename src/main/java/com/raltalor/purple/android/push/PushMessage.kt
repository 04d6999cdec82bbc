package com.raltalor.purple.android.push

/**
 * Plain Kotlin representation of the main details of a received push message.
 */
data class PushMessage (val from: String?, val data: Map<String, String>, val notification: Notification?, val rawMessage: Any? = null) {
    /**
     * A body is required, while the title may be absent.
     */
    data class Notification(val title: String?, val body: String)
}
