/*
 * Abstract data-access class for Publication rows: inserts via Inserter, looks one up by id, and
 * updates it.
 */
package com.raltalor.purple.android.catalog.db

import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication

abstract class PropertyDao : Inserter<Publication?> {
    abstract fun findById(id: String?): Publication?

    abstract fun update(publication: Publication?)
}
