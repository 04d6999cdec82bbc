package com.raltalor.purple.android.catalog.db

import com.raltalor.purple.android.kiosk.purple.model.catalog.Thumbnail

/**
 * Declared as an Inserter of Thumbnail rows and adds no members of its own.
 */
abstract class IssueDao2 : Inserter<Thumbnail>
