/*
 * Saves an issue and its related rows in one database transaction, then reads the stored issue
 * back by id. call runs CatalogCleanupTask through runInTransaction before the lookup. Because
 * this is a Callable, the work happens only when call is invoked, not when the object is built.
 */
package com.raltalor.purple.android.catalog.graphql

import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue
import java.util.concurrent.Callable

internal class DeferredCatalogRefresh(
    private val repository: GraphQLCatalogRepository,
    private val issue: DatabaseCatalogIssue
) : Callable<io.reactivex.SingleSource<out DatabaseCatalogIssue>> {

    override fun call(): io.reactivex.SingleSource<out DatabaseCatalogIssue> {
        repository.catalogDatabase.runInTransaction(CatalogCleanupTask())
        return repository.issueDao.findFlowableById(issue.id).toSingle()
    }

    internal inner class CatalogCleanupTask : Runnable {
        override fun run() {
            // Save order is the publication first, then the issue, then the matching purchase
            // rows, then each content's subscription.
            with(repository) { issue.publication.savePublication() }
            with(repository) { issue.saveIssue() }

            // Entries whose content id matches none of the issue's current contents
            val audiences = repository.purchaseDao.findByIssueId(issue.id)
            repository.purchaseDao.insertAll(audiences.filter { audience ->
                issue.issueContents.none { it.id == audience.contentId }
            })

            issue.issueContents.forEach {
                with(repository) { it.saveSubscription() }
            }
        }
    }
}
