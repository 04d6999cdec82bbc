/*
 * Produces the log text "Error: " followed by the SQLException's message when invoked.
 */
package com.raltalor.purple.android.catalog.db

import android.database.SQLException

internal class SqlErrorLogMessage(
    private val exception: SQLException
) : () -> Any {
    /**
     * A null message renders as "Error: null".
     */
    override fun invoke(): Any = "Error: ${exception.message}"
}
