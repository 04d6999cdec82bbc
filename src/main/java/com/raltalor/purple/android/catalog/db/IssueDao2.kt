package com.raltalor.purple.android.catalog.db

import com.raltalor.purple.android.kiosk.purple.model.catalog.Thumbnail

/**
 * Declared as an Inserter of Thumbnail rows, with update for a stored one.
 */
abstract class IssueDao2 : Inserter<Thumbnail> {
    abstract fun update(thumbnail: Thumbnail)
}
