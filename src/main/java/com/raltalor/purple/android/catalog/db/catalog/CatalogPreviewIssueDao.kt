/*
 * Queries and changes preview-issue rows in the same RxJava and coroutine forms as the issue DAO.
 * Both list methods return every row, since preview issues carry no deleteOnLogout flag.
 */
package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update
import com.raltalor.purple.android.catalog.db.Inserter
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Data access object for [CatalogPreviewIssueEntity].
 */
@Dao
abstract class CatalogPreviewIssueDao : Inserter<CatalogPreviewIssueEntity> {

    @Query("SELECT * FROM CatalogPreviewIssue WHERE previewIssueId = :id")
    abstract fun findFlowableById(id: String): Maybe<DatabaseCatalogPreviewIssue>

    @Query("SELECT * FROM CatalogPreviewIssue WHERE previewIssueId = :id")
    abstract fun getById(id: String): DatabaseCatalogPreviewIssue

    @Query("SELECT * FROM CatalogPreviewIssue")
    abstract fun getAll(): Single<List<DatabaseCatalogPreviewIssue>>

    @Query("SELECT * FROM CatalogPreviewIssue")
    abstract suspend fun loadAll(): List<DatabaseCatalogPreviewIssue>

    /**
     * An empty ids list matches no rows and yields an empty list.
     */
    @Query("SELECT * FROM CatalogPreviewIssue WHERE previewIssueId in (:ids)")
    abstract suspend fun findByIds(ids: List<String>): List<DatabaseCatalogPreviewIssue>

    @Update
    abstract fun update(previewIssue: CatalogPreviewIssueEntity)

    /**
     * Runs only when the returned Completable is subscribed. Content rows whose previewIssueId
     * points here are removed by cascade.
     */
    @Query("DELETE FROM CatalogPreviewIssue WHERE previewIssueId = :id")
    abstract fun deleteById(id: String): Completable
}
