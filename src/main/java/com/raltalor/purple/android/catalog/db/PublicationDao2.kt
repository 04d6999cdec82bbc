/*
 * Declares a lookup of TocSettings by publication id and an update, alongside the inherited
 * insert.
 */
package com.raltalor.purple.android.catalog.db

import com.raltalor.purple.android.kiosk.purple.model.catalog.TocSettings

abstract class PublicationDao2 : Inserter<TocSettings> {
    /**
     * The result is nullable, for when no row has that id.
     */
    abstract fun findByPublicationId(publicationId: String): TocSettings?

    abstract fun update(tocSettings: TocSettings)
}
