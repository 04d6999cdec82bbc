/*
 * Queries and changes issue rows, with both RxJava and coroutine forms of the reads. A Maybe is
 * used for lookups that may find nothing, a Single for whole lists, suspend functions for
 * coroutine callers and a Completable for deletion. Both listing methods skip issues marked to be
 * deleted on logout.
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
 * Data access object for [CatalogIssueEntity].
 */
@Dao
abstract class CatalogIssueDao : Inserter<CatalogIssueEntity> {

    @Query("SELECT * FROM CatalogIssue WHERE issueId = :id")
    abstract fun findFlowableById(id: String): Maybe<DatabaseCatalogIssue>

    @Query("SELECT * FROM CatalogIssue WHERE issueId = :id")
    abstract fun getById(id: String): DatabaseCatalogIssue

    @Query("SELECT * FROM CatalogIssue WHERE alias = :alias")
    abstract fun findByAlias(alias: String): Maybe<DatabaseCatalogIssue>

    @Query("SELECT * FROM CatalogIssue WHERE externalId = :externalId")
    abstract fun findByExternalId(externalId: String): Maybe<DatabaseCatalogIssue>

    @Query("SELECT * FROM CatalogIssue WHERE deleteOnLogout = 0")
    abstract fun getAll(): Single<List<DatabaseCatalogIssue>>

    @Query("SELECT * FROM CatalogIssue WHERE deleteOnLogout = 0")
    abstract suspend fun loadAll(): List<DatabaseCatalogIssue>

    /**
     * An empty ids list matches no rows and yields an empty list.
     */
    @Query("SELECT * FROM CatalogIssue WHERE issueId in (:ids)")
    abstract suspend fun findByIds(ids: List<String>): List<DatabaseCatalogIssue>

    @Update
    abstract fun update(issue: CatalogIssueEntity)

    /**
     * Nothing runs until the returned Completable is subscribed. Preview issues and content rows
     * that point at the issue go with it through their cascading foreign keys.
     */
    @Query("DELETE FROM CatalogIssue WHERE issueId = :id")
    abstract fun deleteById(id: String): Completable
}
