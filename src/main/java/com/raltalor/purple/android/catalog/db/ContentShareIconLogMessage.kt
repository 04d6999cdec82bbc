package com.raltalor.purple.android.catalog.db

/**
 * A lambda rather than a string, so building the text can be deferred until the log call uses it.
 */
internal val ContentShareIconLogMessage: () -> Any = {
    "Adding content_share_icon_disabled to issues table"
}
