package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.fetcher.ApolloResponseFetchers
import com.github.michaelbull.result.map
import com.raltalor.purple.android.catalog.AssignLocalPurchasesMutation
import com.raltalor.purple.android.catalog.CheckSubscriptionCodesMutation
import com.raltalor.purple.android.catalog.GooglePlayReceiptMutation
import com.raltalor.purple.android.catalog.IssueSyncQuery
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentDao
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentEntity
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueDao
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueEntity
import com.raltalor.purple.android.catalog.db.catalog.CatalogPreviewIssueDao
import com.raltalor.purple.android.catalog.db.catalog.CatalogPreviewIssueEntity
import com.raltalor.purple.android.catalog.db.catalog.CatalogPublicationEntity
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssueContent
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogPreviewIssue
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogPublication
import com.raltalor.purple.android.catalog.type.AssignmentMode
import com.raltalor.purple.android.catalog.type.CatalogPurchaseFilter
import com.raltalor.purple.android.catalog.type.GooglePlayReceipt
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.purple.model.ContentIds
import com.raltalor.purple.android.util.result.getOrThrow
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import mu.KLogging

@Suppress("NestedBlockDepth")
class GraphQLCatalogRepository(
    private val apolloClient: ApolloClient,
    private val noCacheApolloClient: ApolloClient,
    private val queryProvider: CatalogApi,
    private val catalogDatabase: CatalogDatabase,
    private val entitlementManager: EntitlementManager,
    private val issueContentManager: Lazy<KioskRepository>,
) {

    /**
     * DAOs are fetched on first use rather than in the constructor, so building the repository
     * does not touch the database.
     */
    private val issueDao: CatalogIssueDao by lazy {
        catalogDatabase.issueDao()
    }

    private val purchaseDao: CatalogIssueContentDao by lazy {
        catalogDatabase.issueContentDao()
    }

    private val previewIssueDao: CatalogPreviewIssueDao by lazy {
        catalogDatabase.previewIssueDao()
    }

    /**
     * Properties are copied into a list because the entity takes a list, and insert writes one
     * issue row.
     */
    private fun DatabaseCatalogIssue.saveIssue() {
        CatalogIssueEntity(
            id = id,
            version = version,
            issueId = issueId,
            name = name,
            alias = alias,
            type = type,
            externalId = externalId,
            publicationId = publicationId,
            contentLength = contentLength,
            publicationDate = publicationDate,
            purchasable = purchasable,
            purchased = purchased,
            purchasedBy = purchasedBy,
            comingSoon = comingSoon,
            properties = properties.toList(),
            productId = productId
        ).also(issueDao::insert)
    }

    /**
     * Content entities are built positionally, so the argument order must follow the entity
     * constructor.
     */
    private fun DatabaseCatalogIssueContent.saveSubscription() {
        CatalogIssueContentEntity(
            id,
            url,
            contentLength,
            issueId,
            type,
            previewIssueId
        ).also(purchaseDao::insert)
    }

    private fun DatabaseCatalogPreviewIssue.savePreviewIssue() {
        CatalogPreviewIssueEntity(
            id = id,
            version = version,
            publicationId = publicationId,
            contentLength = contentLength,
            issueId = issueId
        ).also(previewIssueDao::insert)
    }

    private fun DatabaseCatalogPublication.savePublication() {
        CatalogPublicationEntity(
            id = id,
            name = name,
            type = type,
            tocPageLabelsEnabled = tocPageLabelsEnabled,
            tocStyle = tocStyle,
            properties = properties.toList()
        ).also(catalogDatabase.publicationDao()::insert)
    }

    /**
     * The local content state is looked up by a key built from publication and issue id together
     * with the version, so a different version of the same issue resolves separately.
     */
    private fun resolveIssueContent(
        publicationId: String,
        issueId: String,
        version: Int
    ): IssueContentState {
        val issueKey = ContentIds.buildKey(publicationId, issueId)
        val issueContent = issueContentManager.value.getIssueContent(issueKey, version)
        return issueContent.toIssueContentState(issueId)
    }

    suspend fun getProducts(productId: String): CatalogProducts =
        apolloClient.queryWithEntitlementRetry(entitlementManager) {
            queryProvider.getAppCatalog(productId)
        }.map { data ->
            val catalog = data.catalog
            val issues = catalog.issues.fragments.issuesConnection.edges.map { edge ->
                val issue = edge.node
                val issueDetails = issue.fragments.issueDetails
                val content = resolveIssueContent(
                    issue.fragments.issueDetails.publicationId,
                    issueDetails.id,
                    issueDetails.version
                )
                val previewIssue = issue.previewIssue
                // The preview issue content is resolved under the parent issue's publication id,
                // because the preview details used here carry only their own id and version.
                issue.toCatalogIssue(
                    content,
                    previewIssue?.let {
                        resolveIssueContent(
                            issue.fragments.issueDetails.publicationId,
                            it.fragments.previewIssueDetails.id,
                            it.fragments.previewIssueDetails.version
                        )
                    }
                )
            }
            val subscriptions = catalog.subscriptions.fragments.subscriptionsConnection.edges.map { edge ->
                edge.node.toAppSubscription()
            }
            val publicationProducts =
                catalog.publicationProducts.fragments.publicationProductsConnection.edges.map { edge ->
                    edge.node.toPublicationProduct()
                }
            CatalogProducts(issues, subscriptions, publicationProducts)
        }.getOrThrow()

    suspend fun getPublicationProducts(
        publicationProductFilter: PublicationProductFilter?,
        maxUnlockableIssues: Int?,
        unlockableIssuesFilter: IssueFilter?,
        first: Int?,
        after: String?
    ): PageResult<PublicationProduct> =
        apolloClient.queryWithEntitlementRetry(entitlementManager) {
            queryProvider.getPublicationProducts(
                publicationProductFilter?.toPublicationProductFilter(),
                maxUnlockableIssues,
                unlockableIssuesFilter?.toIssueFilter(),
                first,
                after
            )
        }.map { data ->
            val connection = data.catalog.publicationProducts.fragments.publicationProductsConnection
            // The connection info fragment is asserted non-null; a response without it throws
            // NullPointerException inside the mapping.
            val connectionInfo = connection.fragments.connectionInfo!!
            PageResult(
                connectionInfo.pageInfo.hasNextPage,
                connectionInfo.totalCount,
                connection.edges.lastOrNull()?.cursor ?: "",
                connection.edges.map { edge -> edge.node.toPublicationProduct() }
            )
        }.getOrThrow()

    suspend fun getPublications(
        publicationFilter: PublicationFilter?,
        sort: List<PublicationComparator>?,
        first: Int?,
        after: String?,
        includeIssues: Boolean,
        issueFilter: IssueFilter?,
        issueComparators: List<IssueComparator>?,
        issueFirst: Int?,
        issueAfter: String?
    ): PageResult<CatalogPublication> =
        apolloClient.queryWithEntitlementRetry(entitlementManager) {
            queryProvider.getPublications(
                publicationFilter?.toPublicationFilter(),
                sort?.map(PublicationComparator::toPublicationComparator),
                first,
                after,
                includeIssues,
                issueFilter?.toIssueFilter(),
                issueComparators?.map(IssueComparator::toIssueComparator),
                issueFirst,
                issueAfter
            )
        }.map { data ->
            val publications = data.catalog.publications
            val edges = publications.edges
            val connectionInfo = publications.fragments.connectionInfo!!
            PageResult(
                connectionInfo.pageInfo.hasNextPage,
                connectionInfo.totalCount,
                edges.lastOrNull()?.cursor ?: "",
                edges.map { edge ->
                    val issues = edge.node.issues?.let { issuesConnection ->
                        val issuesConnectionInfo = issuesConnection.fragments.connectionInfo!!
                        PageResult(
                            issuesConnectionInfo.pageInfo.hasNextPage,
                            issuesConnectionInfo.totalCount,
                            issuesConnection.edges.lastOrNull()?.cursor ?: "",
                            issuesConnection.edges.map { issueEdge ->
                                val issue = issueEdge.node
                                val issueDetails = issue.fragments.issueDetails
                                val publicationId = issue.fragments.issueDetails.publicationId
                                val content = resolveIssueContent(
                                    publicationId,
                                    issueDetails.id,
                                    issueDetails.version
                                )
                                val previewIssue = issue.previewIssue
                                issue.toPublicationIssue(
                                    content,
                                    previewIssue?.let {
                                        resolveIssueContent(
                                            publicationId,
                                            it.fragments.previewIssueDetails.id,
                                            it.fragments.previewIssueDetails.version
                                        )
                                    }
                                )
                            }
                        )
                    }
                    edge.node.toCatalogPublication(issues)
                }
            )
        }.getOrThrow()

    suspend fun getSubscriptions(
        subscriptionFilter: SubscriptionFilter?,
        first: Int?,
        after: String?
    ): PageResult<AppSubscription> =
        apolloClient.queryWithEntitlementRetry(entitlementManager) {
            queryProvider.getSubscriptions(
                subscriptionFilter?.toSubscriptionFilter(),
                first,
                after
            )
        }.map { data ->
            val connection = data.catalog.subscriptions.fragments.subscriptionsConnection
            val connectionInfo = connection.fragments.connectionInfo!!
            PageResult(
                connectionInfo.pageInfo.hasNextPage,
                connectionInfo.totalCount,
                connection.edges.lastOrNull()?.cursor ?: "",
                connection.edges.map { edge -> edge.node.toAppSubscription() }
            )
        }.getOrThrow()

    fun getIssueByAlias(alias: String): Maybe<DatabaseCatalogIssue> =
        issueDao.findByAlias(alias)

    fun getIssueByExternalId(externalId: String): Maybe<DatabaseCatalogIssue> =
        issueDao.findByExternalId(externalId)

    fun getIssueById(issueId: String) = issueDao.findFlowableById(issueId)

    fun getIssueByIdNow(issueId: String) = issueDao.getById(issueId)

    fun getAllIssues() = issueDao.getAll()

    suspend fun getAllIssuesList() = issueDao.loadAll()

    fun getPreviewIssueById(previewIssueId: String): Maybe<DatabaseCatalogPreviewIssue> =
        previewIssueDao.findFlowableById(previewIssueId)

    fun getPreviewIssueByIdNow(previewIssueId: String) =
        previewIssueDao.getById(previewIssueId)

    fun getAllPreviewIssues() = previewIssueDao.getAll()

    suspend fun getAllPreviewIssuesList() = previewIssueDao.loadAll()

    fun saveIssueAsync(issue: DatabaseCatalogIssue): Single<DatabaseCatalogIssue> =
        Single.defer {
            catalogDatabase.runInTransaction(Runnable { issue.saveIssue() })
            Single.just(issue)
        }
            .subscribeOn(Schedulers.io())

    suspend fun saveIssues(issues: List<DatabaseCatalogIssue>): List<DatabaseCatalogIssue> {
        // Publication, issue and contents are written in one transaction per batch, so a failure
        // on any issue rolls back every issue in the list. The publication is saved first because
        // the issue refers to it.
        catalogDatabase.runInTransaction(Runnable {
            for (issue in issues) {
                issue.publication.savePublication()
                issue.saveIssue()
                // drop stored contents that are no longer part of the issue
                purchaseDao.delete(
                    purchaseDao.findByIssueId(issue.id).filter { storedContent ->
                        issue.contents.none { it.id == storedContent.id }
                    }
                )
                for (content in issue.contents) {
                    content.saveSubscription()
                }
            }
        })

        // The return value is read back from the database after the transaction commits, so it
        // reflects stored rows, not the passed objects.
        return issueDao.loadByIds(issues.map { it.id })
    }

    fun savePreviewIssueAsync(previewIssue: DatabaseCatalogPreviewIssue): Single<DatabaseCatalogPreviewIssue> =
        Single.defer {
            catalogDatabase.runInTransaction(Runnable { previewIssue.savePreviewIssue() })
            Single.just(previewIssue)
        }
            .subscribeOn(Schedulers.io())

    suspend fun savePreviewIssues(previewIssues: List<DatabaseCatalogPreviewIssue>): List<DatabaseCatalogPreviewIssue> {
        // Each preview issue saves its parent publication and issue first, then itself, all in a
        // single transaction for the whole list.
        catalogDatabase.runInTransaction(Runnable {
            for (previewIssue in previewIssues) {
                previewIssue.issue.publication.savePublication()
                previewIssue.issue.saveIssue()
                previewIssue.savePreviewIssue()
                // drop stored contents that are no longer part of the preview issue
                purchaseDao.delete(
                    purchaseDao.findByPreviewIssueId(previewIssue.id).filter { storedContent ->
                        previewIssue.contents.none { it.id == storedContent.id }
                    }
                )
                for (content in previewIssue.contents) {
                    content.saveSubscription()
                }
            }
        })

        // The preview issues are read back by id after the commit, so callers get what was
        // actually persisted.
        return previewIssueDao.loadByIds(previewIssues.map { it.id })
    }

    fun searchIssues(
        phrase: String,
        findAll: Boolean?,
        fuzzy: Boolean?,
        sortPages: Boolean?,
        sortBy: SearchResultSortCriteria?,
        issueFilter: IssueFilter?,
        first: Int?,
        after: String?
    ): Single<PageResult<IssueSearchResult>> =
        queryProvider.getSearchQuery(
            phrase,
            findAll,
            fuzzy,
            sortPages,
            sortBy?.toSearchResultSortCriteria(),
            issueFilter?.toIssueFilter(),
            first,
            after
        )
            .toObservable(apolloClient, ApolloResponseFetchers.NETWORK_FIRST)
            .firstOrError()
            .map { data ->
                val searchResults = data.catalog.searchResults
                val connectionInfo = searchResults.fragments.connectionInfo!!
                val hasNextPage = connectionInfo.pageInfo.hasNextPage
                val totalCount = connectionInfo.totalCount
                val cursor = searchResults.edges.lastOrNull()?.cursor ?: ""
                val results = searchResults.edges.map { edge ->
                    val result = edge.node
                    val issue = result.issue
                    val issueDetails = issue.fragments.issueDetails
                    val content = resolveIssueContent(
                        issue.fragments.issueDetails.publicationId,
                        issueDetails.id,
                        issueDetails.version
                    )
                    val previewIssue = issue.previewIssue
                    // When there is no preview issue, the preview content is null, and no lookup
                    // happens.
                    val previewContent = if (previewIssue != null) {
                        val previewIssueDetails = previewIssue.fragments.previewIssueDetails
                        resolveIssueContent(
                            issue.fragments.issueDetails.publicationId,
                            previewIssueDetails.id,
                            previewIssueDetails.version
                        )
                    } else {
                        null
                    }
                    val catalogIssue = issue.toSearchIssue(content, previewContent)
                    val hits = result.pages.edges.map { pageEdge ->
                        IssueSearchHit(
                            pageEdge.node.index,
                            pageEdge.node.label,
                            pageEdge.node.text,
                            pageEdge.node.score,
                            pageEdge.node.thumbnailUrl,
                            pageEdge.node.id
                        )
                    }
                    IssueSearchResult(catalogIssue, hits)
                }
                PageResult(hasNextPage, totalCount, cursor, results)
            }

    fun consumeGooglePlayReceipts(
        receipts: List<GooglePlayReceipt>,
        consumeOptions: CatalogPurchaseFilter?
    ): Single<GooglePlayReceiptMutation.GooglePlayReceipts> =
        queryProvider.getGooglePlayReceiptMutation(receipts, consumeOptions)
            .toSingle(apolloClient)
            .map { it.googlePlayReceipts }

    suspend fun appCatalogMetadata(): AppCatalogMetadata =
        apolloClient.queryWithEntitlementRetry(entitlementManager) {
            queryProvider.getAppCatalogMetadata()
        }.map { data ->
            val purchaseOptions =
                data.catalog.purchaseOptions.mapNotNull { purchaseOption ->
                    CatalogPurchaseOption.values().firstOrNull { it.name == purchaseOption.rawValue }
                }
            // The set removes duplicate purchase options coming from the server.
            AppCatalogMetadata(purchaseOptions.toSet())
        }.getOrThrow()

    suspend fun assignLocalPurchases(assignmentMode: AssignmentMode): AssignLocalPurchasesMutation.AssignLocalPurchases {
        // The mutation is awaited as a Single, so a failed call throws from this suspend function.
        val response = queryProvider.getAssignmentMutation(assignmentMode)
            .toSingle(apolloClient)
            .await()

        return response.assignLocalPurchases
    }

    fun checkSubscriptions(subscriptionCodes: Set<String>): Single<CheckSubscriptionCodesMutation.SubscriptionCodes> =
        queryProvider.getCheckSubscriptionCodesMutation(subscriptionCodes.toList())
            .toSingle(apolloClient)
            .map { it.subscriptionCodes }

    /**
     * Only publications are deleted here; whether issues and contents go with them depends on how
     * the database relates them.
     */
    fun clearCache() {
        catalogDatabase.publicationDao().deleteAll()
    }

    fun deleteIssue(issueId: String) = issueDao.deleteById(issueId)

    fun deletePreviewIssue(issueId: String) = previewIssueDao.deleteById(issueId)

    suspend fun getCategories(
        categoryFilter: CategoryFilter?,
        categoryComparators: List<CategoryComparator>?,
        first: Int?,
        after: String?,
        includeIssues: Boolean,
        issueFilter: IssueFilter?,
        issueComparators: List<IssueComparator>?,
        issueFirst: Int?,
        issueAfter: String?
    ): PageResult<CatalogCategory> =
        apolloClient.queryWithEntitlementRetry(entitlementManager) {
            queryProvider.getCategories(
                categoryFilter?.toCategoryFilter(),
                categoryComparators?.map(CategoryComparator::toCategoryComparator),
                first,
                after,
                includeIssues,
                issueFilter?.toIssueFilter(),
                issueComparators?.map(IssueComparator::toIssueComparator),
                issueFirst,
                issueAfter
            )
        }.map { data ->
            val categories = data.catalog.categories
            val connectionInfo = categories.fragments.connectionInfo!!
            PageResult(
                connectionInfo.pageInfo.hasNextPage,
                connectionInfo.totalCount,
                categories.edges.lastOrNull()?.cursor ?: "",
                categories.edges.map { edge ->
                    val issues = edge.node.issues?.let { issuesConnection ->
                        val issuesConnectionInfo = issuesConnection.fragments.connectionInfo!!
                        PageResult(
                            issuesConnectionInfo.pageInfo.hasNextPage,
                            issuesConnectionInfo.totalCount,
                            issuesConnection.edges.lastOrNull()?.cursor ?: "",
                            issuesConnection.edges.map { issueEdge ->
                                val issue = issueEdge.node
                                val issueDetails = issue.fragments.issueDetails
                                val publicationId = issue.fragments.issueDetails.publicationId
                                val content = resolveIssueContent(
                                    publicationId,
                                    issueDetails.id,
                                    issueDetails.version
                                )
                                val previewIssue = issue.previewIssue
                                issue.toCategoryIssue(
                                    content,
                                    previewIssue?.let {
                                        resolveIssueContent(
                                            publicationId,
                                            it.fragments.previewIssueDetails.id,
                                            it.fragments.previewIssueDetails.version
                                        )
                                    }
                                )
                            }
                        )
                    }
                    edge.node.toCatalogCategory(issues)
                }
            )
        }.getOrThrow()

    fun getIssueSummaries(
        issueIds: Set<String>?,
        after: String?
    ): Single<IssueSyncQuery.IssuesConnection> {
        // A null id set becomes an empty OR list, so the request then carries no id conditions.
        val filter = IssueFilter(
            or = issueIds?.map { issueId ->
                IssueFilter(id = StringFilter(operation = StringOperation.EQUAL, value = issueId))
            }.orEmpty()
        )
        // Sync always goes to the network through the client without a cache, so summaries are
        // never served from cached responses.
        return queryProvider.getIssueSync(filter.toIssueFilter(), after)
            .toObservable(noCacheApolloClient, ApolloResponseFetchers.NETWORK_ONLY)
            .firstOrError()
            .map { it.catalog.issuesConnection }
    }

    suspend fun getIssues(
        issueFilter: IssueFilter?,
        issueComparators: List<IssueComparator>?,
        first: Int?,
        after: String?
    ): PageResult<CatalogIssue> =
        apolloClient.queryWithEntitlementRetry(entitlementManager) {
            queryProvider.getIssues(
                issueFilter?.toIssueFilter(),
                issueComparators?.map(IssueComparator::toIssueComparator),
                first,
                after
            )
        }.map { data ->
            val issuesConnection = data.catalog.issues.fragments.issuesConnection
            val connectionInfo = issuesConnection.fragments.connectionInfo!!
            PageResult(
                connectionInfo.pageInfo.hasNextPage,
                connectionInfo.totalCount,
                issuesConnection.edges.lastOrNull()?.cursor ?: "",
                issuesConnection.edges.map { edge ->
                    val issue = edge.node
                    val issueDetails = issue.fragments.issueDetails
                    val content = resolveIssueContent(
                        issue.fragments.issueDetails.publicationId,
                        issueDetails.id,
                        issueDetails.version
                    )
                    val previewIssue = issue.previewIssue
                    issue.toCatalogIssue(
                        content,
                        previewIssue?.let {
                            resolveIssueContent(
                                issue.fragments.issueDetails.publicationId,
                                it.fragments.previewIssueDetails.id,
                                it.fragments.previewIssueDetails.version
                            )
                        }
                    )
                }
            )
        }.getOrThrow()

    @Suppress("LongParameterList")
    suspend fun getLocalIssueDetails(
        ids: List<String>? = null,
        aliases: List<String>? = null,
        externalIssueIds: List<String>? = null,
        useCache: Boolean = true
    ): List<DatabaseCatalogIssue> = withContext(Dispatchers.IO) {
        val result = mutableListOf<DatabaseCatalogIssue>()
        var after: String? = null

        // Pages are fetched in sequence, each request using the cursor of the previous page, until
        // the server reports no next page. A failing page makes the whole call throw and discards
        // the pages already collected.
        do {
            val page = getLocalIssuesPage(
                ids,
                aliases,
                externalIssueIds,
                after,
                useCache
            ).await()
            result += page.nodes
            // An empty page yields an empty cursor rather than null, so a next request after an
            // empty page would send "" as the cursor.
            after = page.cursor
        } while (page.hasNextPage)

        result
    }

    @Suppress("LongParameterList")
    fun getLocalIssuesPage(
        issueIds: List<String>? = null,
        aliases: List<String>? = null,
        externalIssueIds: List<String>? = null,
        after: String? = null,
        useCache: Boolean = true
    ): Single<PageResult<DatabaseCatalogIssue>> {

        // Exactly one of the three id lists must be non-null; passing none or two or more throws
        // IllegalArgumentException. An empty but non-null list still counts as the chosen one, and
        // then the filter carries no conditions at all.
        require(
            exactlyOneTrue(
                issueIds != null,
                aliases != null,
                externalIssueIds != null
            )
        ) { "Parameters are mutually exclusive" }

        // The three lists become one OR filter of EQUAL matches, one clause per value. Since only
        // one list is non-null, the others contribute nothing; for example aliases ["a", "b"]
        // gives two alias clauses.
        val filter = IssueFilter(
            or = listOf(
                issueIds.orEmpty().map { id ->
                    IssueFilter(id = StringFilter(operation = StringOperation.EQUAL, value = id))
                },
                aliases.orEmpty()
                    .map { alias ->
                        IssueFilter(alias = StringFilter(operation = StringOperation.EQUAL, value = alias))
                    },
                externalIssueIds.orEmpty()
                    .map { externalId ->
                        IssueFilter(
                            externalIssueId = StringFilter(
                                operation = StringOperation.EQUAL,
                                value = externalId
                            )
                        )
                    }
            ).flatten()
        )
        // Skipping the cache means both the client without a cache and NETWORK_ONLY, so nothing
        // read here comes from or depends on stored responses; with the cache, NETWORK_FIRST
        // allows a cached answer when the network fails.
        val client = if (useCache) apolloClient else noCacheApolloClient
        val responseFetcher = if (useCache) {
            ApolloResponseFetchers.NETWORK_FIRST
        } else {
            ApolloResponseFetchers.NETWORK_ONLY
        }

        return queryProvider.getLocalIssueDetailsQuery(filter.toIssueFilter(), after = after)
            .toObservable(client, responseFetcher)
            .firstOrError()
            .map { data ->
                val issues = data.catalog.issues
                val connectionInfo = issues.fragments.connectionInfo!!
                PageResult(
                    connectionInfo.pageInfo.hasNextPage,
                    connectionInfo.totalCount,
                    issues.edges.lastOrNull()?.cursor ?: "",
                    issues.edges.map { edge -> edge.node.toDatabaseCatalogIssue() }
                )
            }
    }

    companion object : KLogging()

}

/**
 * Counts the true values. For example (true, false, true) gives 2 and returns false, while no
 * arguments give 0 and also return false.
 */
private fun exactlyOneTrue(vararg values: Boolean): Boolean {
    var trueCount = 0
    values.forEach {
        if (it) {
            trueCount++
        }
    }
    return trueCount == 1
}
