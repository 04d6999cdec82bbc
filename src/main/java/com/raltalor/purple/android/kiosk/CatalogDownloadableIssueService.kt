/*
 * Adapts GraphQLCatalogRepository lookups to the KioskContentSource contract, returning issues as
 * Maybe or Single. Direct lookups only cast the repository result. Local page queries take the
 * first node, save it through saveIssueAsync and emit the saved issue, or complete empty when the
 * page has no nodes. loadFeed runs the suspend detail query on an IO thread and saves each
 * qualifying issue. It collects the saved issues into one list.
 */
package com.raltalor.purple.android.kiosk

import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.kiosk.purple.model.Issue
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking

/**
 * Implementation of the [KioskContentSource] that loads downloadable issues from the GraphQL catalog repository.
 */
class CatalogDownloadableIssueService(
    private val graphQLCatalogRepository: GraphQLCatalogRepository
) :
    KioskContentSource {

    /**
     * The regular issue lookup comes first; the preview lookup by the same id answers when it is
     * empty.
     */
    override fun loadIssue(issueId: String): Maybe<Issue> =
        graphQLCatalogRepository.getIssueById(issueId)
            .cast(Issue::class.java).switchIfEmpty(graphQLCatalogRepository.getPreviewIssueById(issueId))

    /**
     * Completes empty when the repository finds nothing for the alias.
     */
    override fun loadSection(alias: String): Maybe<Issue> = graphQLCatalogRepository.getIssueByAlias(alias)
        .cast(Issue::class.java)

    /**
     * Only the first node of the result page is saved and returned; when the page has no nodes,
     * an empty Maybe is returned and nothing is saved.
     */
    override fun loadArticle(alias: String): Maybe<Issue> =
        graphQLCatalogRepository.getLocalIssuesPage(aliases = listOf(alias))
            .subscribeOn(Schedulers.io())
            .flatMapMaybe { page ->
                page.nodes.firstOrNull()
                    ?.let { graphQLCatalogRepository.saveIssueAsync(it).toMaybe().cast(Issue::class.java) }
                    ?: Maybe.empty<Issue>()
            }

    override fun loadBanner(externalId: String): Maybe<Issue> =
        graphQLCatalogRepository.getIssueByExternalId(externalId)
            .cast(Issue::class.java)

    /**
     * This works like loadArticle, but the page is filtered by external issue id instead of alias.
     */
    override fun loadSearchResults(externalId: String): Maybe<Issue> =
        graphQLCatalogRepository.getLocalIssuesPage(externalIssueIds = listOf(externalId))
            .subscribeOn(Schedulers.io())
            .flatMapMaybe { page ->
                page.nodes.firstOrNull()
                    ?.let { graphQLCatalogRepository.saveIssueAsync(it).toMaybe().cast(Issue::class.java) }
                    ?: Maybe.empty<Issue>()
            }


    /**
     * runBlocking holds the IO thread until the suspend query returns. fromCallable then emits the
     * whole list once.
     */
    override fun loadFeed(issueIds: List<String>): Single<List<Issue>> = Single.fromCallable {
        runBlocking {
            graphQLCatalogRepository.getLocalIssueDetails(ids = issueIds)
        }
    }.subscribeOn(Schedulers.io()).flattenAsObservable { it }
            .flatMapMaybe { databaseCatalogIssue ->
                (if (databaseCatalogIssue.cache?.id in issueIds && databaseCatalogIssue.cache?.contents?.isNotEmpty() == true) {
                    // The cached preview is checked first. It wins only when its id was requested
                    // and it has contents, and in that case the preview is saved instead of the
                    // issue itself.
                    graphQLCatalogRepository.savePreviewIssueAsync(databaseCatalogIssue.cache!!).toMaybe()
                        .cast(Issue::class.java)
                } else if (databaseCatalogIssue.isLocked && databaseCatalogIssue.issueContents.isNotEmpty()) {
                    // Without a usable preview, only a locked issue that has contents is saved.
                    graphQLCatalogRepository.saveIssueAsync(databaseCatalogIssue).toMaybe().cast(Issue::class.java)
                } else {
                    // Skipped issues emit nothing, so the resulting list can be shorter than
                    // issueIds.
                    Maybe.empty<Issue>()
                })
            }.toList()

}
