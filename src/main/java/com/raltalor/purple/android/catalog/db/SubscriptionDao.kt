package com.raltalor.purple.android.catalog.db

import com.raltalor.purple.android.kiosk.purple.model.catalog.ContentBundle3

/**
 * DAO for subscriptions; findById is declared non-null.
 */
abstract class SubscriptionDao : Inserter<ContentBundle3?> {
    abstract fun findById(id: String?): ContentBundle3
}
