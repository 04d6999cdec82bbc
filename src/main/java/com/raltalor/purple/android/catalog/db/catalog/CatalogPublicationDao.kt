package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update
import com.raltalor.purple.android.catalog.db.Inserter

/**
 * Data access object for [CatalogPublicationEntity].
 */
@Dao
abstract class CatalogPublicationDao : Inserter<CatalogPublicationEntity> {

    @Update
    abstract fun update(publication: CatalogPublicationEntity)

    /**
     * Deletes the publications that no issue and no preview issue refers to any more.
     */
    @Query("DELETE FROM publications WHERE id IN (SELECT id FROM publications p WHERE NOT EXISTS (SELECT 1 FROM issues i WHERE i.publicationId = p.id) AND NOT EXISTS (SELECT 1 from preview_issues pi WHERE pi.publicationId = p.id))")
    abstract fun deleteOrphans()
}
