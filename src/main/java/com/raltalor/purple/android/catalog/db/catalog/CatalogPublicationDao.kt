package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.Dao
import androidx.room.Query
import com.raltalor.purple.android.catalog.db.Inserter

/**
 * Data access object for [CatalogPublicationEntity].
 */
@Dao
abstract class CatalogPublicationDao : Inserter<CatalogPublicationEntity> {

    /**
     * Issues keep a publicationId without a foreign key, so this delete touches no other table.
     */
    @Query("DELETE FROM CatalogPublication")
    abstract fun deleteAll()
}
