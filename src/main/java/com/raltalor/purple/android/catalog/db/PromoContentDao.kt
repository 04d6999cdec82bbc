/*
 * Abstract data-access class that only inserts Category rows through Inserter.
 */
package com.raltalor.purple.android.catalog.db

import com.raltalor.purple.android.kiosk.purple.model.catalog.Category

abstract class PromoContentDao : Inserter<Category?>
