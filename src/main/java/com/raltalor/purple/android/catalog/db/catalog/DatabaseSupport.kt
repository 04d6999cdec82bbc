package com.raltalor.purple.android.catalog.db.catalog

import mu.KLogging

/**
 * Shared pieces of the catalog database classes.
 */
object DatabaseSupport {
    /** Base of a database class's companion: gives it the database's logger. */
    open class CompanionBase : KLogging()
}
