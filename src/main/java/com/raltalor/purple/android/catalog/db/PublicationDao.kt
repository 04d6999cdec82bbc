/*
 * Abstract data-access class that inserts Issue rows via Inserter and finds one by id.
 */
package com.raltalor.purple.android.catalog.db

import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue

abstract class PublicationDao : Inserter<Issue?> {
    abstract fun findById(id: String?): Issue?
}
